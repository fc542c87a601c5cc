/*
 * Empty ViewModel obtained by CartFragment; it holds no cart state.
 */
package com.cyravan.store.ui.fragment.cart;

import androidx.lifecycle.ViewModel;

public class CartViewModel extends ViewModel {
}
