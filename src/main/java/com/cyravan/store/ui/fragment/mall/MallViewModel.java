/*
 * Empty ViewModel that MallFragment obtains scoped to itself.
 */
package com.cyravan.store.ui.fragment.mall;

import androidx.lifecycle.ViewModel;

public class MallViewModel extends ViewModel {

}
