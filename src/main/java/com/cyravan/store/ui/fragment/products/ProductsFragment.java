/*
 * Shows a paged, filterable grid of shop products for either a category or a flash sale, picked by
 * the origin and JSON identifier that newInstance puts into the arguments. onCreate parses those
 * arguments into mCategory (and mSale for a sale). onViewCreated wires the views, price watchers,
 * drawer filters and listeners, then requests page 1 through search(), which decides whether to
 * call load(); load() builds the search criteria and runs FetchProducts. Responses set TOTAL and
 * fill productList, and a bottom scroll asks for the next page while isLoading is false. For a
 * flash sale, a one-second CountDownTimer restarts itself to show the time left, and static views
 * and helpers let other classes close the sort overlay, uncheck rows and refresh the cart badge.
 */
package com.cyravan.store.ui.fragment.products;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import androidx.cardview.widget.CardView;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * A fragment representing a list of Items.
 */
public class ProductsFragment extends Fragment implements View.OnClickListener, Toolbar.OnMenuItemClickListener {

    /**
     * Keys of the arguments Bundle. ARG_ORIGIN holds the simple class name that selects category
     * or flash-sale mode, and ARG_IDENTIFIER holds the matching object as JSON.
     */
    private static final String ARG_COLUMN_COUNT = "ARG_COUNT_COLUMN";
    private static final String ARG_ORIGIN = "ARG_ORIGIN";
    private static final String ARG_IDENTIFIER = "ARG_IDENTIFIER";

    private List<SearchCriteria> criteriaList = new ArrayList<>();

    /**
     * The static fields below are shared by every ProductsFragment. The static helpers below act
     * on the views of the fragment whose view was created last.
     */
    private Category mCategory = null;
    MyProductRecyclerViewAdapter productRecyclerViewAdapter;
    RecyclerView listProducts;
    static RecyclerView listCategories;
    private StaggeredGridLayoutManager gridLayoutManager;
    static RecyclerView listOrder;
    /**
     * False shows a two-column grid and true a one-column list; imgSort flips it and copies it
     * into the adapter.
     */
    private boolean isList = false;
    static TextView txtFilter;
    private static TextView textCartItemCount;
    Button btnFilter;
    static View darkOverLay;
    ImageView imgSort;
    private ImageView imgBarner;
    TextView txtWhen, txtHrs, txtMin, txtSec;
    Toolbar toolbar;
    SwipeRefreshLayout refreshLayout;
    DrawerLayout drawer;
    private SortOrder order;
    private FlashSale mSale;
    private SearchViewModel mViewModel;
    NavigationView navigationView;
    EditText edtLow, edtHigh;
    /**
     * Screen width in pixels, read again each time a view is created.
     */
    static int width;
    ImageButton btnCloseRefine;
    Button btnRefine;


    private int param_columnCount;

    /**
     * 1-based number of the page last requested. The first search, a swipe refresh and the refine
     * button set it to 1; each bottom scroll adds one, and a failed scroll load takes it back.
     */
    private int PAGE_NUM = 0;
    /**
     * True only between onStart and onStop of a scroll-triggered request, so the scroll listener
     * does not ask for the next page while one is still on its way.
     */
    private boolean isLoading = false;
    /**
     * Result count from the last successful response; search() compares the next page's offset
     * against it before loading more.
     */
    private int TOTAL = 0;
    /**
     * FILTER_HIGH of -1 means no upper price bound, while FILTER_LOW is always sent and defaults
     * to 0. Typing 500 in edtHigh sets FILTER_HIGH to 500, and clearing the field sets it back to
     * -1.
     */
    private int FILTER_HIGH = -1, FILTER_LOW = 0;
    private String param_origin, param_identifier;
    private static String tag = SearchFragment.class.getSimpleName();
    CardView cardFlash; // It is present when dealing with flash sales stuff
    FloatingActionButton fabUp;
    private View headerView;
    ProgressBar bottomProgressBar;
    /**
     * Kept so that onDestroyView can cancel the self-restarting countdown.
     */
    private CountDownTimer flashTimer;


    ProgressBar subCatProgress;

