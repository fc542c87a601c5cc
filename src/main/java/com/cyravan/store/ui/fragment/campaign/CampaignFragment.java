/*
 * Shows the products of one category or one flash sale, opened through newInstance with a banner
 * image address, an origin type name and a JSON identifier. onCreate turns the identifier into the
 * Category that every product query is keyed on. onViewCreated wires the views, starts the first
 * page through search, and loads the subcategories into the right-hand refine drawer through
 * displayCategories. search decides whether a page is worth asking for; load builds the query and
 * merges the reply into productList, which the product adapter shows. Paging state (PAGE_NUM,
 * TOTAL, isLoading) and filter state (price bounds, filteredCategories) are fields that load reads
 * and that the scroll listeners, text watchers and drawer rows change.
 */
package com.cyravan.store.ui.fragment.campaign;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.cyravan.store.DashActivity;
import com.cyravan.store.R;
import com.cyravan.store.callbacks.AttributeOptionAdapterCallback;
import com.cyravan.store.callbacks.CategorySelectedCallBack;
import com.cyravan.store.net.RequestCallback;
import com.cyravan.store.raw.Methods;
import com.cyravan.store.raw.Variable;
import com.cyravan.store.request.SearchCriteria;
import com.cyravan.store.request.SearchFilter;
import com.cyravan.store.request.fetch.FetchCategories;
import com.cyravan.store.request.fetch.FetchProducts;
import com.cyravan.store.request.response.CategorySearch;
import com.cyravan.store.request.response.ProductSearch;
import com.cyravan.store.ui.adapter.recycle.AttributeFilterAdapter;
import com.cyravan.store.ui.adapter.recycle.CategoryFilterAdapter;
import com.cyravan.store.ui.adapter.recycle.CategorySelectAdapter;
import com.cyravan.store.ui.adapter.recycle.MyProductRecyclerViewAdapter;
import com.cyravan.store.ui.adapter.recycle.PagerAdapter;
import com.cyravan.store.ui.fragment.cart.CartFragment;
import com.cyravan.store.ui.fragment.search.SearchFragment;
import com.cyravan.store.ui.fragment.search.SearchViewModel;
import com.cyravan.store.util.Attribute;
import com.cyravan.store.util.Category;
import com.cyravan.store.util.Converter;
import com.cyravan.store.util.FlashSale;
import com.cyravan.store.util.Product;
import com.cyravan.store.util.SortOrder;
import com.cyravan.store.util.cart.Cart;
import com.cyravan.store.util.magento.AttributeOption;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Handles its own buttons and toolbar menu: onClick compares the clicked view against each field,
 * and onMenuItemClick compares item ids.
 */
