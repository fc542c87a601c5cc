/*
 * Empty lifecycle-scoped model that holds no state for the sign-in screen.
 */
package com.cyravan.store.ui.fragment.auth;

import androidx.lifecycle.ViewModel;

public class SignInViewModel extends ViewModel {
}