    /**
     * Products on screen. A non-scroll load replaces its contents and a scroll load appends to
     * them.
     */
    private List<Product> productList = new ArrayList<>();
    private Category category = null;
    private String title;
    /**
     * Used both as the number of results requested per page and as the step between page offsets.
     */
    private int PAGE_SIZE = Variable.PAGE_SIZE;

    private ProgressBar progressBar;
    private static boolean isTranslationVisible = false;

    private CategoryFilterAdapter filteredCategoriesAdapter;
    private AttributeFilterAdapter filterAttributeAdapter;
    /**
     * load() only reads index 0 as the category filter, and the subcategory callback keeps exactly
     * one entry here. filteredAttributes turns each attribute's selected options into one
     * criteria.
     */
    List<Category> filteredCategories = new ArrayList<>();
    List<Attribute> filteredAttributes = new ArrayList<>();
    List<AttributeOption> filteredOptions = new ArrayList<>();


    /**
     * Android recreates fragments through this public no-argument constructor and restores only
     * the arguments Bundle, so mode and subject travel through newInstance.
     */
    public ProductsFragment() {
        // Required empty public constructor
    }

    public ProductsFragment(Category category, String title) {
        super();
        this.category = category;
        this.title = title;
    }

    /**
     * Builds a fragment whose mode and subject travel in the arguments. The origin should be the
     * simple class name of Category or FlashSale, and the identifier that object as Gson JSON,
     * because onCreate parses it back that way.
     */
    @SuppressWarnings("unused")
    public static ProductsFragment newInstance(int columnCount, String origin, String identifier) {
        ProductsFragment fragment = new ProductsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putString(ARG_ORIGIN, origin);
        args.putString(ARG_IDENTIFIER, identifier);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hides the selection mark on the sort rows 0 to size - 1 of the last-created listOrder. Each
     * of those positions must have a laid-out row, since the view from findViewByPosition is used
     * without a check.
     */
    public static void uncheckAll(int size) {
        for (int i = 0; i < size; i++) {
            View itemView = listOrder.getLayoutManager().findViewByPosition(i);
            ImageView imgSelected = itemView.findViewById(R.id.imgSelected);
            imgSelected.setVisibility(View.GONE);

        }
    }

    /**
     * Reads the mode from the arguments. A category origin turns the JSON into mCategory directly.
     * A flash-sale origin turns it into mSale and builds mCategory from the sale's id, so the
     * sale's products are searched by that category id. Any other origin leaves both null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            param_columnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            param_origin = getArguments().getString(ARG_ORIGIN);
            param_identifier = getArguments().getString(ARG_IDENTIFIER);

            if (param_origin.equals(Category.class.getSimpleName())) {
                Log.i(tag, "The identifier is " + param_identifier);
                mCategory = new Gson().fromJson(param_identifier, Category.class);

            } else if (param_origin.equals(FlashSale.class.getSimpleName())) {
                mSale = new Gson().fromJson(param_identifier, FlashSale.class);
                // The sale id must be a whole number once trimmed: " 42 " gives 42, and anything
                // else makes Integer.parseInt throw NumberFormatException.
                mCategory = new Category(Integer.parseInt(mSale.getId().trim()));

            }
        }

    }

    /**
     * Inflates the layout and finds the views. onViewCreated looks most of them up again and
     * replaces the layout manager set up here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_products, container, false);
        listProducts = v.findViewById(R.id.listProducts);
        listOrder = v.findViewById(R.id.listOrder);
        listCategories = v.findViewById(R.id.listCategories);
        txtFilter = v.findViewById(R.id.txtFilter);
        btnFilter = v.findViewById(R.id.btnFilter);
        darkOverLay = v.findViewById(R.id.viewBlackOverLay);
        imgSort = v.findViewById(R.id.imgOrder);
        toolbar = v.findViewById(R.id.toolbar);
        subCatProgress = v.findViewById(R.id.subProgress);
        cardFlash = v.findViewById(R.id.cardSuperDeal);
        edtHigh = v.findViewById(R.id.edtHigh);
        edtLow = v.findViewById(R.id.edtLow);
        txtWhen = v.findViewById(R.id.txtWhen);
        txtHrs = v.findViewById(R.id.txtHrs);
        txtMin = v.findViewById(R.id.txtMins);
        txtSec = v.findViewById(R.id.txtSecs);
        refreshLayout = v.findViewById(R.id.swipeRefresh);

        // Lets the pool keep up to Variable.RECYCLE_MAX spare rows of view type 0, so a long
        // scroll can reuse rows instead of inflating new ones.
        listProducts.getRecycledViewPool().setMaxRecycledViews(0, Variable.RECYCLE_MAX);
        // Uses the column count from the arguments; onViewCreated replaces this manager with a
        // fixed two-column one.
        gridLayoutManager = new StaggeredGridLayoutManager(param_columnCount, StaggeredGridLayoutManager.VERTICAL);
        width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int testWidth = (int) (width * 0.70);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(testWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        params.setMargins(0, 0, -testWidth, 0);


        return v;
    }

    /**
     * Closes the sort list and its overlay on the last-created view. While isTranslationVisible is
     * false it also writes text into txtFilter, so tapping the overlay, which passes an empty
     * string, blanks the label.
     */
    public static void dismissLay(String text) {
        darkOverLay.setVisibility(View.GONE);
        listOrder.setVisibility(View.GONE);

        if (!isTranslationVisible) {
            txtFilter.setText(text);
        }

    }

    /**
     * Wires the fragment once its view exists: views, the mode-specific setup, the price watchers,
     * paging, subcategory loading, the toolbar with its cart badge, and the click listeners. It
     * reads param_origin without a null check, so the fragment needs the arguments that
     * newInstance sets.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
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
        imgBarner = view.findViewById(R.id.imgBarner);
        subCatProgress = view.findViewById(R.id.subProgress);
        headerView = navigationView.getHeaderView(0);
        // The price fields are looked up again inside the navigation header, replacing the ones
        // found in onCreateView, so the watchers below attach to the drawer's fields.
        edtHigh = headerView.findViewById(R.id.edtHigh);
        edtLow = headerView.findViewById(R.id.edtLow);
        bottomProgressBar = view.findViewById(R.id.progressBottom);
        progressBar = headerView.findViewById(R.id.progress);
        listCategories = headerView.findViewById(R.id.listFilteredCategories);
        // The subcategory filter is a vertical list inside the drawer header.
        listCategories.setLayoutManager(new LinearLayoutManager(view.getContext(),LinearLayoutManager.VERTICAL,false));

        filteredCategoriesAdapter = new CategoryFilterAdapter(view.getContext(), filteredCategories, new CategorySelectedCallBack() {
            @Override
            public void onCategorySelected(Category category, int position) {

            }
        });
        filterAttributeAdapter = new AttributeFilterAdapter(view.getContext(), filteredOptions, new AttributeOptionAdapterCallback() {
            @Override
            public void onAttributeOptionSelected(AttributeOption option) {

            }
        });
        // Shows filteredCategories until displayCategories replaces this adapter with one built
        // from the fetched subcategories.
        listCategories.setAdapter(filteredCategoriesAdapter);
        btnCloseRefine = navigationView.findViewById(R.id.imgBtnClose);
        btnRefine = navigationView.findViewById(R.id.btnRefine);
        refreshLayout = view.findViewById(R.id.swipeRefresh);

        // Always starts with two columns, whatever the argument said; imgSort switches between 2
        // and 1.
        gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        listProducts.setLayoutManager(gridLayoutManager);
        productRecyclerViewAdapter = new MyProductRecyclerViewAdapter(view.getContext(), productList, isList);
        width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int testWidth = (int) (width * 0.70);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(testWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        params.setMargins(0, 0, -testWidth, 0);

        // Flash-sale mode hides the refine drawer, shows the sale card and banner, and restricts
        // the search to the sale's category before requesting page 1.
        if (param_origin.equals(FlashSale.class.getSimpleName())) {
            navigationView.setVisibility(View.GONE);
            cardFlash.setVisibility(View.VISIBLE);
            imgBarner.setVisibility(View.VISIBLE);
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorRed));
            toolbar.setTitle(R.string.flash_sales);

            filteredCategories.clear();
            filteredCategories.add(mCategory);

            // Page 1 goes out with isScroll false, so its result replaces productList and sets
            // TOTAL.
            PAGE_NUM = 1;
            search(view.getContext(), PAGE_NUM, false);
            productRecyclerViewAdapter = new MyProductRecyclerViewAdapter(view.getContext(), productList, isList);
            cardFlash.setVisibility(View.VISIBLE);
            // Both sale dates must match this pattern of year-month-day and 24-hour time with
            // seconds, or parse throws ParseException.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            try {
                Date endDate = simpleDateFormat.parse(mSale.getEnd_date());
                Date startDate = simpleDateFormat.parse(mSale.getStart_date());

                Calendar endSale = Calendar.getInstance();
                // Date.getYear() counts from 1900 and getMonth() from 0, which is the same month
                // base Calendar uses, so adding 1900 to the year is the only adjustment needed.
                endSale.set(endDate.getYear() + 1900, endDate.getMonth(), endDate.getDate(), endDate.getHours(), endDate.getMinutes(), endDate.getSeconds());
                Calendar startSale = Calendar.getInstance();
                startSale.set(startDate.getYear() + 1900, startDate.getMonth(), startDate.getDate(), startDate.getHours(), startDate.getMinutes(), startDate.getSeconds());

                // These two flags only feed the log line below.
                boolean isAfter = endSale.after(Calendar.getInstance());
                boolean isBefore = startSale.before(Calendar.getInstance());

                Log.i(tag, "The date is : " + endSale.getTime().toGMTString() + "\n The calendar is " + Calendar.getInstance().getTime().toGMTString() + " \n The date is after is " + isAfter + " the date is before " + isBefore);


                // A start time still in the future gets the blue "start in" styling; a sale that
                // has started, or has already ended, gets the red "end in" styling.
                if (startSale.after(Calendar.getInstance())) {
                    txtWhen.setText(R.string.start_in);
                    txtMin.setBackgroundResource(R.drawable.round_blue_4);
                    txtHrs.setBackgroundResource(R.drawable.round_blue_4);
                    txtSec.setBackgroundResource(R.drawable.round_blue_4);
                    txtSec.setTextColor(getResources().getColor(R.color.colorPrimary));
                    txtHrs.setTextColor(getResources().getColor(R.color.colorPrimary));
                    txtMin.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    txtWhen.setText(R.string.end_in);
                    txtMin.setBackgroundResource(R.drawable.round_red_4);
                    txtHrs.setBackgroundResource(R.drawable.round_red_4);
                    txtSec.setBackgroundResource(R.drawable.round_red_4);
                    txtSec.setTextColor(getResources().getColor(R.color.colorWhite));
                    txtMin.setTextColor(getResources().getColor(R.color.colorWhite));
                    txtHrs.setTextColor(getResources().getColor(R.color.colorWhite));

                }

                // Only an active sale gets the countdown; an inactive one hides the card.
                if (mSale.isActive()) {
                    // Restarts itself every second to refresh the remaining time until the sale ends
                    flashTimer = new CountDownTimer(1000, 1000) {
                        @Override
                        public void onFinish() {
                            long fut_date = endSale.getTimeInMillis();
                            long today_date = System.currentTimeMillis();
                            long timer = Math.max(0, (fut_date - today_date) / 1000); // timer in seconds, 0 once ended
                            // Example: with 3725 seconds left, hours = 3725 / 3600 = 1, minutes =
                            // (3725 - 3600) / 60 = 2, and seconds = 3725 % 60 = 5, shown as
                            // 01:02:05.
                            long hours = (timer / 3600);  //Convert to hours
                            long seconds = (timer % 60);    //Produce seconds
                            long minutes = (timer - (3600 * hours)) / 60; // Subtract hours, then convert the rest to minutes

                            // Single digits get a leading zero, so 7 shows as "07"; more than 99
                            // hours prints every digit.
                            if (hours > 9) {
                                txtHrs.setText(hours + "");
                            } else {
                                txtHrs.setText("0" + hours);
                            }

                            if (minutes > 9) {
                                txtMin.setText(minutes + "");
                            } else {
                                txtMin.setText("0" + minutes);
                            }
                            if (seconds > 9) {
                                txtSec.setText(seconds + "");
                            } else {
                                txtSec.setText("0" + seconds);
                            }
                            // Restarting from onFinish turns this one-second timer into a
                            // repeating tick. It runs until the sale ends or the view is destroyed.
                            if (timer > 0) {
                                start();
                            }
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {

                        }
                    }.start();
                } else {
                    cardFlash.setVisibility(View.GONE);
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else if (param_origin.equals(Category.class.getSimpleName())) {
            cardFlash.setVisibility(View.GONE);
            imgBarner.setVisibility(View.GONE);
            productRecyclerViewAdapter = new MyProductRecyclerViewAdapter(view.getContext(), productList, isList);
            if (mCategory != null) {
                filteredCategories.add(mCategory);
                toolbar.setTitle(mCategory.getName());
                PAGE_NUM = 1;
                search(view.getContext(), PAGE_NUM, false);
            }


        }
        // Records a screen_view analytics event for this screen.
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "CATEGORY");
        bundle.putString("screen_class", ProductsFragment.class.getSimpleName());
        //record event
        Methods.logEvent(view.getContext(), bundle, "screen_view");
        // Hides the activity's bottom navigation while this screen is built.
        DashActivity.navView.setVisibility(View.GONE);
        // Text that is not a whole number, including an empty field, sets FILTER_HIGH to -1, which
        // drops the upper bound from load().
        edtHigh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    FILTER_HIGH = Integer.parseInt(s.toString().trim());
                } catch (NumberFormatException ex) {
                    FILTER_HIGH = -1;
                }
            }
        });

        // Text that is not a whole number, including an empty field, sets FILTER_LOW back to 0.
        // Neither watcher starts a search; new bounds apply on the next refine, refresh or scroll
        // load.
        edtLow.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    FILTER_LOW = Integer.parseInt(s.toString().trim());
                } catch (NumberFormatException ex) {
                    FILTER_LOW = 0;
                }
            }
        });


        // Attaches the adapter chosen by the mode branch above; in a mode matching neither branch
        // it is the one built earlier in this method.
        listProducts.setAdapter(productRecyclerViewAdapter);

        // A swipe restarts from page 1 with a non-scroll load, which replaces the whole list.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                PAGE_NUM = 1;
                search(view.getContext(), PAGE_NUM, false);
            }
        });

        listProducts.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When the list can no longer scroll down, the bottom has been reached, so the
                // next page is requested, unless one is on its way. search() does nothing further
                // once TOTAL is used up.
                if (!listProducts.canScrollVertically(1)) {
                    if (!isLoading) {
                        PAGE_NUM++;
                        search(view.getContext(), PAGE_NUM, true);
                    }
                    // The scroll-to-top button appears at the bottom even when no further page is
                    // requested.
                    fabUp.setVisibility(View.VISIBLE);
                } else {
                    if (listProducts.canScrollVertically(0)) {
                        fabUp.setVisibility(View.VISIBLE);
                    } else if (!listProducts.canScrollVertically(0)) {
                        fabUp.setVisibility(View.GONE);
                    }
                }

            }

        });

        // displayCategories reads mCategory's id, so it relies on onCreate having set mCategory.
        displayCategories(view.getContext(), listCategories, progressBar);

        DashActivity.setToolbarHome(toolbar, this.getActivity());
        toolbar.inflateMenu(R.menu.products_menu);
        // The cart menu item uses its own action view, and the badge inside it shows the cart
        // quantity.
        final MenuItem menuItem = toolbar.getMenu().findItem(R.id.itemCart);
        View actionView = menuItem.getActionView();
        textCartItemCount = actionView.findViewById(R.id.cart_badge);

        textCartItemCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CartFragment fragment = CartFragment.newInstance();
                DashActivity.doFragmentTransaction(fragment);

            }
        });
        setupBadge(view.getContext());
        // A menu item with its own action view does not hand its clicks to the toolbar listener,
        // so the action view forwards them to onMenuItemClick by hand.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMenuItemClick(menuItem);
            }
        });

        DashActivity.navView.show(Variable.ID_HOME, true);
        // All the views below share onClick, which tells them apart by comparing view identity.
        toolbar.setOnMenuItemClickListener(this);
        txtFilter.setOnClickListener(this);
        btnFilter.setOnClickListener(this);
        darkOverLay.setOnClickListener(this);
        imgSort.setOnClickListener(this);
        btnRefine.setOnClickListener(this);
        btnCloseRefine.setOnClickListener(this);
        fabUp.setOnClickListener(this);

    }

    /**
     * Handles every registered click by comparing the view with the known fields, in this order:
     * sort label, overlay, sort/layout toggle, filter button, close button, refine button,
     * scroll-to-top button.
     */
    @Override
    public void onClick(View view) {
        if (view == txtFilter) {
            // Opens or closes the sort list together with the dark overlay behind it.
            if (listOrder.getVisibility() == View.GONE) {
                darkOverLay.setVisibility(View.VISIBLE);
                listOrder.setVisibility(View.VISIBLE);
            } else {
                darkOverLay.setVisibility(View.GONE);
                listOrder.setVisibility(View.GONE);
            }
        } else if (view == darkOverLay) {
            dismissLay("");
        } else if (view == imgSort) {
            // Switches between a two-column grid and a one-column list. The adapter takes the new
            // value and the rows are rebound, so they are created again with the matching layout.
            isList = !isList;
            productRecyclerViewAdapter.isList = isList;
            if (gridLayoutManager.getSpanCount() == 2) {
                gridLayoutManager.setSpanCount(1);
            } else {
                gridLayoutManager.setSpanCount(2);
            }

            productRecyclerViewAdapter.notifyItemRangeChanged(0, productRecyclerViewAdapter.getItemCount());
        } else if (btnFilter == view) {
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
        } else if (view == btnRefine) {
            PAGE_NUM = 1;
            search(view.getContext(), PAGE_NUM, false);
            drawer.closeDrawer(Gravity.RIGHT);
        } else if (fabUp == view) {
            // With five or fewer products it only hides the button, without scrolling.
            if (productList.size() > 5) {
                listProducts.scrollToPosition(0);
            }
            fabUp.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the subcategories of mCategory and, when they arrive, shows them in listCategory.
     * The progress bar is shown in onStart and hidden on success or error, and picking a
     * subcategory sets the category filter for the next refine.
     */
    public void displayCategories(final Context context, final RecyclerView listCategory, final ProgressBar progressBar) {
        List<SearchCriteria> criteriaList = new ArrayList<>();
        // Asks for categories whose parent is the current category and that are active and shown
        // in the menu.
        criteriaList.add(new SearchCriteria(new SearchFilter(mCategory.getId() + "", "parent_id", SearchFilter.ConditionType.eq)));
        criteriaList.add(new SearchCriteria(new SearchFilter("1", "is_active", SearchFilter.ConditionType.eq)));
        criteriaList.add(new SearchCriteria(new SearchFilter("1", "include_in_menu", SearchFilter.ConditionType.eq)));

        String requestParam = SearchCriteria.buildAndQueryParams(criteriaList);
        FetchCategories mFetchCategories = new FetchCategories(getActivity(), requestParam, new RequestCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

            }

            @Override
            public void onSuccess(String response) {
                Log.i(tag, "The response is " + response);
                progressBar.setVisibility(View.GONE);

                // The raw response is parsed into a CategorySearch, and its items are converted to
                // Category objects for the adapter.
                final CategorySearch search = new Gson().fromJson(response, CategorySearch.class);

                listCategory.setAdapter(new CategorySelectAdapter(context, Converter.convertFromMagCategoryListToCategoryList(search.getItems()), SearchFragment.class.getSimpleName(), new CategorySelectedCallBack() {
                    @Override
                    public void onCategorySelected(Category category, int position) {
                        // The list is converted a second time only to learn its length, which
                        // bounds updateListCheck's loop; then only the chosen category stays in
                        // filteredCategories.
                        updateListCheck(Converter.convertFromMagCategoryListToCategoryList(search.getItems()).size(), position);
                        filteredCategories.clear();
                        filteredCategories.add(category);
                    }
                }));


            }

            // On failure the spinner is hidden and the category list keeps its earlier adapter.
            @Override
            public void onError(VolleyError e) {
                progressBar.setVisibility(View.GONE);
                Log.i(tag, "The err is " + e.toString());
                Log.i(tag, "The FetchCat error toString network is " + e.toString());
            }

            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onCancelled() {

            }
        });
        mFetchCategories.execute();


    }

    /**
     * Works out which slice of results to ask for. The offset is (pageNum - 1) * PAGE_SIZE. Every
     * page asks for a full PAGE_SIZE, since the shop places page n at (n - 1) * pageSize; the last
     * page simply comes back shorter.
     */
    public void search(final Context context, final int pageNum, final boolean isScroll) {
        int offset = 0, size = PAGE_SIZE;
        if (pageNum > 1) {
            Log.i(tag, "The page num is more than  1");
            offset = (pageNum - 1) * PAGE_SIZE;

        } else {
            size = PAGE_SIZE;
        }

        Log.i(tag, "The total = " + TOTAL + " The page num is " + pageNum + " the size is " + size);
        // Example with PAGE_SIZE 20: a scroll to page 3 gives offset 40, which loads only if TOTAL
        // is above 40. With TOTAL 45 the last five come back; with TOTAL 40 nothing is fetched.
        if (isScroll) {
            if (TOTAL > offset) {
                load(context, pageNum, isScroll, size);
            } else {
                // Nothing is fetched past the end, and both indicators are turned off so that
                // neither keeps spinning.
                refreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);

            }
        } else {
            // Non-scroll searches always load, even while TOTAL is still 0 before the first
            // response.
            load(context, pageNum, isScroll, size);
        }

    }

