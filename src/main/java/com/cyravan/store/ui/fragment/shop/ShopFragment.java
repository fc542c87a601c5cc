/*
 * Shows one shop's page: a toolbar and app bar tinted with the shop's color, a banner slider, and
 * a two-column staggered grid of that shop's products loaded page by page from the network. The
 * shop arrives as a JSON string in the fragment arguments and is parsed in onCreate, before
 * onViewCreated reads it. fetch is the single loading path. onViewCreated and pull-to-refresh call
 * it for page 1 with scrolled false, which replaces the list, and the bottom-of-list scroll
 * listener calls it for the next page with scrolled true, which appends. The static PAGE_NUM
 * counter and the isLoading flag are shared between these callers and the request callbacks.
 */
package com.cyravan.store.ui.fragment.shop;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.cyravan.store.DashActivity;
import com.cyravan.store.R;
import com.cyravan.store.net.RequestCallback;
import com.cyravan.store.raw.Methods;
import com.cyravan.store.raw.Variable;
import com.cyravan.store.request.SearchCriteria;
import com.cyravan.store.request.SearchFilter;
import com.cyravan.store.request.fetch.FetchProducts;
import com.cyravan.store.request.response.ProductSearch;
import com.cyravan.store.ui.adapter.recycle.MyProductRecyclerViewAdapter;
import com.cyravan.store.ui.adapter.viewpager.SliderIndicatorAdapter;
import com.cyravan.store.util.Converter;
import com.cyravan.store.util.Product;
import com.cyravan.store.util.Shop;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShopFragment extends Fragment {

    private final static String ARG_COLUMN_COUNT = "ARG_COUNT_COLUMN";
    private final static String ARG_ORIGIN = "ARG_ORIGIN";
    private final static String ARG_IDENTIFIER = "ARG_IDENTIFIER";
    private String tag = ShopFragment.class.getSimpleName();
    private int param_columnCount;
    private String param_origin, param_identifier;
    /**
     * Page most recently requested, starting at 1; static, so all ShopFragment instances share one
     * counter, and every view setup and refresh sets it back to 1.
     */
    private static int PAGE_NUM;
    /**
     * True while a scroll-triggered page is in flight: only requests with scrolled true set it in
     * onStart and clear it in onStop, so a page-1 refresh never blocks scroll paging.
     */
    private boolean isLoading = false;
    private Shop mShop;
    Toolbar toolbar;
    ViewPager slider;
    RecyclerView list;
    ProgressBar bottomProgressBar;
    private FloatingActionButton fabUp;
    SwipeRefreshLayout refreshLayout;
    AppBarLayout appBarLayout;
    MyProductRecyclerViewAdapter productRecyclerViewAdapter;
    /**
     * Backing list handed to the adapter; fetch changes it in place and notifies the adapter
     * rather than passing it a new list.
     */
    List<Product> productList = new ArrayList<>();

    private ShopViewModel mViewModel;

    /**
     * Packs the column count, origin and identifier into the arguments Bundle, which Android keeps
     * across fragment re-creation; for the shop page to render, origin must be the simple name of
     * Shop and identifier a JSON form of a Shop.
     */
    public static ShopFragment newInstance(int columnCount, String shopOrigin, String shopIdentifier) {
        final ShopFragment fragment = new ShopFragment();
        final Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putString(ARG_ORIGIN, shopOrigin);
        args.putString(ARG_IDENTIFIER, shopIdentifier);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param_columnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            param_origin = getArguments().getString(ARG_ORIGIN);
            param_identifier = getArguments().getString(ARG_IDENTIFIER);

            // mShop is set only when the origin names Shop; onViewCreated reads it without a
            // check, so callers must pass that origin.
            if(param_origin.equals(Shop.class.getSimpleName())){
                Log.i(tag, "The identifier is " +param_identifier );
                mShop = new Gson().fromJson(param_identifier, Shop.class);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shop_official_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(ShopViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar = view.findViewById(R.id.toolbar);
        slider = view.findViewById(R.id.viewPager);
        list = view.findViewById(R.id.listProducts);
        fabUp = view.findViewById(R.id.fabUp);
        refreshLayout = view.findViewById(R.id.swipeRefresh);
        appBarLayout = view.findViewById(R.id.appBarTop);
        bottomProgressBar = view.findViewById(R.id.progressBottom);

        toolbar.setTitle(mShop.getName());
        slider.setAdapter(new SliderIndicatorAdapter(mShop.getBarners(), view.getContext()));
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        productRecyclerViewAdapter = new MyProductRecyclerViewAdapter(view.getContext(), productList, false);

        //Setting the top navigation
        toolbar.setBackgroundColor(Color.parseColor(mShop.getColor()));
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so the
        // shop color must be in a form such as #RRGGBB.
        appBarLayout.setBackgroundColor(Color.parseColor(mShop.getColor()));
        list.setAdapter(productRecyclerViewAdapter);

        Bundle b = new Bundle();
        b.putString("screen_name", "BOUTIQUE "+mShop.getName());
        b.putString("screen_class", ShopFragment.class.getSimpleName());
        // Logs a screen_view event whose screen_name carries the shop name, e.g. a shop named
        // Alpha is logged as BOUTIQUE Alpha.
        Methods.logEvent(view.getContext(), b, "screen_view");

        // canScrollVertically(1) is false once the grid can go no further down, that is, at the
        // bottom; the two later branches show the jump-up button while the grid can still scroll
        // up and hide it at the very top.
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // At the bottom: load the next page
                if(!list.canScrollVertically(1)){
                    // Idle and settling events both fire at the bottom, so the next page is only
                    // asked for when no page is loading.
                    if(!isLoading){
                        // Worked example: after the first load PAGE_NUM is 1, so reaching the
                        // bottom bumps it to 2 and requests page 2 to be appended; if that request
                        // fails, onError puts the counter back to 1.
                        PAGE_NUM += 1;
                        fetch(mShop.getCategory_id(), view.getContext(), PAGE_NUM, true);
                    }
                    fabUp.setVisibility(View.VISIBLE);
                }
                else if(list.canScrollVertically(-1))
                    fabUp.setVisibility(View.VISIBLE);
                else if(!list.canScrollVertically(-1))
                    fabUp.setVisibility(View.GONE);
            }
        });
        // Pull-to-refresh restarts from page 1 and replaces the list.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting here means the next bottom scroll after a refresh asks for page 2
                // again.
                PAGE_NUM = 1;
                fetch(mShop.getCategory_id(), view.getContext(), PAGE_NUM, false);
            }
        });

        DashActivity.setToolbarHome(toolbar, getActivity());
        // Initial load: page 1 with scrolled false, so the swipe spinner shows and the list is
        // replaced.
        PAGE_NUM = 1;
        fetch(mShop.getCategory_id(), view.getContext(), PAGE_NUM, false);
    }

    /**
     * Requests one page of products with status 1 in the given category, using Variable.PAGE_SIZE
     * items per page. page_num picks the progress indicator: above 1 the bottom bar, otherwise the
     * swipe spinner. scrolled picks what success does with the list, appending when true and
     * emptying it first when false, and it also decides whether isLoading and, on error, PAGE_NUM
     * are touched.
     */
    void fetch(final int category_id, Context context, final int page_num, final boolean scrolled){
        final List<SearchCriteria> criteriaList = new ArrayList<>();
        // Both filters are equality tests on string values; the numbers become strings by
        // concatenation, so category 12 is sent as "12".
        criteriaList.add(new SearchCriteria(new SearchFilter(1+"", "status", SearchFilter.ConditionType.eq)));
        criteriaList.add(new SearchCriteria(new SearchFilter(category_id+"", "category_id", SearchFilter.ConditionType.eq)));

        // The criteria, page size and page number are turned into request parameters by
        // SearchCriteria.buildAndQueryParams; nothing is sent until execute below.
        final FetchProducts fetchProducts = new FetchProducts(context, SearchCriteria.buildAndQueryParams(criteriaList, Variable.PAGE_SIZE, page_num)
                , new RequestCallback() {
            @Override
            public void onStart() {
                // Only scroll requests raise the flag, which the scroll listener checks before
                // asking for another page.
                if(scrolled)
                    isLoading = true;
                if(page_num > 1)
                    bottomProgressBar.setVisibility(View.VISIBLE);
                else
                    refreshLayout.setRefreshing(true);
            }

            @Override
            public void onSuccess(String response) {
                if(page_num > 1)
                    bottomProgressBar.setVisibility(View.GONE);
                else
                    refreshLayout.setRefreshing(false);

                Log.i(tag, "The response string is "+response);
                // The body is parsed with Gson into ProductSearch; its items are converted to
                // Product objects before they reach the list.
                ProductSearch productSearch = new Gson().fromJson(response, ProductSearch.class);
                productRecyclerViewAdapter.notifyDataSetChanged();
                // First load and refresh take this branch, so the fresh page 1 replaces earlier
                // pages instead of following them.
                if(!scrolled){
                    for(int i = 0; i < productList.size(); i++){
                        productList.remove(0);
                        productRecyclerViewAdapter.notifyItemRemoved(0);
                    }
                    // clear runs after the removal loop so the list is empty, whatever the loop
                    // left, before page 1 is added.
                    productList.clear();
                }
                // For a scroll page the new items go after those already shown, e.g. with 20 items
                // shown, a page 2 of 20 items makes 40.
                productList.addAll(Converter.convertListMagProductToProduct(productSearch.getItems()));
                productRecyclerViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(JSONObject response) {
                Log.i(tag, "The response string is "+response);
            }

            @Override
            public void onError(VolleyError error) {
                if(page_num > 1)
                    bottomProgressBar.setVisibility(View.GONE);
                else
                    refreshLayout.setRefreshing(false);
                // A failed scroll page steps the counter back, so the next bottom scroll asks
                // for it again.
                if(scrolled)
                    PAGE_NUM = page_num - 1;
                Log.i(tag, "The response string is "+error.toString());
            }

            @Override
            public void onStop() {
                if(scrolled)
                    isLoading = false;
                if(page_num > 1)
                    bottomProgressBar.setVisibility(View.GONE);
                else
                    refreshLayout.setRefreshing(false);
            }

            @Override
            public void onCancelled() {
                if(page_num > 1)
                    bottomProgressBar.setVisibility(View.GONE);
                else
                    refreshLayout.setRefreshing(false);
            }
        });
        // execute sends the request; the callbacks above then drive the indicators and the list.
        fetchProducts.execute();
    }

}
