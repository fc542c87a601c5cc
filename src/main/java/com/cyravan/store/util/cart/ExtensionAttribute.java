/*
 * Cart extension attributes holding the shipping assignments; with no accessors, only Gson fills
 * the list.
 */
package com.cyravan.store.util.cart;

import java.util.List;

public class ExtensionAttribute {
    List<ShippingAssignment> shipping_assignments;

}
