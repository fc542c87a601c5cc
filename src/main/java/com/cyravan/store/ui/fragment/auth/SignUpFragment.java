/*
 * Registers a new customer from a form and signs them straight in. A register click checks the
 * first name, email, password and its confirmation in that order, warning about the first check
 * that fails. With all checks passed it sends CreateCustomer and stores the returned customer with
 * the typed password. getToken then requests a token with the same email and password. When the
 * token arrives, the session is stored and marked connected, the guest cart is cleared and
 * UserFragment is shown. The sign-in link swaps in SignInFragment.
 */
package com.cyravan.store.ui.fragment.auth;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.cyravan.store.DashActivity;
import com.cyravan.store.R;
import com.cyravan.store.callbacks.RetroCallBack;
import com.cyravan.store.raw.Methods;
import com.cyravan.store.raw.Variable;
import com.cyravan.store.request.body.BodyCustomer;
import com.cyravan.store.request.body.BodyUser;
import com.cyravan.store.request.post.CreateCustomer;
import com.cyravan.store.request.post.RefreshToken;
import com.cyravan.store.ui.fragment.user.UserFragment;
import com.cyravan.store.util.Customer;
import com.cyravan.store.util.cart.Cart;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.vdx.designertoast.DesignerToast;

public class SignUpFragment extends Fragment implements View.OnClickListener{

    /**
     * The views are bound in onViewCreated, and onClick compares the clicked view against them by
     * reference.
     */
    private SignUpViewModel mViewModel;
    Toolbar toolbar;
    TextView txtSignIn;

    EditText edtMail, edtName, edtLastName, edtPassword, edtConfirmPassword;
    Button btnSignUp;

    public static SignUpFragment newInstance() {
        return new SignUpFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sign_up_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(SignUpViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.sign_up);

        edtConfirmPassword = view.findViewById(R.id.edtPasswordCon);
        edtLastName = view.findViewById(R.id.edtLastName);
        edtMail = view.findViewById(R.id.edtEmail);
        edtPassword = view.findViewById(R.id.edtPassword);
        edtName = view.findViewById(R.id.edtFirstName);
        btnSignUp = view.findViewById(R.id.btnRegister);
        txtSignIn = view.findViewById(R.id.txtSignIn);
        btnSignUp.setOnClickListener(this);
        txtSignIn.setOnClickListener(this);
        DashActivity.setToolbarHome(toolbar, getActivity());

        // Logs a Firebase screen-view event naming the sign-up page and class.
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "SIGN_UP_PAGE");
        bundle.putString("screen_class", SignUpFragment.class.getSimpleName());
        Methods.logEvent(view.getContext(), bundle, FirebaseAnalytics.Event.SCREEN_VIEW);

        txtSignIn.setOnClickListener(this);
        btnSignUp.setOnClickListener(this);

