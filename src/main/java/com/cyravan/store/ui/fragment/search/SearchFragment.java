/*
 * Runs a product search screen: a search box with live name suggestions, a product list that loads
 * more pages on scroll, and a right-hand drawer of filters for category, attribute options and
 * price. The suggestion pick, the keyboard search action, pull-to-refresh and the refine button
 * all set PAGE_NUM to 1 and call search; bottom-of-list scrolling instead calls it with the next
 * page. search checks a scrolled page against the last known TOTAL and hands off to load. load
 * turns the query, filteredCategories, filteredAttributes and the price bounds into SearchCriteria
 * groups, fetches them, and replaces or extends productList, which the grid adapter shows. The
 * drawer callbacks fill those shared filter lists, so a search only sees them once it runs again,
 * and newInstance must run before the view is created for a passed category to be searched on
 * entry.
 */
package com.cyravan.store.ui.fragment.search;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.cyravan.store.raw.Route;
import com.cyravan.store.DashActivity;
import com.cyravan.store.R;
import com.cyravan.store.callbacks.AttributeOptionAdapterCallback;
import com.cyravan.store.callbacks.CategorySelectedCallBack;
import com.cyravan.store.callbacks.FilterAdapterCallback;
import com.cyravan.store.callbacks.ProductSelectedCallback;
import com.cyravan.store.net.RequestCallback;
import com.cyravan.store.net.SingleRequest;
import com.cyravan.store.raw.Methods;
import com.cyravan.store.raw.Variable;
import com.cyravan.store.request.SearchCriteria;
import com.cyravan.store.request.SearchFilter;
import com.cyravan.store.request.fetch.FetchCategories;
import com.cyravan.store.request.fetch.FetchProducts;
import com.cyravan.store.request.response.CategorySearch;
import com.cyravan.store.request.response.ProductSearch;
import com.cyravan.store.ui.adapter.recycle.AttributeFilterAdapter;
import com.cyravan.store.ui.adapter.recycle.AttributeOptionsAdapter;
import com.cyravan.store.ui.adapter.recycle.CategoryFilterAdapter;
import com.cyravan.store.ui.adapter.recycle.CategorySelectAdapter;
import com.cyravan.store.ui.adapter.recycle.FilterAdapter;
import com.cyravan.store.ui.adapter.recycle.MyProductRecyclerViewAdapter;
import com.cyravan.store.ui.adapter.recycle.TextProductAdapter;
import com.cyravan.store.util.Attribute;
import com.cyravan.store.util.Category;
import com.cyravan.store.util.Converter;
import com.cyravan.store.util.Product;
import com.cyravan.store.util.SortOrder;
import com.cyravan.store.util.firebase.Filter;
import com.cyravan.store.util.magento.AttributeOption;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag for every Log call in this class; being static, the static updateListCheck can use
     * it too.
     */
    private static String tag = SearchFragment.class.getSimpleName();
    static View darkOverLay;
    static TextView txtFilter;
    static RecyclerView listOrder;
    RecyclerView listProducts;
    View viewAllCategory;
    NavigationView navigationView;
    DrawerLayout drawer;
    RecyclerView listFilters;

    ImageButton btnCloseRefine;
    Button btnRefine,btnFilter;
    FloatingActionButton fabUp;
    static  RecyclerView listCategories;
    ImageView imgBack,imgSort,imgEmpty;
    Toolbar toolbar;
    TextView txtEmpty;
    /**
     * Full display width, stored in onViewCreated and later passed to Methods.dismissLay.
     */
    static  int width;
    RecyclerView listFiltered,listFilteredCategories,listSuggestions;
    RelativeLayout emptyContent;
    private SearchViewModel mViewModel;
    private String param_origin,param_identifier;
    private View headerView;
    private int param_columnCount;
    /**
     * Total match count from the latest product response, including a zero. search compares
     * scrolled page offsets against it, and it is static, so it is shared by every instance.
     */
    private static int TOTAL;
    SwipeRefreshLayout refreshLayout;
    private List<SearchCriteria> criteriaList = new ArrayList<>();
    private boolean isList = false;
    /**
     * Current page, 1-based once a search has run. Fresh searches set it to 1, the scroll listener
     * adds one, and a failed scroll page takes one back off.
     */
    private  int PAGE_NUM = 0;
    /**
     * True while a scroll-triggered page is loading; the scroll listener asks for no further page
     * until onStop clears it.
     */
    private boolean isLoading = false;
    ProgressBar subCatProgress;
    private AttributeFilterAdapter filterAttributeAdapter;
    private CategoryFilterAdapter filteredCategoriesAdapter;
    /**
     * Price bounds typed in the drawer. -1 and 0 are the "no bound" values, because load only adds
     * a price filter for a bound above zero.
     */
    private int FILTER_HIGH = -1,FILTER_LOW = 0;
    private List<Product> productList = new ArrayList<>();
    private Category category = null;
    /**
     * Last non-zero total count; unlike TOTAL it keeps its old value when a response has no
     * matches. The scroll listener compares it with productList.size().
     */
    private int total_count = 0;
    EditText edtSearch,edtHigh,edtLow;
    private int PAGE_SIZE = Variable.PAGE_SIZE;
    private static  boolean isTranslationVisible  = false;
    /**
     * Set just before a chosen suggestion is written into the search box, so the text change that
     * follows fetches no new suggestions; that text change then clears it again.
     */
    private boolean clicked = false;
    private String title;
    MyProductRecyclerViewAdapter productRecyclerViewAdapter;
    /**
     * Category passed through newInstance. Only a Category origin sets it and nothing here clears
     * it, so other origins leave whatever it already held.
     */
    private static Category mCategory;
    private StaggeredGridLayoutManager gridLayoutManager;
    private SortOrder order;
    ProgressBar bottomProgressBar;
    List<Category> filteredCategories = new ArrayList<>();
    List<Attribute> filteredAttributes = new ArrayList<>();
    List<AttributeOption> filteredOptions = new ArrayList<>();
    /**
     * Parses identifier as Category JSON with Gson when origin matches the Category class's simple
     * name. The category goes into the static mCategory rather than into the returned fragment's
     * arguments.
     */
    public static SearchFragment newInstance(String origin, String identifier) {

       if (origin.equals(Category.class.getSimpleName())){
           mCategory = new Gson().fromJson(identifier,Category.class);
       }

        return new SearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is not attached here (false); the fragment manager attaches the returned view
        // itself.
        return inflater.inflate(R.layout.search_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        // Binds the views and wires every listener. When a category was passed in, the first
        // search starts before the listeners are set up.
        super.onViewCreated(view, savedInstanceState);

        listProducts = view.findViewById(R.id.listProducts);
        listOrder = view.findViewById(R.id.listOrder);
        txtFilter = view.findViewById(R.id.txtFilter);
        navigationView = view.findViewById(R.id.nav_view);
        drawer = view.findViewById(R.id.drawer_layout);
        fabUp = view.findViewById(R.id.fabUp);
        btnFilter = view.findViewById(R.id.btnFilter);
        darkOverLay = view.findViewById(R.id.viewBlackOverLay);
        imgSort = view.findViewById(R.id.imgOrder);
        toolbar = view.findViewById(R.id.toolbar);
        subCatProgress = view.findViewById(R.id.subProgress);
        imgBack = view.findViewById(R.id.imgBack);
        edtSearch = view.findViewById(R.id.edtSearch);
        edtSearch.requestFocus();

        // Header 0 of the drawer holds the main refine controls. generateSecondHeaderView hides it
        // while a secondary header is shown and later makes it visible again.
        headerView = navigationView.getHeaderView(0);

        txtEmpty = view.findViewById(R.id.txtEmpty);
        imgEmpty = view.findViewById(R.id.imgEmpty);
        edtHigh = headerView.findViewById(R.id.edtHigh);
        edtLow = headerView.findViewById(R.id.edtLow);
        bottomProgressBar = view.findViewById(R.id.progressBottom);
        listFiltered = headerView.findViewById(R.id.listFiltered);
        listSuggestions = view.findViewById(R.id.listSuggestion);
        listFilteredCategories = headerView.findViewById(R.id.listFilteredCategories);

        DashActivity.navView.show(Variable.ID_HOME,true);

        listFilteredCategories.setLayoutManager(new LinearLayoutManager(view.getContext(),LinearLayoutManager.HORIZONTAL,false));
        listFiltered.setLayoutManager(new LinearLayoutManager(view.getContext(),LinearLayoutManager.HORIZONTAL,false));
        // Both chip adapters are given filteredCategories and filteredOptions themselves. Later
        // code clears and refills those same list objects and then calls notifyDataSetChanged.
        // Their selection callbacks do nothing.
        filteredCategoriesAdapter = new CategoryFilterAdapter(view.getContext(),filteredCategories, new CategorySelectedCallBack() {
            @Override
            public void onCategorySelected(Category category,int position) {

            }
        });
         filterAttributeAdapter = new AttributeFilterAdapter(view.getContext(), filteredOptions, new AttributeOptionAdapterCallback() {
             @Override
             public void onAttributeOptionSelected(AttributeOption option) {

             }
         });

        listFilteredCategories.setAdapter(filteredCategoriesAdapter);
        listFiltered.setAdapter(filterAttributeAdapter);
        viewAllCategory = headerView.findViewById(R.id.allCategoryView);
        listFilters = headerView.findViewById(R.id.listFilter);
        btnCloseRefine = navigationView.findViewById(R.id.imgBtnClose);
        btnRefine = navigationView.findViewById(R.id.btnRefine);
        emptyContent = view.findViewById(R.id.contentEmpty);
        refreshLayout = view.findViewById(R.id.swipeRefresh);
        // Caps the recycled pool for view type 0 at Variable.RECYCLE_MAX.
        listProducts.getRecycledViewPool().setMaxRecycledViews(0, Variable.RECYCLE_MAX);

        // Starts as two columns to match isList == false; the sort image switches both together.
        gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        listProducts.setLayoutManager(gridLayoutManager);
        listFilters.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // productList is the list load fills, clears and extends; the adapter is notified after
        // each change.
        productRecyclerViewAdapter = new MyProductRecyclerViewAdapter(view.getContext(), productList,isList);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        double v = 0.7*width;
        // This local shadows the static width. It holds 70% of the display, so a 1080-pixel
        // display gives 0.7 × 1080 = 756.
        int width = (int) v;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                width,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.RIGHT);
        params.setMargins(0, 0, -(width), 0);


        // A category handed over through newInstance becomes the only category filter, and page 1
        // loads with an empty query. An empty query makes every name and sku pattern in load just
        // "%".
        if (mCategory != null){

            filteredCategories.add(mCategory);
            PAGE_NUM = 1;

            search("", view.getContext(),PAGE_NUM,false);
        }

        // The activity's bottom navigation is hidden while this screen is shown.
        DashActivity.navView.setVisibility(View.GONE);


        edtHigh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Parsed after each edit. Empty or non-numeric text, or a number too large for int,
            // resets the upper bound to -1 (none). A negative number parses, but load ignores it
            // because it is not above zero. Typing here does not search; the value is used on the
            // next load.
            @Override
            public void afterTextChanged(Editable editable) {

                try {

                    FILTER_HIGH =  Integer.parseInt(editable.toString().trim());

                }catch (NumberFormatException ex){

                    FILTER_HIGH = -1;
                }

            }
        });

        edtLow.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Same parsing as the upper bound. A failure resets the lower bound to 0, which load
            // also treats as no bound.
            @Override
            public void afterTextChanged(Editable editable) {

                try {

                    FILTER_LOW =  Integer.parseInt(editable.toString().trim());

                }catch (NumberFormatException ex){

                    FILTER_LOW = 0;
                }

            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void onTextChanged(final CharSequence charSequence, int i, int i1, int i2) {


                // After a suggestion pick this branch is skipped once, and clicked is reset
                // instead.
                if (!clicked) {


                    if (charSequence.length() > 0) {

                        // Suggestions use a single prefix match on name: the trimmed text followed
                        // by "%", so "sho" becomes "sho%".
                        SearchCriteria searchCriteria = new SearchCriteria(new SearchFilter(charSequence.toString().trim() + "%", "name", SearchFilter.ConditionType.like),1,10);

                        new FetchProducts(view.getContext(), searchCriteria.buildQueryParam(), new RequestCallback() {
                            @Override
                            public void onStart() {

                                // Drops every product request still in the shared Volley queue,
                                // whether an older suggestion or a page from load, because its URL
                                // contains Route.URL_PRODUCTS.
                                SingleRequest.getInstance(view.getContext()).getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                                    @Override
                                    public boolean apply(Request<?> request) {

                                        if (request.getUrl().contains(Route.URL_PRODUCTS)){
                                            return  true;
                                        }
                                        return false;
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(JSONObject response) {

                            }

                            @Override
                            public void onSuccess(String response) {

                                Log.i(tag, "The response is " + response);

                               ProductSearch productSearch = new Gson().fromJson(response,ProductSearch.class);

                               // Only a response with matches replaces the suggestion adapter. A
                               // response with none leaves the suggestion list as it was.
                               if (productSearch.getTotal_count()>0){

                                   listSuggestions.setVisibility(View.VISIBLE);
                                   listSuggestions.setAdapter(new TextProductAdapter(view.getContext(), Converter.convertListMagProductToProduct(productSearch.getItems()), new ProductSelectedCallback() {
                                       @Override
                                       public void onProductSelected(Product product) {

                                            // clicked is set before setText because setText fires
                                            // onTextChanged straight away.
                                            clicked = true;
                                            edtSearch.setText(product.getName());
                                            // Sets the field to 1 before passing it, so later
                                            // scroll paging continues from page 1.
                                            SearchFragment.this.PAGE_NUM = 1;
                                            SearchFragment.this.search(product.getName(),view.getContext(),PAGE_NUM,false);
                                            listSuggestions.setVisibility(View.GONE);
                                       }
                                   }, charSequence.toString().trim()));


                               }
                            }

                            @Override
                            public void onError(VolleyError error) {

                            }

                            @Override
                            public void onCancelled() {

                            }

                            @Override
                            public void onStop() {

                            }
                        }).execute();


                    }else {

                        // Clearing the box hides the suggestions without sending a request.
                        listSuggestions.setVisibility(View.GONE);
                    }

                }else {

                    clicked = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {



            }
        });

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                // Only the keyboard's search action runs a search and is consumed (true). Other
                // editor actions fall through to the default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {

                    SearchFragment.this.PAGE_NUM = 1;
                    SearchFragment.this.search(edtSearch.getText().toString().trim(), view.getContext(), PAGE_NUM, false);
                    listSuggestions.setVisibility(View.GONE);
                    DashActivity.hideKeyboard(getActivity());
                    return true;
                }
                return false;
            }
        });

        listProducts.setAdapter(productRecyclerViewAdapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // An empty box ends the pull gesture without searching, so the current results
                // stay.
                if (edtSearch.getText().toString().trim().length() > 0) {
                    PAGE_NUM = 1;
                    search(edtSearch.getText().toString().trim(), view.getContext(), PAGE_NUM, false);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        listSuggestions.setLayoutManager(new LinearLayoutManager(view.getContext()));
        listProducts.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // canScrollVertically(1) is false once the list cannot move further down, which is
                // the bottom.
                if (!listProducts.canScrollVertically(1)) {

                    // Reached the bottom: load the next page if more products remain
                    Log.i(tag,"The total count is "+ total_count+" the size is "+ productList.size());
                    if (total_count> productList.size() && !isLoading) {
                        // The field is advanced before the call, so the page number stays advanced
                        // even when search() finds nothing to load. No further page is asked while
                        // one is on its way.
                        PAGE_NUM += 1;
                        SearchFragment.this.search(edtSearch.getText().toString().trim(), view.getContext(), PAGE_NUM, true);
                    }
                    // The up button shows at the bottom whether or not another page is requested.
                    fabUp.setVisibility(View.VISIBLE);
                }else {

                    if (listProducts.canScrollVertically(0)){

                        fabUp.setVisibility(View.VISIBLE);

                    }else {

                       if (!listProducts.canScrollVertically(0)){

                            fabUp.setVisibility(View.GONE);

                        }
                    }
                }

            }
        });

        txtFilter.setOnClickListener(this);
        btnFilter.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        darkOverLay.setOnClickListener(this);
        imgSort.setOnClickListener(this);
        btnRefine.setOnClickListener(this);
        btnCloseRefine.setOnClickListener(this);
        fabUp.setOnClickListener(this);
        viewAllCategory.setOnClickListener(this);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ViewModel comes from the Activity-dependent provider, so it is fetched only once
        // onActivityCreated runs.
        mViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
    }

    @Override
    public void onClick(View view) {

        if (view == txtFilter) {

            // The sort order list and the dark overlay are shown and hidden together.
            if (listOrder.getVisibility() == View.GONE) {

                listOrder.setVisibility(View.VISIBLE);

                darkOverLay.setVisibility(View.VISIBLE);

            } else {

                darkOverLay.setVisibility(View.GONE);
                listOrder.setVisibility(View.GONE);

            }

        }else if (view == darkOverLay){

            Methods.dismissLay("",darkOverLay,listOrder,isTranslationVisible,width,null,txtFilter);

        }else if(view == imgSort){

               // Switches between two columns and one. The adapter takes the new value and the rows
               // are rebound, so they are created again with the matching layout.
               isList = !isList;
               productRecyclerViewAdapter.isList = isList;

               // isList and the span count flip together from their starting values, false and 2,
               // so list mode means one column.
               if (gridLayoutManager.getSpanCount() == 2) {

                   gridLayoutManager.setSpanCount(1);
               } else {

                   gridLayoutManager.setSpanCount(2);

               }

               // Rebinds every row currently in the adapter, covering the whole range from 0.
               productRecyclerViewAdapter.notifyItemRangeChanged(0,productRecyclerViewAdapter.getItemCount());

        }else if (btnFilter == view) {
            // The filter button and the drawer's close button both toggle the right-hand drawer
            // the same way.
            if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                drawer.closeDrawer(Gravity.RIGHT);
            } else {
                drawer.openDrawer(Gravity.RIGHT);
            }
        } else if (btnCloseRefine == view) {
            if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                drawer.closeDrawer(Gravity.RIGHT);
            } else {
                drawer.openDrawer(Gravity.RIGHT);
            }
        }else if (view == btnRefine){

            // Applies the drawer's current category, attribute options and price bounds to the
            // current query, starting again from page 1.
            PAGE_NUM = 1;
            search(edtSearch.getText().toString().trim(),view.getContext(),PAGE_NUM,false);
            drawer.closeDrawer(Gravity.RIGHT);
        }else if (imgBack == view){

            DashActivity.onBackPressedFragments(view.getContext());

        }else if (viewAllCategory == view){

            // A null item makes the secondary header list top-level categories rather than an
            // attribute's options.
            generateSecondHeaderView(null,getActivity());
        }else if (fabUp == view){

            // Jumps to the top only when more than 5 products are loaded, but the button hides
            // either way.
            if (productList.size()> 5){

                listProducts.scrollToPosition(0);

            }

            fabUp.setVisibility(View.GONE);
        }
    }

    /**
     * Lists categories in a secondary drawer header. Picking one makes it the only category
     * filter, restores the main header and reads that category's filter attributes from Firebase
     * into listFilters. secondHead is the header removed on a pick; listCategories and
     * subCatProgress belong to it.
     */
    public void displayCategories(final View secondHead, final Context context, final RecyclerView listCategories, final ProgressBar subCatProgress) {

        List<SearchCriteria> searchCriteriaList = new ArrayList<>();

        // Each condition, level 2, is_active 1 and include_in_menu 1, gets its own SearchCriteria,
        // and buildAndQueryParams joins the three into one query string.
        SearchCriteria searchCriteria = new SearchCriteria(new SearchFilter("2", "level", SearchFilter.ConditionType.eq));
        searchCriteriaList.add(searchCriteria);
        searchCriteria = new SearchCriteria(new SearchFilter("1", "is_active", SearchFilter.ConditionType.eq));
        searchCriteriaList.add(searchCriteria);
        searchCriteria = new SearchCriteria(new SearchFilter("1", "include_in_menu", SearchFilter.ConditionType.eq));
        searchCriteriaList.add(searchCriteria);

        new FetchCategories(getActivity(), SearchCriteria.buildAndQueryParams(searchCriteriaList), new RequestCallback() {
            @Override
            public void onStart() {

                subCatProgress.setVisibility(View.VISIBLE);

            }

            @Override
            public void onSuccess(JSONObject response) {

            }

            @Override
            public void onSuccess(String response) {

                Log.i(tag, "The response is " + response);
                subCatProgress.setVisibility(View.GONE);
                // Stored in the static field so the static updateListCheck can reach the list's
                // rows.
                SearchFragment.listCategories = listCategories;
                final CategorySearch categorySearch = new Gson().fromJson(response, CategorySearch.class);

                listCategories.setAdapter(new CategorySelectAdapter(context, Converter.convertFromMagCategoryListToCategoryList(categorySearch.getItems()), SearchFragment.class.getSimpleName(), new CategorySelectedCallBack() {
                    @Override
                    public void onCategorySelected(final Category category, int position) {

                        // The size comes from converting the response items again; it matches the
                        // list given to the adapter because both come from the same
                        // categorySearch.
                        updateListCheck(Converter.convertFromMagCategoryListToCategoryList(categorySearch.getItems()).size(), position);
                        navigationView.getHeaderView(0).setVisibility(View.VISIBLE);
                        navigationView.removeHeaderView(secondHead);
                        // Clearing before adding keeps at most one category, which is what load
                        // reads as filteredCategories.get(0).
                        filteredCategories.clear();
                        filteredCategories.add(category);
                        filteredCategoriesAdapter.notifyDataSetChanged();

                        final List<Filter> filters = new ArrayList<>();

                        // The filters of the picked category are read once; filters is created
                        // outside the callback and is filled by that one read.
                        FirebaseDatabase.getInstance().getReference().addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                // This method is called once with the current value.
                                for (DataSnapshot ds : dataSnapshot.child("Categories").getChildren()) {

                                    Log.d(tag, "Value is: " + ds.getValue());

                                    // Each child under Categories carries an id and a filters
                                    // list. Only the child whose id equals the picked category's
                                    // id adds its filter values, each parsed as an int into a
                                    // Filter.
                                    int id = Integer.parseInt(ds.child("id").getValue().toString());

                                    if (category.getId() == id) {

                                        for (DataSnapshot fds : ds.child("filters").getChildren()) {

                                            filters.add(new Filter(Integer.parseInt(fds.getValue().toString())));
                                        }
                                    }
                                }

                                // When no filter matched, listFilters keeps whatever adapter it
                                // already had.
                                if (!filters.isEmpty()) {

                                    listFilters.setAdapter(new FilterAdapter(context,Converter.convertListAttributeFromFilters(filters),new FilterAdapterCallback() {
                                        @Override
                                        public void onFilterSelected(Attribute attribute) {

                                          // Attributes are matched by attribute_code, so picking
                                          // the same attribute twice keeps one entry in
                                          // filteredAttributes. Its options header opens either
                                          // way.
                                          boolean contain = false;

                                          for (int i=0;i<filteredAttributes.size();i++){

                                              if (filteredAttributes.get(i).getAttribute_code().equals(attribute.getAttribute_code())){

                                                  contain = true;
                                                  break;
                                              }
                                          }

                                          if (!contain){

                                              filteredAttributes.add(attribute);
                                          }

                                            generateSecondHeaderView(attribute, getActivity());

                                        }
                                    }));
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                // Failed to read value
                            }
                        });
                    }
                }));
            }

            @Override
            public void onError(VolleyError error) {

                // On failure the category list stays empty and only the spinner is hidden.
                subCatProgress.setVisibility(View.GONE);
                Log.i(tag, "The err is " + error.toString());
                Log.i(tag, "The FetchCat error toString network is " + error.toString());
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onStop() {

            }
        }).execute();

    }

    /**
     * Adds a new drawer header for either the category picker (null) or one Attribute's options,
     * and hides header 0 while it shows. inflateHeaderView appends the header, so index 0 still
     * names the main header, and each call inflates a fresh one.
     */
    private void generateSecondHeaderView(Object itemObject, final Context context) {
        final View secondHead = navigationView.inflateHeaderView(R.layout.refine_secondary_content);
        navigationView.getHeaderView(0).setVisibility(View.GONE);

        TextView txtTitle = secondHead.findViewById(R.id.txtTitle);
        RecyclerView listContent = secondHead.findViewById(R.id.listContent);
        final ProgressBar prgSubRefine = secondHead.findViewById(R.id.subProgress);

        listContent.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        if (itemObject == null) {
            txtTitle.setText(R.string.categories);
            displayCategories(secondHead, context, listContent, prgSubRefine);
        }else {


            // Any non-null itemObject is cast to Attribute; the only non-null caller passes an
            // Attribute from FilterAdapter.
            final Attribute attribute = (Attribute) itemObject;
            txtTitle.setText(attribute.getAttribute_code());
            listContent.setAdapter(new AttributeOptionsAdapter(context, attribute.getOptions(),new AttributeOptionAdapterCallback() {
                @Override
                public void onAttributeOptionSelected(AttributeOption option) {


                   // The header closes one second after an option is picked, in onFinish; onTick
                   // does nothing.
                   new CountDownTimer(1000,1000) {
                       @Override
                       public void onTick(long l) {

                       }

                       @Override
                       public void onFinish() {

                           navigationView.getHeaderView(0).setVisibility(View.VISIBLE);

                           navigationView.removeHeaderView(secondHead);

                           // The option is stored on the matching entry in filteredAttributes,
                           // found by attribute_code. That entry's filtered-options list is
                           // created on first use. If no entry matches, the option is not
                           // recorded.
                           for (int i=0;i<filteredAttributes.size();i++){

                               if (filteredAttributes.get(i).getAttribute_code().equals(attribute.getAttribute_code())){

                                   if (filteredAttributes.get(i).getFilteredOptions() == null){

                                       filteredAttributes.get(i).setFilteredOptions(new ArrayList<>());
                                   }

                                   filteredAttributes.get(i).getFilteredOptions().add(option);
                                   Log.i(tag," the attribute Options filter height is "+ Attribute.getAllFilteredOptions(filteredAttributes).size());
                                   // filteredOptions is emptied and refilled in place rather than
                                   // replaced, because filterAttributeAdapter was built around
                                   // this same list object.
                                   filteredOptions.clear();
                                   filteredOptions.addAll(Attribute.getAllFilteredOptions(filteredAttributes));
                                   break;
                               }
                           }

                           filterAttributeAdapter.notifyDataSetChanged();
                       }
                   }.start();
                }
            }));

        }
    }


    /**
     * Converts a page number into a request size. Pages are 1-based and PAGE_SIZE long, so page N
     * starts at (N-1)*PAGE_SIZE; the shop counts that offset from the page size, so the last page
     * is asked at the full PAGE_SIZE too. Pages 0 and 1 start at 0.
     */
    public void search(String query, Context context, int PAGE_NUM, boolean isScrolled) {


        int page_size = PAGE_SIZE;

        int start = 0;

        // Pages 0 and 1 keep start at 0; a page above 1 gets an offset.
        if (PAGE_NUM > 1) {

            Log.i(tag, "The page num is more than  1");


            start = ((PAGE_NUM-1))*page_size;

        }

        Log.i(tag, "The total = " + TOTAL+" The page num is "+PAGE_NUM+" the size is "+page_size);
        // Only scroll pages are checked against TOTAL; a fresh search always loads. If PAGE_SIZE
        // were 20 and TOTAL 45, page 3 starts at 40 < 45 and loads, while page 4 starts at 60 and
        // only stops the spinners.
        if (isScrolled) {

            if (TOTAL > start) {

                load(query, context, PAGE_NUM, isScrolled,page_size);
            } else {

                refreshLayout.setRefreshing(false);
                bottomProgressBar.setVisibility(View.GONE);
            }
        } else {

            load(query, context, PAGE_NUM, isScrolled,page_size);

        }

    }

    /**
     * Builds the product query and fetches one page. With isScrolled false the response replaces
     * productList; with isScrolled true it adds to it. page_size and PAGE_NUM go into
     * buildAndQueryParams alongside the criteria groups.
     */
    public void load(String query, Context context, final int PAGE_NUM, boolean isScrolled,int page_size) {

        // This local list shadows the unused field of the same name and is rebuilt on every call.
        List<SearchCriteria> criteriaList = new ArrayList<>();
        SearchCriteria searchCriteria = new SearchCriteria(new SearchFilter("1", "status", SearchFilter.ConditionType.eq));
        criteriaList.add(searchCriteria);


        if (filteredCategories.size()>0){


            // Only the first selected category is sent, as its id in string form.
            searchCriteria = new SearchCriteria(new SearchFilter(""+filteredCategories.get(0).getId(), "category_id", SearchFilter.ConditionType.eq));
            criteriaList.add(searchCriteria);

        }

        // Each selected attribute becomes its own group, with one eq filter per chosen option
        // value. filters is reassigned before the SearchCriteria is built, so every group gets a
        // fresh list. Attributes are added to filteredAttributes when picked, before any option is
        // chosen; their getFilteredOptions() starts empty, so such an attribute adds no filter.
        if (filteredAttributes.size()>0){

            List<SearchFilter> filters = new ArrayList<>();

            for (int i=0;i<filteredAttributes.size();i++){

                filters = new ArrayList<>();

                searchCriteria = new SearchCriteria(filters);

                for (int j=0;j<filteredAttributes.get(i).getFilteredOptions().size();j++){

                    filters.add(new SearchFilter(""+filteredAttributes.get(i).getFilteredOptions().get(j).getValue(),filteredAttributes.get(i).getAttribute_code(), SearchFilter.ConditionType.eq));

                }

                criteriaList.add(searchCriteria);

            }
        }

        List<SearchFilter> searchFilters = new ArrayList<>();

        // The name and sku filters share one SearchCriteria, with a prefix pattern in four letter
        // cases. For "tv box" that gives "tv box%", "TV BOX%", "Tv box%" and "tv box%";
        // capitalizing only touches the first character.
        String query_upper = query.toUpperCase();
        String query_low = query.toLowerCase();
        // An empty query is kept as it is because "".substring(0,1) would throw
        // StringIndexOutOfBoundsException.
        String query_capitalize = query.isEmpty() ? query : query.substring(0,1).toUpperCase() + query.substring(1);

        searchFilters.add(new SearchFilter(query + "%", "name", SearchFilter.ConditionType.like));
        searchFilters.add(new SearchFilter(query + "%", "sku", SearchFilter.ConditionType.like));

        searchFilters.add(new SearchFilter(query_upper + "%", "name", SearchFilter.ConditionType.like));
        searchFilters.add(new SearchFilter(query_upper + "%", "sku", SearchFilter.ConditionType.like));

        searchFilters.add(new SearchFilter(query_capitalize + "%", "name", SearchFilter.ConditionType.like));
        searchFilters.add(new SearchFilter(query_capitalize + "%", "sku", SearchFilter.ConditionType.like));

        searchFilters.add(new SearchFilter(query_low + "%", "name", SearchFilter.ConditionType.like));
        searchFilters.add(new SearchFilter(query_low + "%", "sku", SearchFilter.ConditionType.like));

        searchCriteria = new SearchCriteria(searchFilters);

        criteriaList.add(searchCriteria);
        searchCriteria = new SearchCriteria(new SearchFilter("1", "status"));
        criteriaList.add(searchCriteria);

        List<SearchFilter> filters = new ArrayList<>();
        filters.add(new SearchFilter("4", "visibility"));//catalog search
        filters.add(new SearchFilter("3", "visibility"));//search

        searchCriteria = new SearchCriteria(filters);

        criteriaList.add(searchCriteria);

        // An upper bound gives its own group that checks special_price and price with lteq. For
        // example, a typed 500 gives "500" for both fields.
        if (FILTER_HIGH > 0){

          filters = new ArrayList<>();

          filters.add(new SearchFilter(""+FILTER_HIGH, "special_price", SearchFilter.ConditionType.lteq));
          filters.add(new SearchFilter(""+FILTER_HIGH, "price", SearchFilter.ConditionType.lteq));

          searchCriteria = new SearchCriteria(filters);

          criteriaList.add(searchCriteria);
        }

        // A lower bound is built the same way with gteq, so setting both bounds adds two separate
        // groups.
        if (FILTER_LOW > 0){

            filters = new ArrayList<>();

            filters.add(new SearchFilter(""+FILTER_LOW, "special_price", SearchFilter.ConditionType.gteq));
            filters.add(new SearchFilter(""+FILTER_LOW, "price", SearchFilter.ConditionType.gteq));

            searchCriteria = new SearchCriteria(filters);

            criteriaList.add(searchCriteria);
        }

        Log.i(tag, "The search criteria is " + SearchCriteria.buildAndQueryParams(criteriaList,page_size,PAGE_NUM));

        // The callbacks read final_pageNum to choose between the bottom bar and the pull spinner.
        final int final_pageNum = PAGE_NUM;

        new FetchProducts(context, SearchCriteria.buildAndQueryParams(criteriaList,page_size,PAGE_NUM), new RequestCallback() {
            @Override
            public void onStart() {

                toggleDisplay(true, "", false);
                // A scroll page holds off the next one until it ends. A new search cancels the
                // page on its way (below), so it lifts the hold.
                isLoading = isScrolled;

                // Pages past the first use the bottom progress bar; page 1 uses the
                // pull-to-refresh spinner.
                if (final_pageNum>1){

                    bottomProgressBar.setVisibility(View.VISIBLE);
                }else {

                    refreshLayout.setRefreshing(true);
                }

                // Cancels other product requests in the shared queue, including pending suggestion
                // fetches, so a page load also stops stale suggestions.
                SingleRequest.getInstance(context).getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(Request<?> request) {

                        if (request.getUrl().contains(Route.URL_PRODUCTS)){
                            return  true;
                        }
                        return false;
                    }
                });

            }

            @Override
            public void onSuccess(JSONObject response) {

                Log.i(tag, "The response string is " + response);
            }

            @Override
            public void onSuccess(String response) {

                // Hides whichever indicator onStart showed, chosen by the same page test.
                if (final_pageNum>1){

                    bottomProgressBar.setVisibility(View.GONE);
                }else {

                    refreshLayout.setRefreshing(false);
                }

                Log.i(tag, "The response string is " + response);

                try {

                    ProductSearch productSearch = new Gson().fromJson(response, ProductSearch.class);

                    productRecyclerViewAdapter.notifyDataSetChanged();

                    // TOTAL takes even a zero count, while total_count below only changes for a
                    // non-zero count.
                    TOTAL = productSearch.getTotal_count();

                    if (productSearch.getTotal_count() > 0) {

                        total_count  = productSearch.getTotal_count();

                        Log.d(tag, "The total count " + total_count);
                        // A fresh search empties the list. The loop removes from the front while
                        // the size shrinks, so with 5 items it removes 3 (checks at sizes 5, 4 and
                        // 3), and clear() removes the other 2.
                        if (!isScrolled) {

                            for (int i=0;i<productList.size();i++){

                                productList.remove(0);
                                productRecyclerViewAdapter.notifyItemRemoved(0);
                            }

                            productList.clear();

                        }

                       List<Product> products = Converter.convertListMagProductToProduct(productSearch.getItems());

                        for (int i = 0; i < products.size(); i++) {

                            // Each converted product goes through Product.AddProduct into
                            // productList instead of a plain add.
                            Product.AddProduct(productList,products.get(i));
                        }
                        productRecyclerViewAdapter.notifyDataSetChanged();

                    } else {

                        // No matches hides the list and shows the empty state with the no-product
                        // message.
                        String err = context.getString(R.string.sorry_no_product_found);
                        toggleDisplay(false, err, false);
                    }

                } catch (NullPointerException ex) {

                    // Any NullPointerException while handling the response shows the contact
                    // message in place of the list.
                    Log.e(tag, "The null error type is " + ex.toString());
                    toggleDisplay(false, getString(R.string.err_contact_us), false);
                }
            }

            @Override
            public void onError(VolleyError error) {

                // Ends the pull spinner for any failed request, page 1 or not.
                refreshLayout.setRefreshing(false);

                // The failed page is asked again on the next scroll.
                if (isScrolled) {
                    SearchFragment.this.PAGE_NUM -= 1;
                    bottomProgressBar.setVisibility(View.GONE);
                }

                String err = Methods.processVolleyError(error, context);

                // Network failures get the no-internet image from toggleDisplay.
                toggleDisplay(false, err, Methods.isNetworkFailureError(error));

                Log.i(tag, "The response string is " + error.toString());

            }

            @Override
            public void onCancelled() {

                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onStop() {

                // Clearing isLoading here lets the scroll listener ask for the next page.
                isLoading = false;
                refreshLayout.setRefreshing(false);
            }
        }).execute();
    }

    /**
     * Unchecks every category row except position, so only one box looks selected.
     * findViewByPosition returns null for rows that are not laid out, and the NullPointerException
     * that follows skips such a row.
     */
    public static void updateListCheck(int size, int position) {

        for (int i = 0; i < size; i++) {

            if (i != position) {

                try {

                    // listCategories is the list displayCategories filled last.
                    View itemView = listCategories.getLayoutManager().findViewByPosition(i);
                    // Each category row's CheckBox has the id chkName.
                    CheckBox mCheckBox = itemView.findViewById(R.id.chkName);

                    mCheckBox.setChecked(false);


                } catch (NullPointerException ex) {

                    Log.e(tag, "The error is  " + ex.toString());
                    continue;
                }
            }
        }

    }


    /**
     * Switches between the product list and the empty state. true shows the list (every load
     * starts this way); false shows err with the no-internet image when isNetwork is set and the
     * hoarding image otherwise.
     */
    public void toggleDisplay(boolean value, String err, boolean isNetwork) {

        if (value) {

            refreshLayout.setVisibility(View.VISIBLE);
            emptyContent.setVisibility(View.GONE);

        } else {

            refreshLayout.setVisibility(View.GONE);
            emptyContent.setVisibility(View.VISIBLE);
            txtEmpty.setText(err);

            if (isNetwork) {

                imgEmpty.setImageResource(R.drawable.ic_no_internet);
            } else {

                imgEmpty.setImageResource(R.drawable.ic_hoarding);

            }

        }
    }


}
