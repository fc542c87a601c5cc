/*
 * Signs a customer in from an email and password form in two chained network steps. A sign-in
 * click validates the fields and requests a token through RefreshToken, then stores it.
 * fetchCustomer then searches customers by the same email. On a match it stores the customer with
 * the typed password, marks the session connected, clears the guest cart and opens UserFragment.
 * One non-cancellable ProgressDialog is shared by both steps: its text changes when the search
 * starts, and the error handlers and the search's success handler dismiss it. The sign-up link
 * swaps in SignUpFragment instead.
 */
package com.cyravan.store.ui.fragment.auth;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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

import com.android.volley.VolleyError;
import com.cyravan.store.DashActivity;
import com.cyravan.store.R;
import com.cyravan.store.callbacks.RetroCallBack;
import com.cyravan.store.net.RequestCallback;
import com.cyravan.store.raw.Methods;
import com.cyravan.store.raw.Variable;
import com.cyravan.store.request.SearchCriteria;
import com.cyravan.store.request.SearchFilter;
import com.cyravan.store.request.body.BodyCustomer;
import com.cyravan.store.request.body.BodyUser;
import com.cyravan.store.request.fetch.FetchCustomer;
import com.cyravan.store.request.post.RefreshToken;
import com.cyravan.store.request.response.CustomerSearch;
import com.cyravan.store.ui.fragment.user.UserFragment;
import com.cyravan.store.util.Customer;
import com.cyravan.store.util.cart.Cart;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.vdx.designertoast.DesignerToast;

import org.json.JSONObject;

public class SignInFragment extends Fragment implements View.OnClickListener{
    private SignInViewModel mViewModel;
    private String tag = SignInFragment.class.getSimpleName();

    /**
     * Bound in onViewCreated and null until then; onClick tells clicks apart by comparing the view
     * against these references.
     */
    Toolbar toolbar;
    Button btnSignIn;
    TextView txtSignUp;

    EditText edtMail, edtPassword;

    public static SignInFragment newInstance() {
        return new SignInFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sign_in_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(SignInViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.toolbar);
        btnSignIn = view.findViewById(R.id.btnLogin);
        txtSignUp = view.findViewById(R.id.txtSignUp);
        edtMail = view.findViewById(R.id.edtEmail);
        edtPassword = view.findViewById(R.id.edtPassword);

        toolbar.setTitle(R.string.sign_in);
        DashActivity.setToolbarHome(toolbar, getActivity());

        // Logs a Firebase screen-view event naming this page and class through Methods.logEvent.
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "SIGN_IN_PAGE");
        bundle.putString("screen_class", SignInFragment.class.getSimpleName());
        Methods.logEvent(view.getContext(), bundle, FirebaseAnalytics.Event.SCREEN_VIEW);

