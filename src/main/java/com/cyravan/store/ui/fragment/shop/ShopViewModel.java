/*
 * Declares an empty ViewModel; the shop screen obtains it but stores nothing in it.
 */
package com.cyravan.store.ui.fragment.shop;

import androidx.lifecycle.ViewModel;

public class ShopViewModel extends ViewModel {
}
