/*
 * Builds the store's home screen from one realtime database listener on the root reference, plus a
 * product request for the current flash sale. onViewCreated finds the views, sets up the lists,
 * registers the listener and builds the two product tabs. Each onDataChange call reads categories,
 * banners, flash sale programs, mall entries, campaigns and configs, and rebuilds every adapter.
 * It also replaces the flash countdown and banner auto-scroll timers, then swaps the loader for
 * the content. onDestroyView removes the listener and cancels both timers, and fetchProduct fills
 * the super deal row once a sale is active.
 */
package com.cyravan.store.ui.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.VolleyError;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.cyravan.store.DashActivity;
import com.cyravan.store.R;
import com.cyravan.store.net.RequestCallback;
import com.cyravan.store.raw.Methods;
import com.cyravan.store.raw.Variable;
import com.cyravan.store.request.SearchCriteria;
import com.cyravan.store.request.SearchFilter;
import com.cyravan.store.request.fetch.FetchProducts;
import com.cyravan.store.request.response.ProductSearch;
import com.cyravan.store.ui.adapter.fragment.ProductFragmentStateAdapter;
import com.cyravan.store.ui.adapter.recycle.CategoryGridAdapter;
import com.cyravan.store.ui.adapter.recycle.PagerAdapter;
import com.cyravan.store.ui.adapter.recycle.ProductSmallAdapter;
import com.cyravan.store.ui.adapter.recycle.SpecialAdapter;
import com.cyravan.store.ui.adapter.recycle.SpecialCategoryAdapter;
import com.cyravan.store.ui.fragment.campaign.CampaignFragment;
import com.cyravan.store.ui.fragment.flash.FlashFragment;
import com.cyravan.store.ui.fragment.product_list.ProductListFragment;
import com.cyravan.store.ui.fragment.search.SearchFragment;
import com.cyravan.store.util.Category;
import com.cyravan.store.util.Converter;
import com.cyravan.store.util.FlashSale;
import com.cyravan.store.util.Promotion;
import com.cyravan.store.util.Shop;
import com.cyravan.store.util.Special;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * View fields are filled in onViewCreated and used later by the database callback, the timers and
 * the request callback. The listener and both timers are kept as fields so they can be replaced on
 * each data change and stopped in onDestroyView.
 */
public class HomeFragment extends Fragment {
    public static int PAGER_CURRENT_POSITION = 0;
    /**
     * Static and reassigned on every onViewCreated, so it always points to the scroll view of the
     * most recently created home view.
     */
    public static NestedScrollView contentView;
    RecyclerView listSpecials, listPager, listSpecialCategories, listSuperDeals, gridPromotions;
    ViewPager pageBanners;
    Toolbar toolbar;
    ImageView imgPromo, promotionBackView, imgFlashMore;
    private ImageView imgSearch;
    FrameLayout framePromo;

    private HomeViewModel homeViewModel;
    CardView cardFlash;
    private ViewPager2 viewPager;
    private ProgressBar progressBar, flashProgressBar;
    private ShimmerFrameLayout shimmerLayout;
    TextView txtHrs, txtMins, txtSecs, txtWhen, txtHrsPlain, txtMinsPlain, txtSecsPlain;
    private AppBarLayout appBarLayout;
    LinearLayout linRequest,loaderParentLay;
    private FirebaseDatabase database;
    private ValueEventListener rootListener;
    /**
     * Each timer is cancelled before a new one is assigned in onDataChange, and cancelled again in
     * onDestroyView, so only the latest one updates the views.
     */
    private CountDownTimer flashTimer, bannerTimer;
    CoordinatorLayout coordinatorLay;
    private String tag = HomeFragment.class.getSimpleName();
    /**
     * Index of the banner the auto-scroll last moved to. The banner timer's onFinish changes it,
     * and the posted runnable reads it when it runs.
     */
    private int position = 0;
    private boolean isIncrement = true;
    TabLayout tabLayout;

    public HomeFragment() {
    }

