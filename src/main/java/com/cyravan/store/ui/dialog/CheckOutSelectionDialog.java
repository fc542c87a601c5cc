/*
 * Offers three ways into checkout from a small untitled dialog: sign in, continue to delivery
 * without an account, or create an account. Each button swaps the matching screen into the
 * dashboard through DashActivity.doFragmentTransaction and then closes the dialog. The close icon
 * only closes it. The layout is inflated in onCreateView, the views are looked up and wired in
 * onViewCreated, and the fragment itself is the single click listener for all four views.
 */
package com.cyravan.store.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.DashActivity;
import com.cyravan.store.R;
import com.cyravan.store.ui.fragment.auth.SignInFragment;
import com.cyravan.store.ui.fragment.auth.SignUpFragment;
import com.cyravan.store.ui.fragment.delivery.DeliveryFragment;

public class CheckOutSelectionDialog extends DialogFragment implements View.OnClickListener {

    RecyclerView listPhones;
    Button btnConnect, btnContinue, btnCreateAcc;
    ImageView imgClose;

    public CheckOutSelectionDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style is set before the base class builds the dialog, so the window has no title
        // bar. Making it cancelable lets back or an outside tap close it.
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(true);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnConnect=view.findViewById(R.id.btnConnect);
        btnContinue=view.findViewById(R.id.btnContinue);
        btnCreateAcc=view.findViewById(R.id.btnCreateAcc);
        imgClose=view.findViewById(R.id.imgClose);
        btnCreateAcc.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
        btnConnect.setOnClickListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_checkout_selection, container, false);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the fields set in onViewCreated. The next screen
        // is requested before dismiss is called.
        if(view==btnConnect){
            DashActivity.doFragmentTransaction(SignInFragment.newInstance());
            dismiss();
        }else if(view==btnContinue){
            DashActivity.doFragmentTransaction(DeliveryFragment.newInstance());
            dismiss();
        }else if(view==btnCreateAcc){
            DashActivity.doFragmentTransaction(SignUpFragment.newInstance());
            dismiss();
        }else if(view==imgClose){
            dismiss();
        }
    }
}
