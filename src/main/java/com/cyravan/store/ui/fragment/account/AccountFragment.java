/*
 * Inflates the account layout and attaches a fragment-scoped AccountViewModel once the host
 * activity is created. newInstance only wraps the no-argument constructor.
 */
package com.cyravan.store.ui.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.cyravan.store.R;

public class AccountFragment extends Fragment {

    private AccountViewModel mViewModel;

    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.account_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ViewModelProviders scopes the model to this fragment, so the same instance comes back
        // after a configuration change.
        mViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
    }

}
