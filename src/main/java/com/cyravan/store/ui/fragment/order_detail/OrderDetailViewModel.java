/*
 * Empty ViewModel that OrderDetailFragment gets for each fragment instance.
 */
package com.cyravan.store.ui.fragment.order_detail;

import androidx.lifecycle.ViewModel;

public class OrderDetailViewModel extends ViewModel {

}
