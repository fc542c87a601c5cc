/*
 * Builds the account screen: when the device holds connected customer data it shows the customer's
 * full name and email, otherwise it hides the email line. Every text entry uses this fragment as
 * its click listener, and onClick tells them apart by comparing the clicked view with the stored
 * fields. Order entries open an order list with a numeric argument, the connect entry opens
 * sign-in, and the last two open web pages through a view intent.
 */
package com.cyravan.store.ui.fragment.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.DashActivity;
import com.cyravan.store.R;
import com.cyravan.store.raw.Methods;
import com.cyravan.store.raw.Variable;
import com.cyravan.store.request.body.BodyCustomer;
import com.cyravan.store.ui.fragment.auth.SignInFragment;
import com.cyravan.store.ui.fragment.order.OrderFragment;
import com.cyravan.store.util.Customer;
import com.google.gson.Gson;

public class UserFragment extends Fragment implements View.OnClickListener {

    /**
     * Found in onViewCreated; onClick compares these by identity, so each must be the same object
     * its listener was set on.
     */
    TextView txtPending, txtProcessing, txtAccepted, txtTerminated, txtAll, txtContactUs,
            txtConnect, txtWeb;
    private TextView txtEmail;
    RecyclerView listRecyclerView;

    private UserViewModel mViewModel;

    public static UserFragment newInstance() {
        return new UserFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtAccepted = view.findViewById(R.id.txtAccepted);
        txtPending = view.findViewById(R.id.txtPending);
        txtTerminated = view.findViewById(R.id.txtTerminated);
        txtAll = view.findViewById(R.id.txtAll);
        txtContactUs = view.findViewById(R.id.txtContactUs);
        txtEmail = view.findViewById(R.id.txtEmail);
        txtProcessing = view.findViewById(R.id.txtProcessing);
        listRecyclerView = view.findViewById(R.id.list);
        txtConnect = view.findViewById(R.id.txtConnect);
        txtWeb = view.findViewById(R.id.txtWeb);

        // Marks the account entry of the bottom navigation as selected whenever this view is
        // built.
        DashActivity.navView.show(Variable.ID_ACCOUNT, true);
        // Customer data is stored as JSON in the shape of BodyCustomer, and the Customer inside it
        // supplies name and email, e.g. first name A and last name B show as A B.
        if(Methods.hasConnectedData(view.getContext())){
            Customer customer = new Gson().fromJson(Customer.getCustomerData(view.getContext()), BodyCustomer.class).getCustomer();
            txtConnect.setText(customer.getFirstname() + " " + customer.getLastname());
            txtEmail.setText(customer.getEmail());
        }
        else
            txtEmail.setVisibility(View.GONE);

        // Each entry routes its clicks to onClick below.
        txtPending.setOnClickListener(this);
        txtProcessing.setOnClickListener(this);
        txtConnect.setOnClickListener(this);
        txtAccepted.setOnClickListener(this);
        txtTerminated.setOnClickListener(this);
        txtContactUs.setOnClickListener(this);
        txtAll.setOnClickListener(this);
        txtWeb.setOnClickListener(this);
        txtProcessing.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Order lists are opened with these numbers: all 1, pending 2, accepted 3, terminated 4,
        // processing 5; the connect entry opens sign-in whether or not a customer is connected.
        if(view == txtPending){
            DashActivity.doFragmentTransaction(OrderFragment.newInstance(2));
        }
        else if(view == txtAccepted){
            DashActivity.doFragmentTransaction(OrderFragment.newInstance(3));
        }
        else if(view == txtTerminated){
            DashActivity.doFragmentTransaction(OrderFragment.newInstance(4));
        }
        else if(view == txtAll){
            DashActivity.doFragmentTransaction(OrderFragment.newInstance(1));
        }
        else if(view == txtConnect){
            DashActivity.doFragmentTransaction(SignInFragment.newInstance());
        }
        else if(view == txtProcessing){
            DashActivity.doFragmentTransaction(OrderFragment.newInstance(5));
        }
        else if(view == txtContactUs){
            // Opens the store's social page in whichever installed app handles a view intent for
            // that web address.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplestore")));
        }
        else if(view == txtWeb){
            // Opens the store's website the same way.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/")));
        }
    }
}
