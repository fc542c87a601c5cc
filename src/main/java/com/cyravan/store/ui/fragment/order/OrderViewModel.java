/*
 * Empty ViewModel that OrderFragment gets for each fragment instance.
 */
package com.cyravan.store.ui.fragment.order;

import androidx.lifecycle.ViewModel;

public class OrderViewModel extends ViewModel {

}