    /**
     * Builds the product query from the current filters and runs FetchProducts. Its callback
     * drives the indicators and isLoading, sets TOTAL, and either replaces productList
     * (non-scroll) or appends to it (scroll). size is PAGE_SIZE, and pageNum goes unchanged into
     * the query builder.
     */
    void load(Context context, final int pageNum, final boolean isScroll, int size) {

        List<SearchCriteria> criteriaList = new ArrayList<>();
        // Only products whose status equals 1 are requested.
        criteriaList.add(new SearchCriteria(new SearchFilter("1", "status", SearchFilter.ConditionType.eq)));


        // Only the first entry of filteredCategories becomes the category_id filter; an empty list
        // leaves category out of the query.
        if (filteredCategories.size() > 0) {
            criteriaList.add(new SearchCriteria(new SearchFilter(filteredCategories.get(0).getId() + "", "category_id", SearchFilter.ConditionType.eq)));
        }


        if (filteredAttributes.size() > 0) {
            // Loop through the filteredAttributes and get each option selected then add as a search criteria
            for (int j = 0; j < filteredAttributes.size(); j++) { // loop through the attributes
                List<SearchFilter> filters = new ArrayList<>();
                SearchCriteria criteria = new SearchCriteria(filters); // The options of one attribute are ORed together in a single criteria, which is added to the criteriaList once filled

                for (int i = 0; i < filteredAttributes.get(j).getFilteredOptions().size(); i++) { // loop through options of each attribute
                    filters.add(new SearchFilter(filteredAttributes.get(j).getFilteredOptions().get(i).getValue() + "",filteredAttributes.get(j).getAttribute_code(), SearchFilter.ConditionType.eq)); // within the iteration of attribute select each option add it as ORed
                }
                criteriaList.add(criteria);
            }

        }


        // Like the attribute options above, the two bounds share one criteria, so a product passes
        // when its special price or its price is at most FILTER_HIGH. This group is added only for
        // a positive bound.
        if (FILTER_HIGH > 0) {
            List<SearchFilter> filters = new ArrayList<>();
            filters.add(new SearchFilter(FILTER_HIGH + "", "special_price", SearchFilter.ConditionType.lteq));
            filters.add(new SearchFilter(FILTER_HIGH + "", "price", SearchFilter.ConditionType.lteq));
            criteriaList.add(new SearchCriteria(filters));


        }


        // The lower bound is always added, as greater-or-equal on special price or price; with
        // FILTER_LOW at 0 it is still part of the query.
        List<SearchFilter> filters = new ArrayList<>();
        filters.add(new SearchFilter(FILTER_LOW + "", "special_price", SearchFilter.ConditionType.gteq));
        filters.add(new SearchFilter(FILTER_LOW + "", "price", SearchFilter.ConditionType.gteq));


        criteriaList.add(new SearchCriteria(filters));

        // Visibility values 4 and 3 share one criteria, so a product with either value passes.
        List<SearchFilter> visibilityFilter = new ArrayList<>();
        visibilityFilter.add(new SearchFilter("4","visibility"));
        visibilityFilter.add(new SearchFilter("3","visibility"));
        criteriaList.add(new SearchCriteria(visibilityFilter));

        Log.i(tag, "The search criteria is " + SearchCriteria.buildAndQueryParams(criteriaList, size, pageNum));
        final FetchProducts fetchProducts = new FetchProducts(context, SearchCriteria.buildAndQueryParams(criteriaList, size, pageNum),
                new RequestCallback() {

                    @Override
                    public void onStart() {
                        // Only scroll loads set isLoading, so the scroll listener's guard covers
                        // paging and not refreshes.
                        if (isScroll) {
                            isLoading = true;
                        }
                        // Later pages show the bottom spinner, while page 1 shows the
                        // swipe-refresh indicator.
                        if (pageNum > 1) {
                            bottomProgressBar.setVisibility(View.VISIBLE);
                        } else {
                            refreshLayout.setRefreshing(true);
                        }
                    }

                    @Override
                    public void onSuccess(String response) {


                        if (pageNum > 1) {
                            bottomProgressBar.setVisibility(View.GONE);
                        } else {
                            refreshLayout.setRefreshing(false);
                        }

                        Log.i(tag, "The response string is " + response);
                        final ProductSearch search = new Gson().fromJson(response, ProductSearch.class);
                        // The total from this response decides in search() whether another scroll
                        // page is requested.
                        TOTAL = search.getTotal_count();
                        productRecyclerViewAdapter.notifyDataSetChanged();

                        // A non-scroll load replaces the list: after these steps productList is
                        // empty before the new page is added.
                        if (!isScroll) {
                            for (int i = 0; i < productList.size(); i++) {
                                productList.remove(0);
                                productRecyclerViewAdapter.notifyItemRemoved(0);
                            }
                            productList.clear();
                        }

                        // New items go after the existing ones, so scroll pages accumulate in
                        // request order.
                        productList.addAll(Converter.convertListMagProductToProduct(search.getItems()));
                        productRecyclerViewAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Log.i(tag, "The response string is " + jsonObject);

                    }


                    @Override
                    public void onError(VolleyError e) {
                        // Every error stops the swipe indicator; only scroll errors also hide the
                        // bottom spinner.
                        refreshLayout.setRefreshing(false);
                        // The failed page is asked again on the next scroll.
                        if (isScroll) {
                            PAGE_NUM--;
                            bottomProgressBar.setVisibility(View.GONE);
                        }
                        Log.i(tag, "The response string is " + e.toString());

                    }

                    @Override
                    public void onStop() {
                        // Clears isLoading for scroll loads, so the next bottom scroll can request
                        // a page.
                        if (isScroll) {
                            isLoading = false;
                        }
                        refreshLayout.setRefreshing(false);

                    }

                    @Override
                    public void onCancelled() {
                        refreshLayout.setRefreshing(false);

                    }
                });

        fetchProducts.execute();

    }