public class CampaignFragment extends Fragment implements View.OnClickListener, Toolbar.OnMenuItemClickListener {
    private static final String ARG_COLUMN_COUNT = "ARG_COUNT_COLUMN";
    private static final String ARG_ORIGIN = "ARG_ORIGIN";
    private static final String ARG_IDENTIFIER = "ARG_IDENTIFIER";
    /**
     * Holds the banner image address that Picasso loads into imgBarner.
     */
    private static final String ARG_BARNER = "ARG_BARNER";
    private static String columnBarner;
    private SearchViewModel mViewModel;
    /**
     * Log lines are tagged with SearchFragment's simple name, not this class's.
     */
    private static String tag = SearchFragment.class.getSimpleName();
    private ImageView imgBarner;
    /**
     * Static, so the static updateListCheck can reach the drawer's category rows; each new view
     * replaces it.
     */
    static RecyclerView listCategories;
    private String param_identifier;
    private String param_origin;
    private Category mCategory;
    private FlashSale mSale;
    RecyclerView listProducts;
    static TextView txtFilter;
    private SortOrder order;
    private List<SearchCriteria> criteriaList = new ArrayList<>();
    /**
     * Starts false with a two-column grid; onClick flips it together with the span count and
     * passes it to the adapter.
     */
    private boolean isList = false;
    private static boolean isTranslationVisible = false;
    Button btnFilter;
    ImageView imgSort;
    Toolbar toolbar;
    private StaggeredGridLayoutManager gridLayoutManager;
    private int param_columnCount;
    static int width;
    private ProgressBar progressBar;
    ProgressBar imgProgressBar,subCatProgress,bottomProgressBar;
    SwipeRefreshLayout refreshLayout;
    /**
     * Pages are numbered from 1; the value is 0 only until the first search. The scroll listeners
     * raise it before calling search, and a failed scroll load lowers it again.
     */
    private int PAGE_NUM = 0;
    /**
     * total_count from the last reply; search compares it with the next page's offset to decide
     * whether paging should stop.
     */
    private int TOTAL = 0;
    /**
     * True only while a scroll-triggered load is between onStart and onStop, so repeated
     * bottom-of-list events don't stack requests.
     */
    private boolean isLoading = false;
    EditText edtHigh, edtLow;
    /**
     * Upper price bound; -1, or any value not above 0, means load sends no upper filter.
     */
    private int FILTER_HIGH = -1;
    /**
     * Lower price bound; load always sends it, so 0 lets every price through.
     */
    private int FILTER_LOW = 0;
    DrawerLayout drawer;
    /**
     * One list shared with productRecyclerViewAdapter; load edits it in place and notifies the
     * adapter rather than replacing it.
     */
    private List<Product> productList = new ArrayList<>();
    MyProductRecyclerViewAdapter productRecyclerViewAdapter;
    private Category category =null;
    private int PAGE_SIZE = Variable.PAGE_SIZE;
    NavigationView navigationView;
    private View headerView;
    private String param_barnner;
    /**
     * Static so setupBadge can refresh the badge without an instance; it stays null until a view
     * has been created.
     */
    private static TextView textCartItemCount;
    ImageButton btnCloseRefine;
    Button btnRefine;
    NestedScrollView scrollView;
    FloatingActionButton fabUp;
    private String title;
    public CampaignFragment() {
    }

    public CampaignFragment(Category category, String title) {
       this.category = category;
       this.title = title;
    }