    /**
     * The arguments Bundle is empty. Nothing is passed in, and the fragment gets its data from the
     * database and the request.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);

        pageBanners = view.findViewById(R.id.viewPager);
        toolbar = view.findViewById(R.id.toolbar);
        appBarLayout = view.findViewById(R.id.appBarTop);
        imgPromo = view.findViewById(R.id.imgPromo);
        framePromo = view.findViewById(R.id.frameCampaign);
        progressBar = view.findViewById(R.id.progress);
        promotionBackView = view.findViewById(R.id.imgViewPageBack);
        listSpecials = view.findViewById(R.id.listSpecials);
        listPager = view.findViewById(R.id.listPager);
        listSpecialCategories = view.findViewById(R.id.listSpecialCategory);
        viewPager = view.findViewById(R.id.pager);
        listSuperDeals = view.findViewById(R.id.listSuperDeal);
        gridPromotions = view.findViewById(R.id.gridPromotion);
        tabLayout = view.findViewById(R.id.tab_layout);
        linRequest = view.findViewById(R.id.linRequest);
        contentView = view.findViewById(R.id.contentView);
        cardFlash = view.findViewById(R.id.cardSuperDeal);
        txtWhen = view.findViewById(R.id.txtWhen);
        imgFlashMore = view.findViewById(R.id.imgFlashMore);
        flashProgressBar = view.findViewById(R.id.flashProgress);
        txtHrs = view.findViewById(R.id.txtHrs);
        txtMins = view.findViewById(R.id.txtMins);
        txtSecs = view.findViewById(R.id.txtSecs);
        txtHrsPlain = view.findViewById(R.id.txtHrsPlain);
        txtMinsPlain = view.findViewById(R.id.txtMinPlain);
        txtSecsPlain = view.findViewById(R.id.txtSecPlain);
        loaderParentLay = view.findViewById(R.id.loaderLay);
        coordinatorLay = view.findViewById(R.id.contentMain);
        shimmerLayout = view.findViewById(R.id.shimmer_view_container);
        // The shimmer plays inside the loader layout. The content stays hidden until the end of
        // the first onDataChange call.
        shimmerLayout.startShimmer();

        // Focus goes to linRequest both here and in onResume.
        linRequest.requestFocus();


        // Categories use a four-column grid. The super deal row scrolls sideways and is filled
        // later by fetchProduct.
        listSpecialCategories.setLayoutManager(new GridLayoutManager(view.getContext(), 4));
        listSuperDeals.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
        listPager.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
        // PagerSnapHelper makes listPager settle on one item per fling. This lets it act as the
        // banner pager that bannerTimer steps through.
        SnapHelper startSnapHelper = new PagerSnapHelper();
        startSnapHelper.attachToRecyclerView(listPager);


        // setHasFixedSize tells each RecyclerView that adapter changes do not alter its own size,
        // which saves layout passes.
        listSpecialCategories.setHasFixedSize(true);
        listSuperDeals.setHasFixedSize(true);
        listSpecials.setHasFixedSize(true);
        gridPromotions.setLayoutManager(new GridLayoutManager(view.getContext(), 2));
        listSpecials.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
        // canScrollVertically(1) is false once no content is left below. Every scroll event that
        // ends at the bottom calls ProductListFragment.onScrollToBottom again, so the call can
        // repeat while the user stays there.
        contentView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {
                if (!contentView.canScrollVertically(1)) {
                    // bottom of scroll view
                    ProductListFragment.onScrollToBottom();

                }
            }
        });


        pageBanners.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {


            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        // Only itemSearch is handled. The listener returns false, so the click is not reported as
        // consumed.
        toolbar.inflateMenu(R.menu.home);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.itemSearch) {
                    // The search screen gets this class's simple name as its source and an empty
                    // second argument.
                    DashActivity.doFragmentTransaction(SearchFragment.newInstance(HomeFragment.class.getSimpleName(), ""));

                }
                return false;
            }
        });


        // The listener sits on the database root, so a change anywhere under it re-runs the whole
        // onDataChange. That rebuilds every list and replaces both timers.
        database = FirebaseDatabase.getInstance();
        DatabaseReference databaseReference = database.getReference();
        try {
            // If registration throws IllegalStateException, the catch below ignores it.
            // rootListener then stays null and onDestroyView skips the removal.
            rootListener = databaseReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {

                    // This method is called once with the initial value and again
                    // whenever data at this location is updated.
                    DataSnapshot dataSnapshot = snapshot.child("Categories");
                    // Each category child must have an integer "id" and an "image" value, because
                    // both are read with getValue().toString().
                    Iterable<DataSnapshot> categorySnapShot = dataSnapshot.getChildren();
                    List<Category> categoryList = new ArrayList<>();
                    for (DataSnapshot shot : categorySnapShot) {
                        Log.d(tag, "Value is: " + shot.getValue());
                        Category category = new Category(Integer.parseInt(shot.child("id").getValue().toString()), shot.child("image").getValue().toString());
                        categoryList.add(category);
                    }

                    //set the promotions

                    Iterable<DataSnapshot> barnerSnapshot = snapshot.child("barners").getChildren();
                    // Each banner under "barners" gives a trimmed integer category_id and a
                    // trimmed url. The list keeps database order and feeds the snap pager.
                    List<Promotion> promotions = new ArrayList<>();
                    for (DataSnapshot shot : barnerSnapshot) {
                        Log.i(tag, "The snapShot is " + shot.toString());
                        Promotion promotion = new Promotion(Integer.parseInt(shot.child("category_id").getValue().toString().trim()), shot.child("url").getValue().toString().trim());
                        promotions.add(promotion);
                    }

                    //set super deals
                    DataSnapshot flashSale = snapshot.child("flash_sales");
                    new FlashSale(flashSale.child("id").getValue().toString(), flashSale.child("end_date").getValue().toString(), flashSale.child("start_date").getValue().toString(),
                            Integer.parseInt(flashSale.child("is_active").getValue().toString().trim()) > 0);

                    DataSnapshot program = snapshot.child("flash_sales_program");
                    // Program groups are read only when the program's is_active is above 0.
                    // Otherwise an empty list goes to getActiveSalesFromProgram.
                    int isFlashActive = Integer.parseInt(program.child("is_active").getValue().toString());
                    List<List<FlashSale>> flashSalesProgram = new ArrayList<>();
                    if (isFlashActive > 0) {
                        //active
                        for (DataSnapshot prog : program.child("program").getChildren()) {
                            // Each child of "program" is one group, and each of its children
                            // becomes a FlashSale. Groups keep their database order.
                            List<FlashSale> saleList = new ArrayList<>();
                            for (DataSnapshot sale : prog.getChildren()) {
                                FlashSale flashSales = new FlashSale(sale.child("id").getValue().toString(), sale.child("end_date").getValue().toString(),
                                        sale.child("start_date").getValue().toString(),
                                        Integer.parseInt(sale.child("is_active").getValue().toString().trim()) > 0);
                                saleList.add(flashSales);
                            }
                            flashSalesProgram.add(saleList);
                        }
                    }


                    List<List<FlashSale>> activeSalesProgram = FlashSale.getActiveSalesFromProgram(flashSalesProgram);
                    // Both the outer list and its first group must be non-empty. If either is
                    // empty, this data change leaves the flash card and its timer as they were.
                    if (!activeSalesProgram.isEmpty() && activeSalesProgram.get(0).size() > 0) {
                        FlashSale flashSaleProgramObject = activeSalesProgram.get(0).get(0);//get the first flash sale from the active one
                        // Start and end strings must match this pattern. They are parsed in the
                        // device's default time zone, and a ParseException skips the rest of the
                        // flash setup.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date date = sdf.parse(flashSaleProgramObject.getEnd_date());
                            Date startDate = sdf.parse(flashSaleProgramObject.getStart_date());
                            Calendar calendar = Calendar.getInstance();
                            // The Date is copied field by field into a Calendar. getYear counts
                            // from 1900, hence the +1900, and getMonth is zero-based like
                            // Calendar. set does not touch milliseconds, so the current time's
                            // milliseconds carry over.
                            calendar.set(date.getYear() + 1900, date.getMonth(), date.getDate(),
                                    date.getHours(), date.getMinutes(), date.getSeconds());

                            Calendar startCalendar = Calendar.getInstance();
                            startCalendar.set(startDate.getYear() + 1900, startDate.getMonth(), startDate.getDate(),
                                    startDate.getHours(), startDate.getMinutes(), startDate.getSeconds());
                            // These two flags are only used in the log line below.
                            boolean isAfter = calendar.after(Calendar.getInstance());
                            boolean isBefore = startCalendar.before(Calendar.getInstance());
                            Log.i(tag, "The date is : " + calendar.getTime().toGMTString() + "\n The calendar is " + Calendar.getInstance().getTime().toGMTString() + " \n " +
                                    "The date is after is " + isAfter + " the date is before " + isBefore);
                            // The cases are checked in order. A start time still ahead shows the
                            // "start in" style in blue, an end time already passed hides the card,
                            // and anything else shows the "end in" style in red.
                            if (startCalendar.after(Calendar.getInstance())) {
                                //start in
                                txtWhen.setText(R.string.start_in);
                                cardFlash.setVisibility(View.VISIBLE);
                                txtMins.setBackgroundResource(R.drawable.round_blue_4);
                                txtHrs.setBackgroundResource(R.drawable.round_blue_4);
                                txtSecs.setBackgroundResource(R.drawable.round_blue_4);
                                txtSecs.setTextColor(view.getContext().getResources().getColor(R.color.colorPrimary));
                                txtHrs.setTextColor(view.getContext().getResources().getColor(R.color.colorPrimary));
                                txtMins.setTextColor(view.getContext().getResources().getColor(R.color.colorPrimary));

                            } else if (calendar.before(Calendar.getInstance())) {
                                //sale has elapsed
                                cardFlash.setVisibility(View.GONE);
                            } else {
                                //ending in
                                cardFlash.setVisibility(View.VISIBLE);
                                txtWhen.setText(R.string.end_in);
                                txtMins.setBackgroundResource(R.drawable.round_white_4rad);
                                txtHrs.setBackgroundResource(R.drawable.round_white_4rad);
                                txtSecs.setBackgroundResource(R.drawable.round_white_4rad);
                                txtSecs.setTextColor(view.getContext().getResources().getColor(R.color.colorRed));
                                txtMins.setTextColor(view.getContext().getResources().getColor(R.color.colorRed));
                                txtHrs.setTextColor(view.getContext().getResources().getColor(R.color.colorRed));

                            }

                            //LOAD MORE
                            imgFlashMore.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The flash screen gets the full list of active groups, not
                                    // just the first sale shown on the card.
                                    DashActivity.doFragmentTransaction(FlashFragment.newInstance(activeSalesProgram));

                                }
                            });
                            // The product fetch and countdown run only when the first sale is
                            // active. Otherwise the card is hidden, whatever case was chosen
                            // above.
                            if (flashSaleProgramObject.isActive()) {
                                // The sale's id is passed as the category id filter, and the page
                                // is 1.
                                fetchProduct(getActivity(), flashSaleProgramObject.getId(), 1, true);
                                //Set the timer countdown
                                if (flashTimer != null) {
                                    flashTimer.cancel();
                                }
                                // onTick does nothing, so the first countdown values appear one
                                // second after the timer starts.
                                flashTimer = new CountDownTimer(1000, 1000) {
                                    @Override
                                    public void onTick(long l) {

                                    }

                                    @Override
                                    public void onFinish() {
                                        long current = System.currentTimeMillis();
                                        // Before the start time the countdown targets the start.
                                        // After it, the same timer switches to the end time.
                                        long endTime = startCalendar.after(Calendar.getInstance()) ? startCalendar.getTimeInMillis() : calendar.getTimeInMillis();
                                        // Once the end time has passed, the sale is over: the
                                        // card is hidden and the timer stops.
                                        long diff = endTime - current;
                                        if (diff < 0) {
                                            cardFlash.setVisibility(View.GONE);
                                            return;
                                        }

                                        // Worked example: diff 7384000 ms is 7384 s. hrs = 7384 /
                                        // 3600 = 2, seconds = 7384 % 60 = 4, and mins = (7384 -
                                        // 7200) / 60 = 3, so the display shows 02, 03 and 04.
                                        diff = diff / 1000;
                                        long hrs = diff / 3600;
                                        long seconds = diff % 60;
                                        long mins = (diff - hrs * 3600) / 60;


                                        // Values above 9 are shown as they are, and others get a
                                        // leading zero. The unit label becomes plural above 9 and
                                        // singular at exactly 1, and other single-digit values
                                        // leave the label as it was.
                                        if (hrs > 9) {
                                            txtHrs.setText("" + hrs);
                                            txtHrsPlain.setText(" Hrs ");
                                        } else {
                                            txtHrs.setText("0" + hrs);
                                            if (hrs == 1) {
                                                txtHrsPlain.setText(" Hr ");
                                            }
                                        }
                                        if (mins > 9) {
                                            txtMins.setText("" + mins);
                                            txtMinsPlain.setText(" mins ");
                                        } else {
                                            txtMins.setText("0" + mins);
                                            if (mins == 1) {
                                                txtMinsPlain.setText(" min ");
                                            }
                                        }
                                        if (seconds > 9) {
                                            txtSecs.setText("" + seconds);
                                            txtSecsPlain.setText(" Secs ");
                                        } else {
                                            txtSecs.setText("0" + seconds);
                                            if (seconds == 1) {
                                                txtSecsPlain.setText(" Sec ");
                                            }
                                        }


                                        // Restarting in onFinish turns a one-shot one-second timer
                                        // into a repeating one-second tick, until the sale ends, a
                                        // data change replaces it or the view is destroyed.
                                        start();
                                    }
                                }.start();
                            } else {
                                cardFlash.setVisibility(View.GONE);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }

//set special deals
                    Iterable<DataSnapshot> mapList = snapshot.child("mall_final").getChildren();
                    List<Special> specialDeals = new ArrayList<>();
                    // This one entry gathers every non-link mall item as its shop list. It is
                    // added only when at least one shop exists.
                    Special officialShop = new Special();


                    List<Shop> shops = new ArrayList<>();
                    for (DataSnapshot map : mapList) {
                        Log.i(tag, "The mall is " + map.toString());
                        // An open_link above 0 makes the entry a link tile. Otherwise the entry is
                        // read as a shop with category, color, name, logo, image and url.
                        if (Integer.parseInt(map.child("open_link").getValue().toString().trim()) > 0) {
                            //links
                            Special special = new Special(map.child("name").getValue().toString().trim(), map.child("url").getValue().toString().trim(), map.child("logo").getValue().toString().trim(), true, map.child("load_data").getValue().toString().trim(), map.child("data").getValue().toString().trim());
                            // The active flag is read separately from the constructor fields. A
                            // value above 0 means active.
                            special.setActive(Integer.parseInt(map.child("active").getValue().toString().trim()) > 0);
                            specialDeals.add(special);
                        } else {
                            //shops
                            Shop shop = new Shop(Integer.parseInt(map.child("category_id").getValue().toString().trim()),
                                    map.child("color").getValue().toString().trim(),
                                    map.child("name").getValue().toString().trim(),
                                    map.child("logo").getValue().toString(),
                                    map.child("image").getValue().toString().trim(), map.child("url").getValue().toString().trim());
                            // Each shop's own "barners" children are collected as trimmed strings
                            // in database order.
                            Iterable<DataSnapshot> barnerList = map.child("barners").getChildren();
                            List<String> barner = new ArrayList<>();
                            for (DataSnapshot bar : barnerList) {
                                barner.add(bar.getValue().toString().trim());
                            }
                            shop.setBarners(barner);

                            shops.add(shop);
                        }
                    }
                    if (!shops.isEmpty()) {

                        officialShop.setName(view.getContext().getString(R.string.official_shop));
                        officialShop.setOpen_link(false);
                        officialShop.setShops(shops);

                        // Inserting at index 0 puts the official shop tile first in the
                        // three-column specials grid, ahead of the link tiles.
                        specialDeals.add(0, officialShop);

                    }
                    //now set the details
                    PagerAdapter pagerAdapter = new PagerAdapter(view.getContext(), promotions, appBarLayout, toolbar);
                    listPager.setAdapter(pagerAdapter);
                    try {
                        // Five-second interval for banner auto-scroll. Every onDataChange call
                        // replaces the timer, so only one drives the position field.
                        if (bannerTimer != null) {
                            bannerTimer.cancel();
                        }
                        // Any NullPointerException while building or starting the banner timer is
                        // swallowed by the catch below, and the rest of onDataChange continues.
                        bannerTimer = new CountDownTimer(5000, 1000) {
                            @Override
                            public void onTick(long l) {

                            }

                            @Override
                            public void onFinish() {
                                // Steps the snap pager forward every five seconds and goes back to
                                // 0 after the last item.
                                int count = pagerAdapter.getItemCount();
                                if (position >= count - 1) {
                                    position = 0;
                                } else {

                                    position = position + 1;
                                }


                                // The scroll is posted to listPager's message queue and reads
                                // position when it runs there.
                                listPager.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listPager.smoothScrollToPosition(position);
                                    }
                                });
                                start();
                            }
                        };
                        bannerTimer.start();
                    } catch (NullPointerException e) {

                    }

                    // The specials and special category grids get new adapters from the lists
                    // built above.
                    listSpecials.setAdapter(new SpecialAdapter(view.getContext(), specialDeals));
                    listSpecialCategories.setAdapter(new SpecialCategoryAdapter(view.getContext(), categoryList));

                    // Each campaign needs name, integer id, image and integer priority values.
                    Iterable<DataSnapshot> campaignList = snapshot.child("Campagnes").getChildren();
                   final List<Category> campaignGrid = new ArrayList<>();
                    for (final DataSnapshot campaignSnapshot : campaignList) {
                        Log.i(tag, "The response is " + campaignSnapshot.toString().trim());
                        Category category = new Category();
                        category.setName(campaignSnapshot.child("name").getValue().toString());
                        category.setId(Integer.parseInt(campaignSnapshot.child("id").getValue().toString()));
                        category.setPath(campaignSnapshot.child("image").getValue().toString());

                        // Only priority exactly 1 goes to the promo frame, and every other
                        // campaign goes to the grid. If several have priority 1, each one loads
                        // into the same imgPromo, and the last one's click listener stays.
                        if (Integer.parseInt(campaignSnapshot.child("priority").getValue().toString()) == 1) {
                            //priority
                            framePromo.setVisibility(View.VISIBLE);
                            // Two Picasso loads target imgPromo. Picasso cancels the earlier
                            // request for the same ImageView when the second, transformed one
                            // starts.
                            Picasso.get().load(category.getPath()).error(R.mipmap.back_image).placeholder(R.mipmap.back_image).into(imgPromo);
                            // The image is scaled to the screen width from DashActivity.WIDTH
                            // minus dimen_32 in pixels.
                            int width = (DashActivity.WIDTH) - (view.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_32));
                            Picasso.get().load(category.getPath()).error(R.mipmap.splash_logo)
                                    .priority(Picasso.Priority.HIGH)
                                    .transform(PagerAdapter.getTransformation(width)).into(imgPromo, new Callback() {
                                @Override
                                public void onSuccess() {
                                    // The progress bar is hidden when loading succeeds and when it
                                    // fails.
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError(Exception e) {
                                    progressBar.setVisibility(View.GONE);
                                }
                            });

                            imgPromo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Log.i(tag, "CLicked Promo");
                                    // The banner value is read from the snapshot captured for this
                                    // campaign, not from newer data. The category is sent as JSON
                                    // along with the Category class name.
                                    DashActivity.doFragmentTransaction(CampaignFragment.newInstance(campaignSnapshot.child("barner").getValue().toString(),
                                            Category.class.getSimpleName(), new Gson().toJson(category)));
                                }
                            });
                        } else {
                            campaignGrid.add(category);
                        }

                    }
                    // The grid is hidden when every campaign had priority 1 or none exist.
                    if (campaignGrid.isEmpty()) {
                        gridPromotions.setVisibility(View.GONE);
                    } else {
                        gridPromotions.setVisibility(View.VISIBLE);
                        gridPromotions.setAdapter(new CategoryGridAdapter(view.getContext(), campaignGrid));
                    }

                    //get badge config

                    DataSnapshot configSnapshot = snapshot.child("configs");
                    // Only a delivery_badges value of exactly 1 stores true. Any other number
                    // stores false.
                    int deliveryBadges = Integer.parseInt(configSnapshot.child("delivery_badges").getValue().toString());
                    if (deliveryBadges == 1) {
                        Methods.storeBadgeConfig(true, view.getContext());
                    } else {
                        Methods.storeBadgeConfig(false, view.getContext());
                    }


                    // This runs at the end of every data change, so the loader is shown only until
                    // the first complete read.
                    coordinatorLay.setVisibility(View.VISIBLE);
                    loaderParentLay.setVisibility(View.GONE);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    // Failed to read value
                }

            });
        } catch (IllegalStateException ignored) {

        }

        // The fragment list and the titles list are built in the same order, trending then today's
        // offer. TabLayoutMediator matches them by index.
        List<Fragment> fragments = new ArrayList<>();

        ProductListFragment productListFragment = ProductListFragment.newInstance("TRENDING");
        fragments.add(productListFragment);

        ProductListFragment productListFragment2 = ProductListFragment.newInstance("OFFER_DAY");
        fragments.add(productListFragment2);
        List<String> titles = new ArrayList<>();
        titles.add(view.getContext().getString(R.string.trending));
        titles.add(view.getContext().getString(R.string.today_offer));
        ProductFragmentStateAdapter productFragmentStateAdapter = new ProductFragmentStateAdapter(this, fragments);
        viewPager.setAdapter(productFragmentStateAdapter);
        // With saving turned off, the pager's state is not saved or restored with the view
        // hierarchy, so it starts fresh each time the view is created.
        viewPager.setSaveEnabled(false);

        // The activity's bottom navigation is shown whenever the home view is built.
        DashActivity.navView.setVisibility(View.VISIBLE);
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // The tab position indexes titles directly, so both lists must stay the same
                // length as the adapter.
                tab.setText(titles.get(position));
            }
        }).attach();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The root listener and the timers would otherwise outlive the view.
        if (rootListener != null) {
            // The listener is removed from the root reference, which is the same path it was added
            // to.
            database.getReference().removeEventListener(rootListener);
        }
        if (flashTimer != null) {
            flashTimer.cancel();
        }
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus goes back to linRequest every time the fragment resumes, as it did when the view
        // was created.
        linRequest.requestFocus();
    }


    /**
     * Loads one page of products filtered by status and category and shows them in the super deal
     * row. isFlash is passed through to the item adapter, and context is used for both the request
     * and the adapter.
     */
    public void fetchProduct(Context context, String cat_id, int page, boolean isFlash) {
        List<SearchCriteria> criteriaList = new ArrayList<>();
        // Two criteria are combined: status equal to "1" and category_id equal to cat_id. The
        // flash path passes the sale's id as cat_id.
        criteriaList.add(new SearchCriteria(new SearchFilter("1", "status", SearchFilter.ConditionType.eq)));
        criteriaList.add(new SearchCriteria(new SearchFilter("" + cat_id, "category_id", SearchFilter.ConditionType.eq)));
        // The logged query uses Variable.PAGE_SIZE, while the request below uses a page size of 8,
        // so the logged text can differ from what is sent.
        Log.i(tag, "The search criteria is " + SearchCriteria.buildAndQueryParams(criteriaList, Variable.PAGE_SIZE, page));
        try {
            FetchProducts fetchProducts = new FetchProducts(context, SearchCriteria.buildAndQueryParams(criteriaList, 8, page)
                    , new RequestCallback() {
                @Override
                public void onStart() {
                    // The flash progress bar is shown from the start of the request until
                    // onSuccess or onError hides it.
                    flashProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(String response) {
                    flashProgressBar.setVisibility(View.GONE);
                    Log.i(tag, "The response string is " + response);
                    // The string response is parsed with Gson into ProductSearch. Its items are
                    // converted and replace the super deal adapter each time.
                    ProductSearch productSearch = new Gson().fromJson(response, ProductSearch.class);


                    listSuperDeals.setAdapter(new ProductSmallAdapter(context, isFlash, Converter.convertListMagProductToProduct(productSearch.getItems())));
                }

                @Override
                public void onSuccess(JSONObject data) {
                    // The JSONObject callback only logs and does not touch the list.
                    Log.i(tag, "The response string is " + data);
                }

                @Override
                public void onError(VolleyError error) {
                    // On error the progress bar is hidden, and the list keeps any adapter it
                    // already had.
                    flashProgressBar.setVisibility(View.GONE);
                    Log.i(tag, "The response string is " + error.toString());
                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onStop() {

                }
            });

            //send the request
            fetchProducts.execute();
        } catch (NullPointerException e) {
            // A NullPointerException thrown while building or executing the request is only
            // logged, and the super deal row is left unchanged.
            Log.e(tag, e.toString());
        }

    }


}
