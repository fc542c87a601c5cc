/*
 * Empty view model that the checkout fragment obtains in onActivityCreated.
 */
package com.cyravan.store.ui.fragment.delivery;

import androidx.lifecycle.ViewModel;

public class DeliveryViewModel extends ViewModel {

}
