/*
 * Empty lifecycle-scoped model that holds no state for the account screen.
 */
package com.cyravan.store.ui.fragment.account;

import androidx.lifecycle.ViewModel;

public class AccountViewModel extends ViewModel {
}
