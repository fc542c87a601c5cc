/*
 * Loads one page of products from a single category and shows them newest first in a two-column
 * staggered grid. A TRENDING list type picks the best-seller category, and any other type picks
 * today's offer category. onViewCreated builds one SearchCriteria with an eq category filter, a
 * created_at DESC sort, PAGE_NUM and Variable.PAGE_SIZE, then runs FetchProducts. Its callbacks
 * drive the spinner and fill the grid. A static RecyclerView reference lets onScrollToBottom turn
 * nested scrolling back on after each load turns it off.
 */
package com.cyravan.store.ui.fragment.product_list;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.cyravan.store.DashActivity;
import com.cyravan.store.R;
import com.cyravan.store.net.RequestCallback;
import com.cyravan.store.raw.Variable;
import com.cyravan.store.request.SearchCriteria;
import com.cyravan.store.request.SearchFilter;
import com.cyravan.store.request.SearchOrder;
import com.cyravan.store.request.fetch.FetchProducts;
import com.cyravan.store.request.response.ProductSearch;
import com.cyravan.store.ui.adapter.recycle.MyProductRecyclerViewAdapter;
import com.cyravan.store.ui.fragment.home.HomeFragment;
import com.cyravan.store.util.Converter;
import com.cyravan.store.util.Product;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProductListFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the list type that onViewCreated reads.
     */
    public static final String ARG_TYPE = "ARG_TYPE_LIST";
    public static final String TRENDING = "TRENDING";
    /**
     * Any list type other than TRENDING, OFFER included, selects today's offer category.
     */
    public static final String OFFER = "OFFER_DAY";

    private ProductListViewModel mViewModel;

    private static final int PAGE_NUM = 1;
    /**
     * Static, so it points to the list of the most recently created view across all instances.
     */
    private static RecyclerView listProducts;

    /**
     * Replaced by the converted items on each successful load.
     */
    private List<Product> productList = new ArrayList<>();
    private MyProductRecyclerViewAdapter productRecyclerViewAdapter;

    SwipeRefreshLayout refreshLayout;

    private String tag = ProductListFragment.class.getSimpleName();


    public static ProductListFragment newInstance(String type) {
        ProductListFragment productListFragment = new ProductListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        productListFragment.setArguments(args);
        return productListFragment;
    }

    /**
     * Acts on the last list assigned in onViewCreated; called before any view exists, the field is
     * null and this throws.
     */
    public static void onScrollToBottom() {
        listProducts.setNestedScrollingEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.product_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(ProductListViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        // With no arguments, or with no list type, args.getString throws and the catch below skips
        // loading; the catch also swallows any other NullPointerException raised in that try
        // block.
        Bundle args = getArguments();
        // The responses fill this fragment's own list; the static one is for onScrollToBottom.
        final RecyclerView listProducts = view.findViewById(R.id.listProducts);
        // Published for onScrollToBottom, while the callbacks below use the local reference for
        // this view.
        ProductListFragment.listProducts = listProducts;
        refreshLayout = view.findViewById(R.id.swipeRefresh);

        try {
            SearchCriteria searchCriteria;
            SearchFilter searchFilter;
            // Case is ignored, so "trending" also selects the best-seller category.
            if (args.getString(ARG_TYPE).equalsIgnoreCase(TRENDING)) {
                // The category id is turned into a string for the filter value.
                searchFilter = new SearchFilter("" + Variable.BEST_SELLER, "category_id",
                        SearchFilter.ConditionType.eq);
            } else {
                searchFilter = new SearchFilter("" + Variable.TODAY_OFFER,
                        "category_id", SearchFilter.ConditionType.eq);
            }
            SearchOrder searchOrder = new SearchOrder(
                    SearchOrder.SortDirection.DESC,
                    "created_at"
            );
            // Always requests the first page, because PAGE_NUM is the constant 1.
            searchCriteria = new SearchCriteria(searchFilter, searchOrder, PAGE_NUM, Variable.PAGE_SIZE);
            FetchProducts fetchProducts = new FetchProducts(view.getContext(),
                    searchCriteria.buildQueryParam(), new RequestCallback() {
                @Override
                public void onStart() {
                    refreshLayout.setRefreshing(true);
                }

                @Override
                public void onSuccess(String jsonResult) {
                    refreshLayout.setRefreshing(false);
                    Log.i(tag, "The response string is " + jsonResult);
                    ProductSearch productSearch = new Gson().fromJson(jsonResult, ProductSearch.class);
                    productRecyclerViewAdapter = new MyProductRecyclerViewAdapter(view.getContext(),
                            Converter.convertListMagProductToProduct(productSearch.getItems()),
                            false);
                    listProducts.setAdapter(productRecyclerViewAdapter);

                    // The same items are converted again for the adapter set below, which is the
                    // one left on the list.
                    productList = Converter.convertListMagProductToProduct(productSearch.getItems());
                    //set the product Grid
                    StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(
                            2, StaggeredGridLayoutManager.VERTICAL
                    );
                    // Two columns, scrolling vertically.
                    listProducts.setLayoutManager(staggeredGridLayoutManager);
                    // Each load turns nested scrolling off; onScrollToBottom is what turns it back
                    // on.
                    listProducts.setNestedScrollingEnabled(false);
                    listProducts.setHasFixedSize(false);
                    listProducts.setAdapter(new MyProductRecyclerViewAdapter(
                            view.getContext(), productList, false));
                    // Keeps the refresh layout at least the window height stored in DashActivity.
                    refreshLayout.setMinimumHeight(DashActivity.HEIGHT);
                    // Reads HomeFragment.contentView for logging only, so that static view must be
                    // set by the time a response arrives.
                    Log.i(tag, "The Height is " + HomeFragment.contentView.getMeasuredHeight() +
                            " The Window Height is " + DashActivity.HEIGHT);
                }

                @Override
                public void onSuccess(JSONObject response) {
                    // This variant is only logged and changes no views.
                    Log.i(tag, "The response string is " + response);
                }

                @Override
                public void onError(VolleyError volleyError) {
                    refreshLayout.setRefreshing(false);
                    // Errors are logged only; the spinner stops and the grid keeps whatever it
                    // showed before.
                    Log.i(tag, "The response string is " + volleyError.toString());
                }

                @Override
                public void onCancelled() {
                    // Cancelling also clears the spinner, so it never stays on after a request
                    // ends without a result.
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onStop() {
                    // Same cleanup as onCancelled, for a stopped request.
                    refreshLayout.setRefreshing(false);
                }
            });
            fetchProducts.execute();
        } catch (NullPointerException e) {
            // no list type in the arguments: nothing is loaded
        }
    }
}