        DashActivity.navView.show(Variable.ID_ACCOUNT,true);

    }

    @Override
    public void onClick(View view) {
        if(view == btnSignUp){
            // The dialog is built before validation but shown only when CreateCustomer reports its
            // start, so invalid input never shows it.
            final ProgressDialog dialog = new ProgressDialog(view.getContext());
            dialog.setCancelable(false);
            dialog.setMessage(getString(R.string.creating_your_account));

            // Validation is nested, so only the first failing check warns. The last name is never
            // checked and may be empty.
            if(edtName.getText().toString().trim().length() > 0){
                if(validEmail(edtMail)){
                    if(edtPassword.getText().toString().trim().length() > 0){
                        // Trimmed values are compared, so "pass " and "pass" match. A mismatch
                        // warns without moving focus to either field.
                        if(edtPassword.getText().toString().trim().equals(edtConfirmPassword.getText().toString().trim())){
                            Customer customer = new Customer();
                            customer.setFirstname(edtName.getText().toString().trim());
                            customer.setLastname(edtLastName.getText().toString().trim());
                            customer.setEmail(edtMail.getText().toString().trim());

                            // Declared final so the success callback can reuse its password for
                            // the stored record.
                            final BodyCustomer bodyCustomer = new BodyCustomer();
                            bodyCustomer.setCustomer(customer);
                            bodyCustomer.setPassword(edtPassword.getText().toString().trim());
                            new CreateCustomer(bodyCustomer, view.getContext(), new RetroCallBack() {
                                @Override
                                public void onStart() {
                                    dialog.show();
                                }

                                @Override
                                public void onSuccess(String response) {
                                    BodyCustomer bodyCs = new BodyCustomer();
                                    // The stored customer comes from the response body rather than
                                    // the form. Its password comes from the request body because
                                    // the response is parsed only into a Customer.
                                    bodyCs.setCustomer(new Gson().fromJson(response, Customer.class));
                                    bodyCs.setPassword(bodyCustomer.getPassword());

                                    Customer.storeCustomerData(bodyCs, view.getContext());
                                    // Signs in with the same trimmed email and password that
                                    // created the account; the dialog goes along to getToken.
                                    getToken(view.getContext(), edtMail.getText().toString().trim(), edtPassword.getText().toString().trim(), dialog);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onFailed(Throwable error) {
                                    // A thrown failure gets a try-later warning, and onError gets
                                    // the contact-us error; both close the dialog.
                                    DesignerToast.Warning(view.getContext(), view.getContext().getString(R.string.error_try_later), Gravity.BOTTOM, Toast.LENGTH_LONG);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onError(String message) {
                                    DesignerToast.Error(view.getContext(), view.getContext().getString(R.string.err_contact_us), Gravity.BOTTOM, Toast.LENGTH_LONG);
                                    dialog.dismiss();
                                }
                            }).execute();
                        }else{
                            DesignerToast.Warning(view.getContext(), getString(R.string.passwords_not_corresponding), Gravity.BOTTOM, Toast.LENGTH_LONG);
                        }
                    }else{
                        edtPassword.requestFocus();
                        DesignerToast.Warning(view.getContext(), getString(R.string.please_fill_password), Gravity.BOTTOM, Toast.LENGTH_LONG);
                    }
                }else{
                    edtMail.requestFocus();
                    DesignerToast.Warning(view.getContext(), getString(R.string.please_fill_email), Gravity.BOTTOM, Toast.LENGTH_LONG);
                }
            }else{
                edtName.requestFocus();
                DesignerToast.Warning(view.getContext(), getString(R.string.please_fill_name), Gravity.BOTTOM, Toast.LENGTH_LONG);
            }
        }else if(view == txtSignIn){
            DashActivity.doFragmentTransaction(SignInFragment.newInstance());
        }
    }

    private boolean validEmail(EditText mail) {
        String email = mail.getText().toString().trim();
        return email.length() > 0 && email.contains("@") && email.substring(email.indexOf("@")).contains(".") && email.indexOf(".") < email.length();
    }

    /**
     * Requests a token for the new account. On success it finishes sign-in as SignInFragment does
     * after its search: it stores the token, marks the session connected, resets the cart and
     * opens UserFragment. onStart does nothing, since the caller's dialog is already set up.
     */
    void getToken(final Context context, String email, String password, final ProgressDialog dialog){
        BodyUser bodyUser = new BodyUser();
        bodyUser.setUsername(email);
        bodyUser.setPassword(password);

        new RefreshToken(context, bodyUser, new RetroCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                // The welcome text appends the untrimmed first name straight from the field.
                DesignerToast.Success(context, context.getString(R.string.welcome_new_user) + edtName.getText().toString(), Gravity.BOTTOM, Toast.LENGTH_LONG);
                dialog.dismiss();

                Methods.storeUserTokenData(response, context);
                Methods.setConnectedData(true, context);
                // A guest cart is not the customer's: the next add builds the customer's own.
                Cart.storeCartIDData("NONE", context);
                Cart.storeCartQty(context, 0);
                // Refreshes the cart badge from Cart.getCartQty after the reset above.
                DashActivity.navView.setCount(Variable.ID_CART, "" + Cart.getCartQty(context));
                DashActivity.doFragmentTransaction(UserFragment.newInstance());
            }

            @Override
            public void onFailed(Throwable t) {
                // Both failure paths show a warning and close the dialog passed in from onClick.
                DesignerToast.Warning(context, context.getString(R.string.error_try_later), Gravity.BOTTOM, Toast.LENGTH_LONG);
                dialog.dismiss();
            }

            @Override
            public void onError(String message) {
                DesignerToast.Warning(context, context.getString(R.string.err_contact_us), Gravity.BOTTOM, Toast.LENGTH_LONG);
                dialog.dismiss();
            }
        }).execute();
    }
}
