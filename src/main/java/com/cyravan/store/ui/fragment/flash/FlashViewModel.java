/*
 * Empty ViewModel that FlashFragment obtains scoped to itself.
 */
package com.cyravan.store.ui.fragment.flash;

import androidx.lifecycle.ViewModel;

public class FlashViewModel extends ViewModel {

}
