/*
 * Empty ViewModel that ProductListFragment gets for each fragment instance.
 */
package com.cyravan.store.ui.fragment.product_list;

import androidx.lifecycle.ViewModel;

public class ProductListViewModel extends ViewModel {

}
