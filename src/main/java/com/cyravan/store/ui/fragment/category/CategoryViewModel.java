/*
 * Empty ViewModel; CategoryFragment obtains it, but it holds no state.
 */
package com.cyravan.store.ui.fragment.category;

import androidx.lifecycle.ViewModel;

public class CategoryViewModel extends ViewModel {
}
