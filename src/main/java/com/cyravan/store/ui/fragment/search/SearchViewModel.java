/*
 * Declares an empty ViewModel with no fields or methods of its own.
 */
package com.cyravan.store.ui.fragment.search;

import androidx.lifecycle.ViewModel;

public class SearchViewModel extends ViewModel {
}