        btnSignIn.setOnClickListener(this);
        txtSignUp.setOnClickListener(this);
        DashActivity.navView.show(Variable.ID_ACCOUNT,true);
    }

    @Override
    public void onClick(View view) {
        if(view == btnSignIn){
            // Both fields are checked after trimming, so input of only spaces counts as empty and
            // shows the fill-form warning without sending any request.
            if(edtPassword.getText().toString().trim().length() > 0 && edtMail.getText().toString().trim().length() > 0){
                BodyUser bodyUser = new BodyUser();

                // Credentials are sent trimmed, and the email field serves as the token request's
                // username.
                bodyUser.setPassword(edtPassword.getText().toString().trim());
                bodyUser.setUsername(edtMail.getText().toString().trim());

                ProgressDialog dialog = new ProgressDialog(view.getContext());
                // The dialog can't be dismissed by the user, so it stays up until a callback below
                // or fetchCustomer closes it.
                dialog.setCancelable(false);
                dialog.setMessage(getString(R.string.connecting_your_account));

                new RefreshToken(getContext(), bodyUser, new RetroCallBack() {
                    @Override
                    public void onStart() {
                        // The dialog appears when the request reports its start, not at click
                        // time.
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.i(tag, "The token was received");
                        // The token is stored before the customer search begins; the dialog is
                        // handed on still open, and fetchCustomer dismisses it.
                        Methods.storeUserTokenData(response, view.getContext());
                        fetchCustomer(edtMail.getText().toString().trim(), view.getContext(), dialog);

                    }

                    @Override
                    public void onFailed(Throwable error) {
                        // A thrown failure gets a try-later warning, while onError gets the
                        // contact-us error; both close the dialog.
                        Log.i(tag, "The error throwable is " + error.toString());
                        DesignerToast.Warning(view.getContext(), view.getContext().getString(R.string.error_try_later), Gravity.BOTTOM, Toast.LENGTH_LONG);
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(String message) {
                        Log.i(tag, "The error is " + message);
                        DesignerToast.Error(view.getContext(), view.getContext().getString(R.string.err_contact_us), Gravity.BOTTOM, Toast.LENGTH_LONG);
                        dialog.dismiss();
                    }
                }).execute();
            }else{
                DesignerToast.Warning(view.getContext(), getString(R.string.fill_form), Gravity.BOTTOM, Toast.LENGTH_LONG);
            }
        }else if(view == txtSignUp){
            DashActivity.doFragmentTransaction(SignUpFragment.newInstance());
        }
    }

    /**
     * Looks up the customer whose email equals cusMail and finishes the sign-in with that record.
     * The dialog is expected to be showing already, since onStart only changes its text.
     */
    void fetchCustomer(String cusMail, final Context context, final ProgressDialog dialog){
        SearchCriteria criteria = new SearchCriteria(new SearchFilter(cusMail, "email"));
        // Asks for page 1 with page size 1, because only the first item is read below.
        criteria.setPageNumber(1);criteria.setPageSize(1);

        new FetchCustomer(context, criteria.buildQueryParam(), new RequestCallback() {
            @Override
            public void onStart() {
                dialog.setMessage(context.getString(R.string.geting_user_info));
            }

            @Override
            public void onSuccess(String response) {
                Log.i(tag, "The response is " + response);

                Gson gson = new Gson();
                CustomerSearch customerSearch = gson.fromJson(response, CustomerSearch.class);
                // total_count guards get(0). With a count of 0 the items are not read and the
                // session is not marked connected. A no-such-user warning is shown, and the token
                // stored in onClick is left as it is.
                if (customerSearch.getTotal_count() > 0) {
                    BodyCustomer bodyCustomer = new BodyCustomer();
                    bodyCustomer.setCustomer(customerSearch.getItems().get(0));
                    // The password is read from the field again at response time and trimmed the
                    // same way as for the token request.
                    bodyCustomer.setPassword(edtPassword.getText().toString().trim());
                    Customer.storeCustomerData(bodyCustomer, context);

                    DesignerToast.Success(context, context.getString(R.string.connection),
                            context.getString(R.string.welcome_back) + bodyCustomer.getCustomer().getFirstname(),
                            Gravity.BOTTOM, Toast.LENGTH_LONG, DesignerToast.STYLE_DARK);
                    // The session is marked connected only here, after the customer data is
                    // stored.
                    Methods.setConnectedData(true, context);
                    // A guest cart is not the customer's: the next add builds the customer's own.
                    Cart.storeCartIDData("NONE", context);
                    Cart.storeCartQty(context, 0);
                    // Refreshes the cart badge from Cart.getCartQty after the reset above.
                    DashActivity.navView.setCount(Variable.ID_CART, "" + Cart.getCartQty(context));
                    DashActivity.doFragmentTransaction(UserFragment.newInstance());
                }else{
                    DesignerToast.Warning(context, context.getString(R.string.sorry_no_user), Gravity.BOTTOM, Toast.LENGTH_LONG);
                }
                dialog.dismiss();
            }

            @Override
            public void onSuccess(JSONObject response) {

            }

            @Override
            public void onError(VolleyError error) {
                Log.i(tag, "the error is " + error);
                // processVolleyError builds the shown message. Network failures show it as a
                // warning, and any other error shows it as a titled dark error toast.
                String message = Methods.processVolleyError(error, context);
                if(Methods.isNetworkFailureError(error)) {
                    DesignerToast.Warning(context, message, Gravity.BOTTOM, Toast.LENGTH_LONG);
                }else {
                    DesignerToast.Error(context, context.getString(R.string.error), message, Gravity.BOTTOM, Toast.LENGTH_LONG, DesignerToast.STYLE_DARK);
                }
                dialog.dismiss();
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onStop() {

            }
        }).execute();
    }

}