    /**
     * All state goes into the arguments bundle, which Android keeps when it recreates the fragment
     * through the empty constructor. origin should be the simple name of Category or FlashSale so
     * that onCreate can pick a parser for identifier.
     */
    public static CampaignFragment newInstance (String barnner, String origin, String identifier) {
        CampaignFragment fragment = new CampaignFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BARNER, barnner);
        args.putString(ARG_ORIGIN, origin);
        args.putString(ARG_IDENTIFIER, identifier);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param_origin = getArguments().getString(ARG_ORIGIN);
            param_identifier = getArguments().getString(ARG_IDENTIFIER);
            param_barnner = getArguments().getString(ARG_BARNER);
            // The origin decides how the identifier JSON is read; any other origin leaves
            // mCategory null.
            if(param_origin.equals(Category.class.getSimpleName()) ) {
                Log.i(tag,"The identifier is "+param_identifier);
                 mCategory = new Gson().fromJson(param_identifier,Category.class);
            }else if (param_origin.equals(FlashSale.class.getSimpleName())){
                mSale = new Gson().fromJson(param_identifier,FlashSale.class);
                // A flash sale is queried as a category whose id is the sale's id, trimmed and
                // parsed; an id that isn't an integer throws NumberFormatException here.
                mCategory = new Category(Integer.parseInt(mSale.getId().trim()));
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_campaign, container, false);
        listProducts = view.findViewById(R.id.listProducts);
        scrollView = view.findViewById(R.id.scroll);
        listCategories = view.findViewById(R.id.listCategories);
        txtFilter = view.findViewById(R.id.txtFilter);
        btnFilter = view.findViewById(R.id.btnFilter);
        imgSort = view.findViewById(R.id.imgOrder);
        toolbar = view.findViewById(R.id.toolbar);
        subCatProgress = view.findViewById(R.id.subProgress);
        edtHigh = view.findViewById(R.id.edtHigh);
        edtLow = view.findViewById(R.id.edtLow);
        refreshLayout = view.findViewById(R.id.swipeRefresh);
        listProducts.getRecycledViewPool().setMaxRecycledViews(0, Variable.RECYCLE_MAX);
        gridLayoutManager = new StaggeredGridLayoutManager(param_columnCount, StaggeredGridLayoutManager.VERTICAL);
        width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        double newWidth = width * 0.7; //percentage of screen width
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)newWidth, FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.RIGHT);
        params.setMargins(0,0,-(int)newWidth,0);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up again. The price fields, the drawer's progress bar and the category
        // list come from the navigation header and replace the lookups made in onCreateView.
        listProducts = view.findViewById(R.id.listProducts);
        txtFilter = view.findViewById(R.id.txtFilter);
        navigationView = view.findViewById(R.id.nav_view);
        drawer = view.findViewById(R.id.drawer_layout);
        fabUp = view.findViewById(R.id.fabUp);
        btnFilter = view.findViewById(R.id.btnFilter);
        imgSort = view.findViewById(R.id.imgOrder);
        toolbar = view.findViewById(R.id.toolbar);
        imgBarner = view.findViewById(R.id.imgBarner);
        subCatProgress = view.findViewById(R.id.subProgress);
        headerView = navigationView.getHeaderView(0);
        edtHigh = headerView.findViewById(R.id.edtHigh);
        edtLow = headerView.findViewById(R.id.edtLow);
        bottomProgressBar = view.findViewById(R.id.progressBottom);
        progressBar = headerView.findViewById(R.id.progress);
        imgProgressBar = view.findViewById(R.id.imgProgress);
        listCategories = headerView.findViewById(R.id.listFilteredCategories);
        listCategories.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        // Both filter adapters get empty callbacks. filteredCategoriesAdapter is shown only until
        // displayCategories succeeds and puts a CategorySelectAdapter in its place.
        filteredCategoriesAdapter  = new CategoryFilterAdapter(view.getContext(), filteredCategories, new CategorySelectedCallBack() {
            @Override
            public void onCategorySelected(Category category, int position) {

            }
        });
        filterAttributeAdapter = new AttributeFilterAdapter(view.getContext(), filteredOptions, new AttributeOptionAdapterCallback() {
            @Override
            public void onAttributeOptionSelected(AttributeOption option) {

            }
        });
        listCategories.setAdapter(filteredCategoriesAdapter);
        btnCloseRefine = navigationView.findViewById(R.id.imgBtnClose);
        btnRefine = navigationView.findViewById(R.id.btnRefine);
        refreshLayout = view.findViewById(R.id.swipeRefresh);
        // Two columns to start, matching isList being false; onClick switches between 2 and 1.
        gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        listProducts.setLayoutManager(gridLayoutManager);
        productRecyclerViewAdapter = new MyProductRecyclerViewAdapter(view.getContext(),productList,isList );

        width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        double newWidth = width * 0.7; //percentage of screen width
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)newWidth, FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.RIGHT);
        params.setMargins(0,0,-(int)newWidth,0);
        //check for flash sale
        if (param_origin.equals(FlashSale.class.getSimpleName())){
            //product
            navigationView.setVisibility(View.GONE);
            // For a flash sale the refine drawer is hidden and the banner shown, so the sale's own
            // id is the only category filter.
            imgBarner.setVisibility(View.VISIBLE);
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorRed));
            //set the title
            toolbar.setTitle(R.string.flash_sales);
            // fake the category
            filteredCategories.clear();
            // filteredCategories is cleared first so that load puts the sale id alone in
            // category_id.
            filteredCategories.add(mCategory);
            // search the first page
            PAGE_NUM = 1;
            // search only starts the request. The adapter built on the next line is the one set on
            // listProducts and notified when the reply arrives, and it wraps the same productList.
            search(view.getContext(), PAGE_NUM, false);
            productRecyclerViewAdapter = new MyProductRecyclerViewAdapter(view.getContext(),productList,isList );
        }
        else if (param_origin.equals(Category.class.getSimpleName())) {
            //categories
            productRecyclerViewAdapter = new MyProductRecyclerViewAdapter(view.getContext(),productList,isList );
            // With no category nothing is searched and the title is left as it is.
            if (mCategory != null){
                //add this category to filter
                filteredCategories.add(mCategory);
                toolbar.setTitle(mCategory.getName());
                PAGE_NUM = 1;
                search(view.getContext(), PAGE_NUM, false);
            }
        }
        // Analytics payload for this screen, sent through Methods.logEvent once the banner request
        // has started.
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "CATEGORY");
        bundle.putString("screen_class", CampaignFragment.class.getSimpleName());
        // Either outcome hides the banner spinner; if loading fails, Picasso shows the splash logo
        // instead.
        Picasso.get()
                .load(param_barnner)
                .error(R.mipmap.splash_logo)
                .priority(Picasso.Priority.HIGH)
                .transform(PagerAdapter.getTransformation(DashActivity.WIDTH))
                .into(imgBarner, new Callback() {
                    @Override
                    public void onSuccess() {
                        imgProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        imgProgressBar.setVisibility(View.GONE);
                    }
                });
        Methods.logEvent(view.getContext(),bundle, "screen_view");
        /*TRACKING*/
        DashActivity.navView.setVisibility(View.GONE);
        edtHigh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Parsed again after every edit. Text that is empty or not a whole number resets
                // the bound to -1, which load treats as no upper limit. The value only takes
                // effect on the next search.
                try {
                    FILTER_HIGH = Integer.parseInt(s.toString().trim());
                }catch (NumberFormatException nfe){
                    FILTER_HIGH = -1;
                }
            }
        });
        edtLow.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same as the upper bound, except that a bad value falls back to 0, the lowest
                // bound load sends.
                try {
                    FILTER_LOW = Integer.parseInt(s.toString().trim());
                }catch (NumberFormatException nfe){
                    FILTER_LOW = 0;
                }
            }
        });
        listProducts.setAdapter(productRecyclerViewAdapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 1, and a non-scrolling search replaces
                // productList rather than appending to it.
                PAGE_NUM = 1;
                search(view.getContext(),PAGE_NUM, false);
            }
        });
        DashActivity.navView.show(Variable.ID_HOME,true);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // At the bottom of the scroll view the next page is requested, unless a page is
                // still loading: this can fire on many scroll events in a row.
                if (!scrollView.canScrollVertically(1)) {
                    if (!isLoading) {
                        PAGE_NUM++;
                        search(view.getContext(),PAGE_NUM, true);
                    }
                    fabUp.setVisibility(View.VISIBLE);
                }else if (scrollView.canScrollVertically(0)) {
                    fabUp.setVisibility(View.VISIBLE);
                }else if (!scrollView.canScrollVertically(0)) {
                    fabUp.setVisibility(View.GONE);
                }
            }
        });
        listProducts.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Same paging rule for when the product list scrolls by itself. It runs on scroll
                // state changes, such as a fling settling, not on every pixel moved.
                if (!listProducts.canScrollVertically(1)) {
                    if (!isLoading) {
                        PAGE_NUM++;
                        search(view.getContext(),PAGE_NUM, true);
                    }
                    fabUp.setVisibility(View.VISIBLE);
                }else if (listProducts.canScrollVertically(0)){
                    fabUp.setVisibility(View.VISIBLE);
                }else if (!listProducts.canScrollVertically(0)){
                    fabUp.setVisibility(View.GONE);
                }
            }
        });
        // load categories
        displayCategories(view.getContext(),listCategories, progressBar);
        // The menu is inflated first because the cart badge sits inside the cart item's action
        // view.
        DashActivity.setToolbarHome(toolbar, getActivity());
        toolbar.inflateMenu(R.menu.products_menu);
        final MenuItem menuItem =  toolbar.getMenu().findItem(R.id.itemCart);
        View actionView = menuItem.getActionView();
        textCartItemCount = actionView.findViewById(R.id.cart_badge);
        textCartItemCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DashActivity.doFragmentTransaction(CartFragment.newInstance());
            }
        });
        setupBadge(view.getContext());
        // An item with a custom action view doesn't pass its clicks to the menu listener, so they
        // are forwarded to onMenuItemClick here.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuItemClick(menuItem);
            }
        });
        toolbar.setOnMenuItemClickListener(this);
        txtFilter.setOnClickListener(this);
        btnFilter.setOnClickListener(this);
        imgSort.setOnClickListener(this);
        btnRefine.setOnClickListener(this);
        btnCloseRefine.setOnClickListener(this);
        fabUp.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Toggles between list and grid. The adapter takes the new isList and notifyItemRangeChanged
        // rebinds the rows so they pick up the new layout.
        if (v == imgSort){
            // this should be the listing
            isList = !isList;
            productRecyclerViewAdapter.isList = isList;
            // The span count goes 2, 1, 2 and stays in step with isList.
            if (gridLayoutManager.getSpanCount() == 2){
                gridLayoutManager.setSpanCount(1);
            }else {
                gridLayoutManager.setSpanCount(2);
            }
            productRecyclerViewAdapter.notifyItemRangeChanged(0,productRecyclerViewAdapter.getItemCount());
        }else if (btnFilter == v){
            // The filter button and the drawer's close button both toggle the right-hand drawer.
            if (drawer.isDrawerOpen(Gravity.RIGHT)){
                drawer.closeDrawer(Gravity.RIGHT);
            }else {
                drawer.openDrawer(Gravity.RIGHT);
            }

        }else if (btnCloseRefine == v){
            if (drawer.isDrawerOpen(Gravity.RIGHT)){
                drawer.closeDrawer(Gravity.RIGHT);
            }else {
                drawer.openDrawer(Gravity.RIGHT);
            }
        }else if (v == btnRefine){
            // Refine runs a fresh page-1 search with the current price bounds and chosen category,
            // then closes the drawer.
            PAGE_NUM = 1;
            search(v.getContext(),PAGE_NUM, false);
            drawer.closeDrawer(Gravity.RIGHT);
        }else if (fabUp == v){
            // With five or fewer products the list isn't scrolled, but the button is hidden either
            // way.
            if (productList.size() > 5) {
                listProducts.scrollToPosition(0);
            }
            fabUp.setVisibility(View.GONE);
        }
    }
    private CategoryFilterAdapter filteredCategoriesAdapter;
    private AttributeFilterAdapter  filterAttributeAdapter;
    /**
     * load uses only the first entry as category_id, and selecting a category keeps the list at
     * one entry.
     */
    List<Category> filteredCategories = new ArrayList<>();
    List<Attribute>  filteredAttributes  = new ArrayList<>();
    List<AttributeOption> filteredOptions = new ArrayList<>();
    /**
     * Fetches the active, menu-visible categories whose parent_id is mCategory's id and shows them
     * as selectable rows in the drawer. Picking a row makes it the only entry in
     * filteredCategories and unchecks the other rows, so the next refine searches that
     * subcategory. The progress bar passed in is shown while the request runs and hidden on
     * success or error.
     */
    public void displayCategories(Context context, RecyclerView listCategories, ProgressBar subCatProgress){
        List<SearchCriteria> criteriaList = new ArrayList<>();
        criteriaList.add(new SearchCriteria(new SearchFilter(mCategory.getId()+"","parent_id", SearchFilter.ConditionType.eq)));
        criteriaList.add(new SearchCriteria(new SearchFilter("1","is_active", SearchFilter.ConditionType.eq)));
        criteriaList.add(new SearchCriteria(new SearchFilter("1","include_in_menu", SearchFilter.ConditionType.eq)));
        FetchCategories fetchCategories = new FetchCategories(getActivity(), SearchCriteria.buildAndQueryParams(criteriaList), new RequestCallback() {
            @Override
            public void onStart() {
                subCatProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(JSONObject object) {

            }

            @Override
            public void onSuccess(String response) {
                Log.i(tag,"The response is "+response);
                subCatProgress.setVisibility(View.GONE);
                CategorySearch search = new Gson().fromJson(response,CategorySearch.class);
                CategorySelectAdapter categorySelectAdapter = new CategorySelectAdapter(context,
                        Converter.convertFromMagCategoryListToCategoryList(search.getItems()), SearchFragment.class.getSimpleName(), new CategorySelectedCallBack() {
                    @Override
                    public void onCategorySelected(Category category, int position) {
                        // size is the number of rows in the reply, counted again from the same
                        // items the adapter was given.
                        updateListCheck(Converter.convertFromMagCategoryListToCategoryList(search.getItems()).size(), position);
                        filteredCategories.clear();
                        filteredCategories.add(category);
                    }
                });
                listCategories.setAdapter(categorySelectAdapter);
            }

            @Override
            public void onError(VolleyError err) {
                subCatProgress.setVisibility(View.GONE);
                Log.i(tag,"The err is "+err.toString());
                Log.i(tag,"The FetchCat error toString network is "+err.toString());
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onStop() {

            }
        });
        fetchCategories.execute();
    }

    /**
     * Works out the offset of a page, then loads it. Every page asks for the full PAGE_SIZE, since
     * the shop places page n at (n - 1) * pageSize; the last page simply comes back shorter.
     */
    public void search(Context context, int PAGE_NUM, boolean isScrolling){
        int offset = 0;
        int page_size= PAGE_SIZE;
        // Page n starts after n - 1 full pages; with a page size of 20, page 3 starts at offset
        // 40.
        if (PAGE_NUM>1){
            Log.i(tag,"The page num is more than  1");
            offset = (PAGE_NUM-1)*page_size;
        }
        Log.i(tag,"The total = "+TOTAL+" The page num is "+PAGE_NUM+" the size is "+page_size);
        if (isScrolling) {
            // A scroll page is fetched only when items remain past its offset. With TOTAL 45 and
            // size 20, page 3 (offset 40) loads and page 4 (offset 60) doesn't. Non-scroll
            // searches skip this check, so a first load or refresh runs even while TOTAL is 0.
            if (TOTAL > offset) {
                load(context, PAGE_NUM, isScrolling, page_size);
            } else {
                // Nothing is left to load, so the spinners are turned off. PAGE_NUM keeps the
                // value the scroll listener raised it to.
                refreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }
        }else {
            load(context, PAGE_NUM, isScrolling, page_size);
        }
    }

    /**
     * Builds the product query from the current filter fields and runs it. The reply replaces
     * productList for a non-scrolling load and is appended for a scrolling one. The PAGE_NUM
     * parameter shadows the field.
     */
    void load(Context context, int PAGE_NUM, boolean isScrolling,int page_size){
        List<SearchCriteria> criteriaList = new ArrayList<>();
        // Every query requires status 1.
        criteriaList.add(new SearchCriteria(new SearchFilter("1","status", SearchFilter.ConditionType.eq)));
        if (filteredCategories.size()>0) {
            criteriaList.add(new SearchCriteria(new SearchFilter("" + filteredCategories.get(0).getId(), "category_id", SearchFilter.ConditionType.eq)));
        }
        // Each attribute adds one criteria, holding an equality filter for each option value
        // chosen.
        if (filteredAttributes.size()>0){
            for (int j = 0; j < filteredAttributes.size(); j++) {
                List<SearchFilter> searchFilters = new ArrayList<>();
                SearchCriteria criteria = new SearchCriteria(searchFilters);
                for (int i = 0; i < filteredAttributes.get(j).getFilteredOptions().size(); i++) {
                    searchFilters.add(new SearchFilter("" + filteredAttributes.get(j).getFilteredOptions().get(i).getValue(), filteredAttributes.get(j).getAttribute_code(), SearchFilter.ConditionType.eq));
                }
                criteriaList.add(criteria);
            }
        }
        // The upper bound goes on both special_price and price in one criteria; with FILTER_HIGH
        // 500 both are sent as lteq 500.
        if (FILTER_HIGH >0){
            //if filter add high price
            List<SearchFilter> filters = new ArrayList<>();
            filters.add(new SearchFilter(""+FILTER_HIGH,"special_price", SearchFilter.ConditionType.lteq));
            filters.add(new SearchFilter(""+FILTER_HIGH,"price", SearchFilter.ConditionType.lteq));
            criteriaList.add(new SearchCriteria(filters));
        }
        // The lower bound is always added the same way, so with the default 0 it is sent as gteq 0
        // on both fields.
        List<SearchFilter> filters = new ArrayList<>();
        filters.add(new SearchFilter(""+FILTER_LOW,"special_price", SearchFilter.ConditionType.gteq));
        filters.add(new SearchFilter(""+FILTER_LOW,"price", SearchFilter.ConditionType.gteq));
        criteriaList.add(new SearchCriteria(filters));
        // Both visibility values share one criteria.
        List<SearchFilter> visibilityFilters = new ArrayList<>();
        visibilityFilters.add(new SearchFilter("4", "visibility"));
        visibilityFilters.add(new SearchFilter("3", "visibility"));
        criteriaList.add(new SearchCriteria(visibilityFilters));
        Log.i(tag,"The search criteria is "+SearchCriteria.buildAndQueryParams(criteriaList, page_size,PAGE_NUM));
        FetchProducts fetchProducts = new FetchProducts(context, SearchCriteria.buildAndQueryParams(criteriaList, page_size, PAGE_NUM), new RequestCallback() {
            @Override
            public void onStart() {
                // isLoading is set only for scroll loads, so a refresh or refine load does not
                // hold back paging.
                if (isScrolling) {
                    isLoading = true;
                }
                // Later pages use the bottom spinner and page 1 uses the pull-to-refresh spinner,
                // matching the branches in onSuccess.
                if (PAGE_NUM>1){
                    bottomProgressBar.setVisibility(View.VISIBLE);
                }else {
                    refreshLayout.setRefreshing(true);
                }
            }

            @Override
            public void onSuccess(JSONObject object) {
                Log.i(tag,"The response string is "+object);
            }

            @Override
            public void onSuccess(String response) {
                if (PAGE_NUM>1){
                    bottomProgressBar.setVisibility(View.GONE);
                }else {
                    refreshLayout.setRefreshing(false);
                }
                Log.i(tag,"The response string is "+response);
                ProductSearch productSearch = new Gson().fromJson(response, ProductSearch.class);
                // TOTAL is taken from every reply, so later scroll checks use the count for the
                // current filters.
                TOTAL = productSearch.getTotal_count();
                productRecyclerViewAdapter.notifyDataSetChanged();
                if (!isScrolling){
                    // The loop removes from the front while i rises and the size falls, so it ends
                    // partway. With 6 items it removes 3 (at i 0, 1 and 2 the sizes are 6, 5 and
                    // 4), and clear() then drops the other 3.
                    for (int i=0;i<productList.size();i++){
                        productList.remove(0);
                        productRecyclerViewAdapter.notifyItemRemoved(0);
                    }
                    productList.clear();
                }

                // Converted items are appended; after a non-scroll load the list is empty here, so
                // it ends up holding just this page.
                productList.addAll(Converter.convertListMagProductToProduct(productSearch.getItems()));
                productRecyclerViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError err) {
                refreshLayout.setRefreshing(false);
                // A failed scroll page is asked again on the next scroll to the bottom.
                if (isScrolling) {
                    // The parameter shadows the field, so the field is set through
                    // CampaignFragment.this. Setting it to this page minus one makes the next
                    // bottom scroll ask for the same page again.
                    CampaignFragment.this.PAGE_NUM = PAGE_NUM - 1;
                    bottomProgressBar.setVisibility(View.GONE);
                }
                Log.i(tag,"The response string is "+err.toString());
            }

            @Override
            public void onCancelled() {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onStop() {
                refreshLayout.setRefreshing(false);
                // Clearing isLoading for scroll loads lets the next bottom event request another
                // page.
                if (isScrolling) {
                    isLoading = false;
                }
            }
        });
        fetchProducts.execute();
    }
    /**
     * Unchecks every category row except the one at position. A row with no attached view, such
     * as an off-screen row, is skipped.
     */
    public static void updateListCheck(int size, int position) {
        // Each position except the selected one is visited, including positions that have no view
        // at the moment.
        for(int i=0; i<size; i++){
            if(i != position) {
                try{
                    // findViewByPosition returns null for a row with no view, and the resulting
                    // NullPointerException skips that row.
                    CheckBox checkBox = listCategories.getLayoutManager().findViewByPosition(i).findViewById(R.id.chkName);
                    checkBox.setChecked(false);
                }catch (NullPointerException npe){
                    Log.e(tag,"The error is  "+npe.toString());
                    continue;
                }
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Both items open a new fragment through DashActivity; returning true marks every click as
        // handled, including ids that match neither item.
        if (item.getItemId() == R.id.itemCart){
            DashActivity.doFragmentTransaction(new CartFragment());
        }else if (item.getItemId() == R.id.itemSearch){
            DashActivity.doFragmentTransaction(new SearchFragment());
        }
        return true;
    }

    /**
     * Static, so it can be called without an instance; it updates whichever badge was found last
     * and does nothing before any view exists. An empty cart hides the badge, otherwise the badge
     * shows the quantity.
     */
    public static void setupBadge(Context context) {
        if (textCartItemCount != null) {
           // show the badge only when the cart has items
            if (Cart.getCartQty(context) == 0) {
                if (textCartItemCount.getVisibility() != View.GONE) {
                    textCartItemCount.setVisibility(View.GONE);
                }
            } else {
                // Cart.getCartQty is read a second time to get the text.
                textCartItemCount.setText(String.valueOf(Cart.getCartQty(context)));
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
