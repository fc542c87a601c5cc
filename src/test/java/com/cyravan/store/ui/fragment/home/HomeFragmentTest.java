/*
 * Exercises the home screen under Robolectric against the Firebase data file named by the
 * "firebase.data" system property. Covered are the banner pager's timing and taps, the specials
 * and special categories, the flash card's countdown and hiding, campaigns, the product tabs'
 * prices and badges, and the search icon. Several tests build an adapter directly and show it in a
 * standalone list on top of the activity, to check one row's spinner or reused-view behaviour.
 * Navigation tests move between fragments and come back through back(), which waits for the home
 * to be rebuilt before the next step.
 */
package com.cyravan.store.ui.fragment.home;

import static com.cyravan.store.ui.fragment.Screens.row;
import static com.cyravan.store.ui.fragment.Screens.rowWith;
import static com.cyravan.store.ui.fragment.Screens.shown;
import static com.cyravan.store.ui.fragment.Screens.text;
import static com.cyravan.store.ui.fragment.Screens.texts;
import static com.cyravan.store.ui.fragment.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.DashActivity;
import com.cyravan.store.Host;
import com.cyravan.store.R;
import com.cyravan.store.raw.Methods;
import com.cyravan.store.ui.adapter.recycle.PagerAdapter;
import com.cyravan.store.ui.adapter.recycle.SpecialAdapter;
import com.cyravan.store.ui.adapter.recycle.SpecialCategoryAdapter;
import com.cyravan.store.ui.adapter.viewpager.PromoSliderIndicatorAdapter;
import com.cyravan.store.ui.fragment.campaign.CampaignFragment;
import com.cyravan.store.ui.fragment.flash.FlashFragment;
import com.cyravan.store.ui.fragment.mall.MallFragment;
import com.cyravan.store.ui.fragment.product.ProductFragment;
import com.cyravan.store.ui.fragment.product_list.ProductListFragment;
import com.cyravan.store.ui.fragment.products.ProductsFragment;
import com.cyravan.store.ui.fragment.search.SearchFragment;
import com.cyravan.store.util.Category;
import com.cyravan.store.util.Promotion;
import com.cyravan.store.util.Special;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private static RecyclerView list(DashActivity activity, int id) {
        // Looks the id up in the currently shown fragment's view, so after a navigation the result
        // belongs to the new screen.
        return view(activity).findViewById(id);
    }

    private static boolean shows(RecyclerView list, String... names) {
        // Compares names as sets, so the order of products and any repeats do not matter.
        return new HashSet<>(texts(list, R.id.txtName)).equals(new HashSet<>(Arrays.asList(names)));
    }

    /** A list of the adapter's rows, shown over the screen. */
    private static RecyclerView standalone(DashActivity activity, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The list is added under android.R.id.content so that it is measured and laid out with
        // the activity and its adapter binds rows.
        list.setAdapter(adapter);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(list);
        return list;
    }

    private static void back(DashActivity activity) {
        // The result of the wait is not asserted. A caller that needs the home checks it through
        // its own next wait.
        DashActivity.onBackPressedFragments(activity);
        // The home is built again, its content shown once the Firebase data is read.
        Host.until(() -> shown(activity) instanceof HomeFragment && shown(activity).getView() != null
                && view(activity).findViewById(R.id.contentMain).getVisibility() == View.VISIBLE, 3000);
    }

    @Test
    public void bannersTurnByThemselvesAndATapOpensTheirCategory() {
        DashActivity activity = Host.launch();
        RecyclerView banners = list(activity, R.id.listPager);
        // Three banners are loaded from the data.
        assertEquals(3, banners.getAdapter().getItemCount());
        LinearLayoutManager pager = (LinearLayoutManager) banners.getLayoutManager();
        // The first automatic turn moves from banner 0 to banner 1.
        assertTrue(Host.until(() -> pager.findFirstCompletelyVisibleItemPosition() == 1, 8000));
        // Each banner stays one turn of five seconds, the last one too.
        assertTrue(Host.until(() -> pager.findFirstCompletelyVisibleItemPosition() == 2, 8000));
        // Timing starts when the last banner becomes fully visible. Wrapping back to banner 0
        // within 7000 ms means the last banner is held for one turn, like the others, and not for
        // two.
        long last = SystemClock.uptimeMillis();
        assertTrue(Host.until(() -> pager.findFirstCompletelyVisibleItemPosition() == 0, 15000));
        assertTrue(SystemClock.uptimeMillis() - last < 7000);

        // The first banner's category lists exactly these five products.
        row(banners, 0).performClick();
        assertTrue(Host.until(() -> shown(activity) instanceof ProductsFragment, 3000));
        RecyclerView products = list(activity, R.id.listProducts);
        assertTrue(Host.until(() -> shows(products, "Smartphone Tecno Spark 10", "Ordinateur portable HP 15",
                "T-shirt coton Kmer", "Mixeur Binatone 1,5 L", "Casque Bluetooth JBL"), 5000));
    }

    @Test
    public void specialsOpenTheMallAndSkipAnInactiveLink() {
        DashActivity activity = Host.launch();
        RecyclerView specials = list(activity, R.id.listSpecials);
        assertEquals(Arrays.asList("Boutiques officielles", "Livraison", "Carte cadeau"), texts(specials, R.id.txtName));

        // The third special is the one flagged inactive. After half a second the home is still
        // shown, so its tap navigated nowhere.
        row(specials, 2).performClick();
        Host.settle(500);
        assertTrue(shown(activity) instanceof HomeFragment);

        // The list is looked up again from the home view so the tap reaches the row that is bound
        // now.
        row(list(activity, R.id.listSpecials), 0).performClick();
        assertTrue(Host.until(() -> shown(activity) instanceof MallFragment, 3000));
    }

    @Test
    public void specialCategoriesShowTheShopsNamesAndOpenTheirProducts() {
        DashActivity activity = Host.launch();
        RecyclerView categories = list(activity, R.id.listSpecialCategory);
        // Unlike the set comparisons, equals on lists also checks that the six categories come in
        // this order.
        assertTrue(Host.until(() -> texts(categories, R.id.txtName).equals(Arrays.asList("Tendances", "Offre du jour",
                "Électronique", "Mode", "Maison et cuisine", "Électroménager")), 5000));

        rowWith(categories, R.id.txtName, "Maison et cuisine").performClick();
        assertTrue(Host.until(() -> shown(activity) instanceof ProductsFragment, 3000));
        // The products screen takes the tapped category's name as its toolbar title.
        assertEquals("Maison et cuisine", ((Toolbar) view(activity).findViewById(R.id.toolbar)).getTitle());
        RecyclerView products = list(activity, R.id.listProducts);
        assertTrue(Host.until(() -> shows(products, "Mixeur Binatone 1,5 L", "Bouilloire électrique 1,7 L",
                "Réfrigérateur Hisense 200 L", "Kit cuisine : mixeur et bouilloire"), 5000));
    }

    @Test
    public void flashCardCountsDownToTheEndAndListsTheSale() throws Exception {
        DashActivity activity = Host.launch();
        View home = view(activity);
        assertEquals(View.VISIBLE, home.findViewById(R.id.cardSuperDeal).getVisibility());
        assertEquals("Se termine dans", text(home, R.id.txtWhen));
        // The first sale of the first programme ends on 2099-12-31 at 20:00, device time.
        long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2099-12-31 20:00:00").getTime();
        // Waiting for more than two characters ensures the hours field already shows the far-away
        // end.
        assertTrue(Host.until(() -> text(home, R.id.txtHrs).length() > 2, 3000));
        // Seconds left. For example, 7265 seconds gives 7265 / 3600 = 2 hours and 7265 % 3600 / 60
        // = 1 minute; each check allows a difference of 1 for a tick between the label and this
        // clock reading.
        long left = (end - System.currentTimeMillis()) / 1000;
        assertEquals(left / 3600, Long.parseLong(text(home, R.id.txtHrs)), 1);
        assertEquals(left % 3600 / 60, Long.parseLong(text(home, R.id.txtMins)), 1);
        String seconds = text(home, R.id.txtSecs);
        // A change of the seconds label within three seconds shows that the countdown is ticking,
        // not fixed.
        assertTrue(Host.until(() -> !text(home, R.id.txtSecs).equals(seconds), 3000));

        // The super deals are the sale's category, the old price struck out over the new one.
        RecyclerView deals = home.findViewById(R.id.listSuperDeal);
        assertTrue(Host.until(() -> deals.getAdapter() != null && deals.getAdapter().getItemCount() == 3, 5000));
        // The row is found by its sale price. In this card's layout the txtName view carries the
        // old price, so that is what the next line checks.
        View spark = rowWith(deals, R.id.txtPrice, "79000 FCFA");
        assertEquals("85000.0 FCFA", text(spark, R.id.txtName));
        spark.performClick();
        assertTrue(Host.until(() -> shown(activity) instanceof ProductFragment, 3000));
        // The home is rebuilt on return, so the "more" icon is looked up again from the new view.
        back(activity);

        view(activity).findViewById(R.id.imgFlashMore).performClick();
        assertTrue(Host.until(() -> shown(activity) instanceof FlashFragment, 3000));
    }

    @Test
    public void campaignsOpenTheirPagesWithTheirProducts() {
        DashActivity activity = Host.launch();
        // The campaign frame is shown once the home has its campaign data.
        assertEquals(View.VISIBLE, view(activity).findViewById(R.id.frameCampaign).getVisibility());
        view(activity).findViewById(R.id.imgPromo).performClick();
        assertTrue(Host.until(() -> shown(activity) instanceof CampaignFragment, 3000));
        // A campaign page takes the campaign's name as its toolbar title.
        assertEquals("Spécial rentrée", ((Toolbar) view(activity).findViewById(R.id.toolbar)).getTitle());
        RecyclerView products = list(activity, R.id.listProducts);
        assertTrue(Host.until(() -> shows(products, "Ordinateur portable HP 15", "Tablette Samsung Galaxy Tab A8"), 5000));
        back(activity);

        // The promotion grid is checked in order, and its second entry is then opened.
        RecyclerView grid = list(activity, R.id.gridPromotion);
        assertTrue(Host.until(() -> texts(grid, R.id.txtName).equals(Arrays.asList("Tout pour la cuisine", "Mode africaine")), 3000));
        row(grid, 1).performClick();
        assertTrue(Host.until(() -> shown(activity) instanceof CampaignFragment, 3000));
        assertEquals("Mode africaine", ((Toolbar) view(activity).findViewById(R.id.toolbar)).getTitle());
        RecyclerView fashion = list(activity, R.id.listProducts);
        assertTrue(Host.until(() -> shows(fashion, "T-shirt coton Kmer", "Pagne wax 6 yards"), 5000));
    }

    @Test
    public void leavingStopsTheCountdownAndBackTheBannersKeepTheirTurn() {
        DashActivity activity = Host.launch();
        // The seconds view is taken from the home before leaving, so it can still be read once the
        // flash screen covers it.
        TextView secs = view(activity).findViewById(R.id.txtSecs);
        view(activity).findViewById(R.id.imgFlashMore).performClick();
        assertTrue(Host.until(() -> shown(activity) instanceof FlashFragment, 3000));
        String left = secs.getText().toString();
        Host.settle(2500);
        // The same text after 2.5 seconds shows that leaving the home stopped its countdown.
        assertEquals(left, secs.getText().toString());

        // Back home, the banners still turn every five seconds.
        back(activity);
        LinearLayoutManager pager = (LinearLayoutManager) list(activity, R.id.listPager).getLayoutManager();
        // Records the moment of each of four position changes. Each wait needs a new, fully
        // visible position that differs from the one read at the start of that round.
        long[] turns = new long[4];
        for (int i = 0; i < turns.length; i++) {
            int from = pager.findFirstCompletelyVisibleItemPosition();
            // NO_POSITION (−1) is returned while the pager is mid-scroll, so it must not count as
            // a change.
            assertTrue(Host.until(() -> pager.findFirstCompletelyVisibleItemPosition() >= 0
                    && pager.findFirstCompletelyVisibleItemPosition() != from, 12000));
            turns[i] = SystemClock.uptimeMillis();
        }
        // The first change can come at any point of a running turn, so only the later gaps are
        // checked. Gaps over 4000 ms show one turn per five seconds; a faster rotation would give
        // shorter gaps.
        assertTrue(turns[2] - turns[1] > 4000 && turns[3] - turns[2] > 4000);
    }

    @Test
    public void flashCardHidesWhenTheSaleEnds() throws Exception {
        // The running sale ends a few seconds after the start.
        String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 10000));
        Path data = Files.createTempFile("firebase", ".json");
        // A copy of the data file is made with the first sale's far-future end replaced by the
        // near end. The launched home then reads the copy.
        Files.write(data, new String(Files.readAllBytes(Paths.get(System.getProperty("firebase.data"))), StandardCharsets.UTF_8)
                .replace("2099-12-31 20:00:00", end).getBytes(StandardCharsets.UTF_8));
        // setProperty returns the previous value. The finally block puts it back and deletes the
        // copy, so later tests read the original data.
        String given = System.setProperty("firebase.data", data.toString());
        try {
            DashActivity activity = Host.launch();
            View card = view(activity).findViewById(R.id.cardSuperDeal);
            assertEquals(View.VISIBLE, card.getVisibility());
            // Twenty seconds covers the ten-second countdown plus the data load.
            assertTrue(Host.until(() -> card.getVisibility() == View.GONE, 20000));
        } finally {
            System.setProperty("firebase.data", given);
            Files.delete(data);
        }
    }

    private static RecyclerView tab(DashActivity activity, String type) {
        // Scans the home's child fragments for the one whose ARG_TYPE argument matches and whose
        // view exists. It returns null otherwise, so callers wait until the result is non-null.
        // Every child fragment must carry arguments, because getString is called on them.
        for (Fragment f : shown(activity).getChildFragmentManager().getFragments()) {
            if (type.equals(f.getArguments().getString(ProductListFragment.ARG_TYPE)) && f.getView() != null) {
                return f.getView().findViewById(R.id.listProducts);
            }
        }
        return null;
    }

    private static View card(RecyclerView list, String name) {
        // The wait is not asserted, so the returned row is null if the name never appears within
        // five seconds.
        Host.until(() -> rowWith(list, R.id.txtName, name) != null, 5000);
        return rowWith(list, R.id.txtName, name);
    }

    @Test
    public void productTabsShowPricesDiscountsStockAndBadges() {
        DashActivity activity = Host.launch();
        assertTrue(Methods.hasBadgeConfig(activity));
        assertTrue(Host.until(() -> tab(activity, ProductListFragment.TRENDING) != null, 3000));
        RecyclerView trending = tab(activity, ProductListFragment.TRENDING);
        View spark = card(trending, "Smartphone Tecno Spark 10");
        assertEquals("79000 FCFA", text(spark, R.id.txtPrice));
        // 6000 off 85000 is about 7.06%, shown as 7.
        assertEquals("7% OFF", text(spark, R.id.txtReduction));
        assertEquals("FCFA 85000.0", text(spark, R.id.txtOriginalPrice));
        assertEquals(View.VISIBLE, spark.findViewById(R.id.btnBuy).getVisibility());
        assertEquals(View.VISIBLE, spark.findViewById(R.id.imgFlag).getVisibility());
        // The HP's special price window closed in 2023: no discount is shown.
        View laptop = card(trending, "Ordinateur portable HP 15");
        // An expired special price hides the old price completely. The reduction label is only
        // INVISIBLE, so it still takes up space.
        assertEquals(View.GONE, laptop.findViewById(R.id.txtOriginalPrice).getVisibility());
        assertEquals(View.INVISIBLE, laptop.findViewById(R.id.txtReduction).getVisibility());

        ((TabLayout) view(activity).findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertTrue(Host.until(() -> tab(activity, ProductListFragment.OFFER) != null, 3000));
        RecyclerView offers = tab(activity, ProductListFragment.OFFER);
        View tablet = card(offers, "Tablette Samsung Galaxy Tab A8");
        // The tablet's buy button is hidden.
        assertTrue(Host.until(() -> tablet.findViewById(R.id.btnBuy).getVisibility() == View.GONE, 3000));
        // A configurable shows its child's price: 10000 is the black 42's special price.
        View shoes = card(offers, "Baskets de sport");
        // The configurable product's displayed price is taken from a child product, not from the
        // parent.
        assertTrue(Host.until(() -> text(shoes, R.id.txtPrice).equals("10000 FCFA"), 3000));
        // The tablet's row, reused for the shoes, sells them.
        offers.getAdapter().onBindViewHolder(offers.getChildViewHolder(tablet), offers.getChildAdapterPosition(shoes));
        assertEquals("Baskets de sport", text(tablet, R.id.txtName));
        assertEquals(View.VISIBLE, tablet.findViewById(R.id.btnBuy).getVisibility());
        // A bundle's special price is a percentage of its price.
        View kit = card(offers, "Kit cuisine : mixeur et bouilloire");
        // 27200 is 80% of 34000, matching the 20% shown next.
        assertEquals("27200.0 FCFA", text(kit, R.id.txtPrice));
        assertEquals("20% OFF", text(kit, R.id.txtReduction));
        kit.performClick();
        assertTrue(Host.until(() -> shown(activity) instanceof ProductFragment, 3000));
    }

    @Test
    public void twoProductListsMadeBeforeTheirAnswersEachShowTheirOwn() {
        DashActivity activity = Host.launch();
        // Both fragments are created and attached before either answer comes back. Each list must
        // then show its own tab's product, not the other's.
        ProductListFragment trending = ProductListFragment.newInstance(ProductListFragment.TRENDING);
        ProductListFragment offer = ProductListFragment.newInstance(ProductListFragment.OFFER);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, trending)
                .add(android.R.id.content, offer).commitNow();
        RecyclerView first = trending.getView().findViewById(R.id.listProducts);
        RecyclerView second = offer.getView().findViewById(R.id.listProducts);
        assertTrue(Host.until(() -> texts(first, R.id.txtName).contains("Smartphone Tecno Spark 10")
                && texts(second, R.id.txtName).contains("Tablette Samsung Galaxy Tab A8"), 5000));
    }

    @Test
    public void searchIconOpensSearch() {
        DashActivity activity = Host.launch();
        Toolbar toolbar = view(activity).findViewById(R.id.toolbar);
        // Fires the search menu item as a toolbar tap would.
        toolbar.getMenu().performIdentifierAction(R.id.itemSearch, 0);
        assertTrue(Host.until(() -> shown(activity) instanceof SearchFragment, 3000));
    }

    @Test
    public void aSpecialCategoryThatCannotBeFetchedStopsItsSpinner() {
        DashActivity activity = Host.launch();
        // Category id 99999 is not in the data. Even when the fetch fails, the row must hide its
        // spinner and show its content.
        View unknown = row(standalone(activity, new SpecialCategoryAdapter(activity,
                Collections.singletonList(new Category(99999, null)))), 0);
        assertTrue(Host.until(() -> unknown.findViewById(R.id.progress).getVisibility() == View.GONE
                && unknown.findViewById(R.id.contentLay).getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void aSpecialRowReusedForTheShopsKeepsTheirIcon() {
        DashActivity activity = Host.launch();
        // The first special has no image and the false flag. The second has a remote logo and the
        // true flag.
        SpecialAdapter adapter = new SpecialAdapter(activity, Arrays.asList(new Special("Boutiques officielles", null, null, false, "0", "-"),
                new Special("Livraison", null, Host.SHOP.url() + "media/firebase/logo-en-cours.png", true, "1", "-")));
        RecyclerView list = standalone(activity, adapter);
        // The delivery row's logo is still loading when its view is bound to the shops.
        RecyclerView.ViewHolder holder = list.findContainingViewHolder(row(list, 1));
        adapter.onBindViewHolder(holder, 0);
        // After 1.5 seconds the late logo has had time to arrive. The icon must still be the
        // shops' resource drawable, which shadowOf identifies by its resource id.
        Host.settle(1500);
        ImageView icon = holder.itemView.findViewById(R.id.imgCategory);
        assertEquals(R.drawable.icone_bo, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void eachPromotionPageStopsItsOwnSpinner() {
        DashActivity activity = Host.launch();
        // The second promotion has no picture.
        PromoSliderIndicatorAdapter pages = new PromoSliderIndicatorAdapter(Arrays.asList(new Promotion(20, "/"),
                new Promotion(30, "")), activity, null, null, null);
        FrameLayout pager = new FrameLayout(activity);
        View first = (View) pages.instantiateItem(pager, 0);
        View second = (View) pages.instantiateItem(pager, 1);
        assertTrue(Host.until(() -> first.findViewById(R.id.progress).getVisibility() == View.GONE
                && second.findViewById(R.id.progress).getVisibility() == View.GONE, 3000));
        // The recycler banner adapter must also hide its spinner for a promotion with an empty
        // picture.
        View banner = row(standalone(activity, new PagerAdapter(activity, Collections.singletonList(new Promotion(30, "")), null, null)), 0);
        assertTrue(Host.until(() -> banner.findViewById(R.id.progress).getVisibility() == View.GONE, 3000));
    }
}
