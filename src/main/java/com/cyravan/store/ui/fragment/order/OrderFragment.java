/*
 * Shows the customer's orders, filtered by a status group picked through the "type" argument.
 * onViewCreated maps the type to a toolbar title and a comma-separated status list kept in
 * typeString. loadOrders then searches by the email of the saved cart address plus that status
 * list, and runs FetchOrders. The callbacks drive the refresh spinner, the empty-state text and
 * the list adapter. A swipe refresh calls loadOrders again with the same type, so typeString is
 * the state both loads share.
 */
package com.cyravan.store.ui.fragment.order;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.cyravan.store.DashActivity;
import com.cyravan.store.R;
import com.cyravan.store.net.RequestCallback;
import com.cyravan.store.raw.Variable;
import com.cyravan.store.request.SearchCriteria;
import com.cyravan.store.request.SearchFilter;
import com.cyravan.store.request.fetch.FetchOrders;
import com.cyravan.store.request.response.OrderSearch;
import com.cyravan.store.ui.adapter.recycle.OrderAdapter;
import com.cyravan.store.util.Address;
import com.cyravan.store.util.order.Order;
import com.google.gson.Gson;
import com.vdx.designertoast.DesignerToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderFragment extends Fragment {

    /**
     * Log tag for the request and response lines written in loadOrders.
     */
    private String tag = OrderFragment.class.getSimpleName();
    private OrderViewModel mViewModel;
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    TextView txtNoOrder;
    /**
     * Read back from the arguments in onViewCreated, so each instance keeps its own type, also when
     * it is recreated.
     */
    int mType;
    /**
     * Stays empty for type 1, where loadOrders adds no status filter.
     */
    private String typeString = "";
    List<Order> orders = new ArrayList<>();
    Toolbar toolbar;

    /**
     * Stores the type in the fragment's arguments; onViewCreated reads it back to choose the title
     * and status filter.
     */
    public static OrderFragment newInstance(int type) {
        OrderFragment fragment = new OrderFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.listOrder);
        refreshLayout = view.findViewById(R.id.swipeRefresh);
        txtNoOrder = view.findViewById(R.id.txtNoOrders);

        // Runs on each view creation, before the toolbar is set up.
        DashActivity.navView.show(Variable.ID_ACCOUNT, true);
        toolbar = view.findViewById(R.id.toolbar);
        // getArguments() is non-null only when the fragment was built through newInstance; with no
        // arguments this line throws a NullPointerException.
        mType = getArguments().getInt("type");
        // 1: all, 2: pending, 3: accepted, 4: terminated, 5: processing
        if (mType == 1) {
            toolbar.setTitle(getString(R.string.all_orders));
        } else if (mType == 2) {
            typeString = "pending,pending_payment,unreachable_1,unreachable_2";
            toolbar.setTitle(getString(R.string.pending));
        } else if (mType == 3) {
            typeString = "order_confirmed";
            toolbar.setTitle(getString(R.string.accepted));
        } else if (mType == 4) {
            typeString = "complete,canceled,delivered";
            toolbar.setTitle(getString(R.string.terminated));
        } else if (mType == 5) {
            // Holds the statuses of types 2, 3 and 4 together; loadOrders applies it with nin, so
            // "processing" returns orders in any status outside this set.
            typeString = "pending,pending_payment,unreachable_1,unreachable_2,order_confirmed,complete,canceled,delivered";
            toolbar.setTitle(getString(R.string.processing));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // typeString must be set above before this call, because loadOrders reads the field, not
        // the argument.
        loadOrders(mType, view.getContext());
        DashActivity.setToolbarHome(toolbar, getActivity());
        // The listener captures this view's context and rereads mType, so each refresh sends the
        // same query as the first load.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrders(mType, view.getContext());
            }
        });
    }

    /**
     * Without a saved cart address there is no email to search by, so no request is sent and the
     * empty-state text is shown. Otherwise the query always filters on customer_email. Type 5 adds
     * status nin typeString, and any other type above 1 adds status in typeString. For example,
     * type 3 gives customer_email = address email and status in "order_confirmed", while type 1
     * filters on email alone.
     */
    void loadOrders(int type, final Context context) {
        final Address address = Address.getCartPreference(context);
        if (address != null) {
            List<SearchCriteria> searchCriteria = new ArrayList<>();
            SearchCriteria emailCriteria = new SearchCriteria(new SearchFilter(
                    address.getEmail(), "customer_email"
            ));
            searchCriteria.add(emailCriteria);
            // Types 2 to 4 take this branch.
            if (type > 1 && type != 5) {
                searchCriteria.add(new SearchCriteria(new SearchFilter(
                        typeString, "status", SearchFilter.ConditionType.in
                )));
            } else if (type == 5) {
                searchCriteria.add(new SearchCriteria(new SearchFilter(
                        typeString, "status", SearchFilter.ConditionType.nin
                )));
            }

            // Paging is set on the email criterion here, while buildAndQueryParams below is also
            // passed 20 and 1.
            emailCriteria.setPageSize(10);
            emailCriteria.setPageNumber(1);

            FetchOrders fetchOrders = new FetchOrders(context,
                    SearchCriteria.buildAndQueryParams(searchCriteria, 20, 1), new RequestCallback() {
                @Override
                public void onStart() {
                    // Hides any earlier error text while the request runs.
                    refreshLayout.setRefreshing(true);
                    txtNoOrder.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(String jsonResult) {
                    Log.i(tag, "The response is " + jsonResult);
                    refreshLayout.setRefreshing(false);
                    txtNoOrder.setVisibility(View.GONE);
                    // With total_count 0 the adapter is not replaced, so after a refresh the list
                    // keeps its previous rows and only the toast appears, with the email appended.
                    OrderSearch orderSearch = new Gson().fromJson(jsonResult, OrderSearch.class);
                    if (orderSearch.getTotal_count() > 0) {
                        // A new adapter is built for each response, replacing whatever the list
                        // showed.
                        recyclerView.setAdapter(new OrderAdapter(context, orderSearch.getItems()));
                    } else {
                        DesignerToast.Info(context, context.getString(R.string.no_order_passed) +
                                address.getEmail(), Gravity.BOTTOM, Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onSuccess(JSONObject response) {

                }

                @Override
                public void onError(VolleyError volleyError) {
                    // On failure the err_contact_us text appears both in the empty-state view and
                    // in a toast, and the spinner stops.
                    Log.i(tag, "The error is " + volleyError.toString());
                    refreshLayout.setRefreshing(false);
                    txtNoOrder.setVisibility(View.VISIBLE);
                    txtNoOrder.setText(R.string.err_contact_us);
                    DesignerToast.Error(context, context.getString(R.string.err_contact_us),
                            Gravity.BOTTOM, Toast.LENGTH_LONG);
                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onStop() {

                }
            });
            fetchOrders.execute();
        } else {
            // No saved address: the empty-state text keeps its layout default, because setText is
            // only called on errors.
            txtNoOrder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ViewModel is scoped to this fragment, and nothing is read from it or written to it
        // here.
        mViewModel = ViewModelProviders.of(this).get(OrderViewModel.class);
    }


}
