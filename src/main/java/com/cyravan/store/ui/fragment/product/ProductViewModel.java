/*
 * Empty ViewModel with no fields or methods.
 */
package com.cyravan.store.ui.fragment.product;

import androidx.lifecycle.ViewModel;

public class ProductViewModel extends ViewModel {

}
