/*
 * Declares the single callback a listener implements to receive the shipping method the user
 * picked.
 */
package com.cyravan.store.callbacks;

import com.cyravan.store.util.ShippingMethod;

public interface ShippingMethodCallBack {

    void shippingMethodSelected(ShippingMethod shippingMethod);

}
