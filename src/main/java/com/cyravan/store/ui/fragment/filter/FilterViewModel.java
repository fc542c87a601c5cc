/*
 * Empty ViewModel that FilterFragment obtains scoped to itself.
 */
package com.cyravan.store.ui.fragment.filter;

import androidx.lifecycle.ViewModel;

public class FilterViewModel extends ViewModel {

}
