/*
 * Shows the full detail of one order, which is passed in as a JSON string. newInstance stores the
 * string under ARG_ORDER, and onCreate parses it into an Order with Gson. onViewCreated then binds
 * the order's fields to text views and its items to an OrderItemAdapter list. The parsing in
 * onCreate must happen before onViewCreated, which reads mOrder without a null check.
 */
package com.cyravan.store.ui.fragment.order_detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.DashActivity;
import com.cyravan.store.R;
import com.cyravan.store.raw.Variable;
import com.cyravan.store.ui.adapter.recycle.OrderItemAdapter;
import com.cyravan.store.util.order.Order;
import com.google.gson.Gson;

public class OrderDetailFragment extends Fragment {

    /**
     * Key shared by newInstance, which writes the JSON, and onCreate, which reads it back.
     */
    private static final String ARG_ORDER = "order";

    private OrderDetailViewModel mViewModel;
    String param_order;
    Order mOrder;
    RecyclerView listProducts;
    TextView txtCreatedOn, txtPhone, txtPaymentMode,
            txtEmail, txtTown, txtStreet,
            txtStatus, txtShippingPrice, txtShippingMethod,
            txtPrice, txtOrderNum, txtLastName, txtFirstName;

    Toolbar toolbar;

    /**
     * The order must be JSON that Gson can map onto Order, since onCreate parses it back into that
     * class.
     */
    public static OrderDetailFragment newInstance(String order) {
        OrderDetailFragment fragment = new OrderDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ORDER, order);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mOrder stays null, and onViewCreated would then throw at its first use
        // of it.
        if (getArguments() != null) {
            param_order = getArguments().getString(ARG_ORDER);
            mOrder = new Gson().fromJson(param_order, Order.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        txtCreatedOn = view.findViewById(R.id.txtDateValue);
        txtPhone = view.findViewById(R.id.txtTelValue);
        txtPaymentMode = view.findViewById(R.id.txtPaymentModeValue);
        txtEmail = view.findViewById(R.id.txtEmailValue);
        listProducts = view.findViewById(R.id.listItems);
        txtTown = view.findViewById(R.id.txtTownValue);
        txtStreet = view.findViewById(R.id.txtStreetValue);
        txtStatus = view.findViewById(R.id.txtStatusValue);
        txtShippingPrice = view.findViewById(R.id.txtShippingPriceValue);
        txtShippingMethod = view.findViewById(R.id.txtShippingMethodValue);
        txtPrice = view.findViewById(R.id.txtPriceValue);
        txtOrderNum = view.findViewById(R.id.txtOrderNumValue);
        txtLastName = view.findViewById(R.id.txtLastNameValue);
        txtFirstName = view.findViewById(R.id.txtFirstNameValue);
        toolbar = view.findViewById(R.id.toolbar);

        DashActivity.navView.show(Variable.ID_ACCOUNT, true);
        toolbar.setTitle(R.string.order_detail);
        DashActivity.setToolbarHome(toolbar, this.getActivity());
        listProducts.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // One row per order item, in the order of the parsed list.
        listProducts.setAdapter(new OrderItemAdapter(view.getContext(), mOrder.getItems()));
        txtFirstName.setText(mOrder.getCustomer_firstname());
        txtCreatedOn.setText(mOrder.getCreated_at());
        txtLastName.setText(mOrder.getCustomer_lastname());
        txtEmail.setText(mOrder.getCustomer_email());
        txtShippingMethod.setText(mOrder.getShipping_description());
        // The JSON must contain payment and billing_address objects; both are dereferenced here
        // and below without null checks.
        txtPaymentMode.setText(mOrder.getPayment().getMethod());
        txtOrderNum.setText(mOrder.getIncrement_id());
        txtStatus.setText(mOrder.getStatus());
        // Only the first street line is shown; an empty street list makes get(0) throw an
        // IndexOutOfBoundsException.
        txtStreet.setText(mOrder.getBilling_address().getStreet().get(0));
        txtTown.setText(mOrder.getBilling_address().getCity());
        txtPhone.setText(mOrder.getBilling_address().getTelephone());
        // The amount is joined to " FCFA" by string concatenation, so it appears in its default
        // string form with no number formatting.
        txtPrice.setText(mOrder.getPayment().getAmount_ordered() + " FCFA");
        txtShippingPrice.setText(mOrder.getPayment().getBase_shipping_amount() + " FCFA");

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ViewModel is scoped to this fragment and not used in the code shown.
        mViewModel = ViewModelProviders.of(this).get(OrderDetailViewModel.class);
    }

}