    /**
     * Unchecks every row except position. A position without a laid-out view is
     * skipped.
     */
    public static void updateListCheck(int size, int position) {
        for (int i = 0; i < size; i++) {
            if (i != position) {
                try {
                    View itemView = listCategories.getLayoutManager().findViewByPosition(i);
                    CheckBox checkBox = itemView.findViewById(R.id.chkName);
                    checkBox.setChecked(false);
                } catch (NullPointerException ex) {
                    Log.e(tag, "The error is  " + ex.toString());
                    continue;
                }
            }

        }
    }

    /**
     * Without this cancel, onFinish would keep writing to txtHrs, txtMin and txtSec once a second
     * after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (flashTimer != null) {
            flashTimer.cancel();
        }
    }

    /**
     * Opens the cart or the search screen; it returns true for every item, so each click counts as
     * handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.itemCart) {
            DashActivity.doFragmentTransaction(new CartFragment());
        } else if (item.getItemId() == R.id.itemSearch) {
            DashActivity.doFragmentTransaction(new SearchFragment());
        }
        return true;
    }


    /**
     * Updates the badge of the last-created view: a quantity of 0 hides it, and any other
     * quantity, for example 3, shows that number. Before any view exists textCartItemCount is null
     * and the call does nothing.
     */
    public static void setupBadge(Context context) {

        if (textCartItemCount != null) {
            if (Cart.getCartQty(context) == 0) {
                if (textCartItemCount.getVisibility() != View.GONE) {
                    textCartItemCount.setVisibility(View.GONE);
                }
            } else {
                textCartItemCount.setText(String.valueOf(Cart.getCartQty(context)));
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }


}
