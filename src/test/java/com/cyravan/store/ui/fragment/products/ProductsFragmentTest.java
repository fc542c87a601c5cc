/*
 * Exercises ProductsFragment under Robolectric from each screen that opens it: a home special
 * category, the categories tab, a category passed in directly, and a flash sale. Lists are read
 * through the static Screens helpers, and names are compared as sets through shows(), so row order
 * does not matter but row count does. The paging cases use reflection to shrink PAGE_SIZE or to
 * swap an item in productList. One of them also points the shop server's products route at a 503
 * for a while.
 */
package com.cyravan.store.ui.fragment.products;

import static com.cyravan.store.ui.fragment.Screens.row;
import static com.cyravan.store.ui.fragment.Screens.rowWith;
import static com.cyravan.store.ui.fragment.Screens.scrollStates;
import static com.cyravan.store.ui.fragment.Screens.shown;
import static com.cyravan.store.ui.fragment.Screens.text;
import static com.cyravan.store.ui.fragment.Screens.texts;
import static com.cyravan.store.ui.fragment.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyravan.store.DashActivity;
import com.cyravan.store.Host;
import com.cyravan.store.R;
import com.cyravan.store.raw.Variable;
import com.cyravan.store.ui.adapter.recycle.CategorySelectAdapter;
import com.cyravan.store.ui.fragment.cart.CartFragment;
import com.cyravan.store.ui.fragment.category.CategoryFragment;
import com.cyravan.store.ui.fragment.search.SearchFragment;
import com.cyravan.store.util.Category;
import com.cyravan.store.util.FlashSale;
import com.cyravan.store.util.Product;
import com.cyravan.store.util.cart.Cart;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductsFragmentTest {

    /**
     * The five products expected in Électronique, compared as a set in any order.
     */
    private static final String[] ELECTRONICS = {"Smartphone Tecno Spark 10", "Smartphone Itel A70",
            "Ordinateur portable HP 15", "Tablette Samsung Galaxy Tab A8", "Casque Bluetooth JBL"};

    /** Opens the "Électronique" list from the home's special categories. */
    private static DashActivity openElectronics() {
        // Each call launches its own activity. The category row is found by name once the home
        // lists have loaded.
        DashActivity activity = Host.launch();
        RecyclerView categories = view(activity).findViewById(R.id.listSpecialCategory);
        assertTrue(Host.until(() -> rowWith(categories, R.id.txtName, "Électronique") != null, 5000));
        rowWith(categories, R.id.txtName, "Électronique").performClick();
        assertTrue(Host.until(() -> shown(activity) instanceof ProductsFragment, 3000));
        return activity;
    }

    /**
     * True when the list shows exactly these names. The size check catches repeats that set
     * equality alone would miss: six rows covering all five names give an equal set but fail on
     * size.
     */
    private static boolean shows(RecyclerView list, String... names) {
        List<String> shown = texts(list, R.id.txtName);
        return shown.size() == names.length && new HashSet<>(shown).equals(new HashSet<>(Arrays.asList(names)));
    }

    /**
     * Switches the grid between two columns and one, and opens and closes the sort panel.
     */
    @Test
    public void listsTheCategoryInAGridOrAListWithItsSortPanel() {
        DashActivity activity = openElectronics();
        View screen = view(activity);
        RecyclerView products = screen.findViewById(R.id.listProducts);
        assertEquals("Électronique", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
        assertTrue(Host.until(() -> shows(products, ELECTRONICS), 5000));
        // The bottom navigation bar is hidden while this list is shown.
        assertEquals(View.GONE, DashActivity.navView.getVisibility());

        StaggeredGridLayoutManager grid = (StaggeredGridLayoutManager) products.getLayoutManager();
        // Each tap on imgOrder flips the span count: 2 to 1, then back to 2.
        screen.findViewById(R.id.imgOrder).performClick();
        assertEquals(1, grid.getSpanCount());
        // The rows are list rows: the picture beside the text.
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) ((ViewGroup) row(products, 0).findViewById(R.id.cardContainer)).getChildAt(0)).getOrientation());
        screen.findViewById(R.id.imgOrder).performClick();
        assertEquals(2, grid.getSpanCount());

        screen.findViewById(R.id.txtFilter).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.listOrder).getVisibility());
        // Tapping the dark overlay hides both the sort list and the overlay.
        screen.findViewById(R.id.viewBlackOverLay).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.listOrder).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.viewBlackOverLay).getVisibility());
    }

    @Test
    public void toolbarShowsTheCartCountAndOpensTheCartAndSearch() {
        // The cart count is stored before launch, so the badge reads 3 when the list opens.
        Cart.storeCartQty(RuntimeEnvironment.getApplication(), 3);
        DashActivity activity = openElectronics();
        Toolbar toolbar = view(activity).findViewById(R.id.toolbar);
        View cart = toolbar.getMenu().findItem(R.id.itemCart).getActionView();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.cart_badge).getVisibility());
        assertEquals("3", text(cart, R.id.cart_badge));

        // Clicking the cart action view opens CartFragment, and going back returns to the list.
        cart.performClick();
        assertTrue(Host.until(() -> shown(activity) instanceof CartFragment, 3000));
        DashActivity.onBackPressedFragments(activity);
        assertTrue(Host.until(() -> shown(activity) instanceof ProductsFragment && view(activity) != null, 3000));

        // The list's views are looked up again after back, and the toolbar with them, before
        // search is used.
        toolbar = view(activity).findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.itemSearch, 0);
        assertTrue(Host.until(() -> shown(activity) instanceof SearchFragment, 3000));
    }

    @Test
    public void refinesBySubCategoryAndPriceRange() {
        DashActivity activity = openElectronics();
        View screen = view(activity);
        RecyclerView products = screen.findViewById(R.id.listProducts);
        assertTrue(Host.until(() -> shows(products, ELECTRONICS), 5000));
        screen.findViewById(R.id.btnFilter).performClick();
        EditText low = screen.findViewById(R.id.edtLow);
        EditText high = screen.findViewById(R.id.edtHigh);

        // Either the special price or the price must reach the lower bound.
        low.setText("100000");
        // With only a lower bound of 100000, the laptop and the tablet remain.
        screen.findViewById(R.id.btnRefine).performClick();
        assertTrue(Host.until(() -> shows(products, "Ordinateur portable HP 15", "Tablette Samsung Galaxy Tab A8"), 5000));

        // The drawer holds the active sub-categories shown in the menu; one of them narrows the list.
        RecyclerView subs = screen.findViewById(R.id.listFilteredCategories);
        // Exactly the two sub-categories are offered.
        assertTrue(Host.until(() -> new HashSet<>(texts(subs, R.id.chkName)).equals(
                new HashSet<>(Arrays.asList("Téléphones", "Ordinateurs et tablettes"))), 3000));
        rowWith(subs, R.id.chkName, "Téléphones").performClick();
        // The checked row's view bound to the other sub-category shows it unchecked.
        RecyclerView.ViewHolder phones = subs.findContainingViewHolder(rowWith(subs, R.id.chkName, "Téléphones"));
        // With two rows, 1 - at is the other one: position 0 gives 1, and 1 gives 0.
        int at = phones.getBindingAdapterPosition();
        ((CategorySelectAdapter) subs.getAdapter()).onBindViewHolder(phones, 1 - at);
        assertFalse(((CheckBox) phones.itemView).isChecked());
        ((CategorySelectAdapter) subs.getAdapter()).onBindViewHolder(phones, at);
        assertTrue(((CheckBox) phones.itemView).isChecked());
        // The lower bound is cleared and an upper bound of 60000 set. With Téléphones checked,
        // only the Itel phone fits.
        low.setText("");
        high.setText("60000");
        screen.findViewById(R.id.btnRefine).performClick();
        assertTrue(Host.until(() -> shows(products, "Smartphone Itel A70"), 5000));
    }

    /**
     * Shrinks the page size so the five products take three loads, scrolls until all are shown,
     * then checks that one more scroll adds nothing.
     */
    @Test
    public void pagesComeOnScrollUntilTheLastAndNoFurther() throws Exception {
        DashActivity activity = openElectronics();
        ProductsFragment fragment = (ProductsFragment) shown(activity);
        RecyclerView products = view(activity).findViewById(R.id.listProducts);
        assertTrue(Host.until(() -> shows(products, ELECTRONICS), 5000));
        // Pages of 2 make the five products of the category three pages, the last one short.
        Field pageSize = ProductsFragment.class.getDeclaredField("PAGE_SIZE");
        // The field is private, so reflection opens it before writing 2 on the fragment.
        pageSize.setAccessible(true);
        pageSize.setInt(fragment, 2);
        // Refine reloads from the first page, and the refresh indicator stopping marks the end of
        // that load.
        view(activity).findViewById(R.id.btnRefine).performClick();
        SwipeRefreshLayout refresh = view(activity).findViewById(R.id.swipeRefresh);
        assertTrue(Host.until(() -> !refresh.isRefreshing(), 5000));

        // Allows at most three scrolls and stops once five rows are in. The inner 2000 wait is not
        // asserted, so a slow page just leads to the next scroll.
        for (int i = 0; i < 3 && products.getAdapter().getItemCount() < 5; i++) {
            products.smoothScrollBy(0, 5000);
            Host.until(() -> products.getAdapter().getItemCount() == 5, 2000);
        }
        assertTrue(Host.until(() -> shows(products, ELECTRONICS), 5000));
        // A scroll past the last, short page must neither add rows nor repeat any, and shows()
        // checks this through its size.
        products.smoothScrollBy(0, 5000);
        Host.settle(1000);
        assertTrue(shows(products, ELECTRONICS));
    }

    /**
     * Binds a row to a new holder while the first holder's product request is still pending. The
     * reply must fill the holder the row was bound to last.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aRowBoundAgainBeforeItsProductArrivesIsFilledOnTheNewHolder() throws Exception {
        DashActivity activity = openElectronics();
        RecyclerView products = view(activity).findViewById(R.id.listProducts);
        assertTrue(Host.until(() -> shows(products, ELECTRONICS), 5000));
        // The names are crossed: first holds the row at position 1 and second the row at 0, and
        // both are then bound to position 0.
        RecyclerView.ViewHolder first = products.getChildViewHolder(row(products, 1));
        RecyclerView.ViewHolder second = products.getChildViewHolder(row(products, 0));
        // Row 0's shown name and price are the values the late fill must restore.
        String name = text(second.itemView, R.id.txtName);
        String price = text(second.itemView, R.id.txtPrice);
        // Row 0 holds a partial product again, as a page's reply leaves it.
        Field field = ProductsFragment.class.getDeclaredField("productList");
        field.setAccessible(true);
        List<Product> list = (List<Product>) field.get(shown(activity));
        // A JSON round trip copies the product, so clearing stock_item on the copy leaves the
        // original untouched.
        Product partial = new Gson().fromJson(new Gson().toJson(list.get(0)), Product.class);
        partial.getExtensionAttribute().setStock_item(null);
        list.set(0, partial);

        // Bound to a first holder, then, while its reply waits in the main looper's queue, to a
        // second one before any reply is delivered.
        products.getAdapter().onBindViewHolder(first, 0);
        // The sleep lets the first request's reply be queued before the second bind.
        Thread.sleep(500);
        products.getAdapter().onBindViewHolder(second, 0);
        View card = second.itemView.findViewById(R.id.cardContainer);
        // The card becomes visible once the product is filled in on the second holder.
        assertTrue(Host.until(() -> card.getVisibility() == View.VISIBLE, 5000));
        assertEquals(name, text(second.itemView, R.id.txtName));
        assertEquals(price, text(second.itemView, R.id.txtPrice));
    }

    /**
     * A page still loading holds off another request, and a page that failed is requested again on
     * the next scroll.
     */
    @Test
    public void aPageOnItsWayHoldsOffTheNextAndAFailedPageComesOnTheNextScroll() throws Exception {
        DashActivity activity = openElectronics();
        RecyclerView products = view(activity).findViewById(R.id.listProducts);
        assertTrue(Host.until(() -> shows(products, ELECTRONICS), 5000));
        Field pageSize = ProductsFragment.class.getDeclaredField("PAGE_SIZE");
        pageSize.setAccessible(true);
        pageSize.setInt(shown(activity), 2);
        view(activity).findViewById(R.id.btnRefine).performClick();
        // A page size of 2 leaves two rows after refine.
        assertTrue(Host.until(() -> products.getAdapter().getItemCount() == 2, 5000));
        // Drag, settle and idle at the bottom before the page arrives: one page comes.
        scrollStates(products, RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING, RecyclerView.SCROLL_STATE_IDLE);
        Host.settle(1500);
        // Four rows, not six: drag, settle and idle all came before the page arrived, and only one
        // page was requested.
        assertEquals(4, products.getAdapter().getItemCount());

        HttpServer server = Host.shopServer();
        server.createContext("/rest/fr_FR/V1/products", exchange -> {
            // -1 sends the 503 with no response body, so every products page request now fails.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        View bar = view(activity).findViewById(R.id.progressBottom);
        try {
            scrollStates(products, RecyclerView.SCROLL_STATE_DRAGGING);
            // The bottom progress bar shows while the failing page is requested and hides once it
            // has failed.
            assertEquals(View.VISIBLE, bar.getVisibility());
            assertTrue(Host.until(() -> bar.getVisibility() == View.GONE, 5000));
        } finally {
            // The route is removed even when an assertion fails, so later requests no longer get
            // the 503.
            server.removeContext("/rest/fr_FR/V1/products");
        }
        // Idle after the failure asks for the page again, which now succeeds, and the rest of the
        // category arrives.
        scrollStates(products, RecyclerView.SCROLL_STATE_IDLE);
        assertTrue(Host.until(() -> shows(products, ELECTRONICS), 5000));
    }

    /**
     * Opening a second category on top and going back must show Électronique and its products
     * again.
     */
    @Test
    public void backFromAnotherCategoryShowsTheFirstOneAgain() {
        DashActivity activity = openElectronics();
        // Category 20 "Mode" with path "1/2/20" is passed as JSON, which is how newInstance takes
        // it.
        DashActivity.doFragmentTransaction(ProductsFragment.newInstance(2, "Category", new Gson().toJson(new Category(20, "Mode", "1/2/20"))));
        assertTrue(Host.until(() -> view(activity) != null && "Mode".equals(((Toolbar) view(activity).findViewById(R.id.toolbar)).getTitle()), 3000));
        DashActivity.onBackPressedFragments(activity);
        assertTrue(Host.until(() -> view(activity) != null && "Électronique".equals(((Toolbar) view(activity).findViewById(R.id.toolbar)).getTitle()), 3000));
        RecyclerView products = view(activity).findViewById(R.id.listProducts);
        assertTrue(Host.until(() -> shows(products, ELECTRONICS), 5000));
    }

    private static View openSale(DashActivity activity, long endsIn) {
        // The end is endsIn milliseconds from now, formatted as yyyy-MM-dd HH:mm:ss; for example,
        // 3600_000 puts it one hour ahead.
        String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + endsIn));
        DashActivity.doFragmentTransaction(ProductsFragment.newInstance(2, "FlashSale",
                new Gson().toJson(new FlashSale("77", end, "2024-01-01 08:00:00", true))));
        assertTrue(Host.until(() -> shown(activity) instanceof ProductsFragment && view(activity) != null, 3000));
        return view(activity);
    }

    /**
     * The countdown ticks while the sale is shown and stops after back. A sale ending within a
     * second shows zeros instead of going below.
     */
    @Test
    public void aFlashSaleCountsDownToItsEndAndStopsWhenLeft() {
        DashActivity activity = Host.launch();
        View sale = openSale(activity, 3600_000);
        String seconds = text(sale, R.id.txtSecs);
        // A change in the seconds text during the wait shows the timer is running.
        assertTrue(Host.until(() -> !text(sale, R.id.txtSecs).equals(seconds), 3000));
        DashActivity.onBackPressedFragments(activity);
        Host.settle(500);
        // After back, the old view's seconds are read twice, 2500 apart; equal values mean the
        // countdown stopped.
        String left = text(sale, R.id.txtSecs);
        Host.settle(2500);
        assertEquals(left, text(sale, R.id.txtSecs));

        View ending = openSale(activity, 1000);
        // With 1000 ms left and 3000 waited, the end has passed.
        Host.settle(3000);
        assertEquals(Arrays.asList("00", "00", "00"), Arrays.asList(text(ending, R.id.txtHrs), text(ending, R.id.txtMins), text(ending, R.id.txtSecs)));
    }

    /**
     * Opens a category whose only product is disabled. The list must stay empty and loading must
     * stop, also after a scroll.
     */
    @Test
    public void anEmptyCategoryShowsNoProductAndStopsLoading() {
        DashActivity activity = Host.launch();
        DashActivity.navView.setSelectedItemId(Variable.ID_CATEGORIES);
        assertTrue(Host.until(() -> shown(activity) instanceof CategoryFragment && view(activity) != null, 3000));
        RecyclerView subs = view(activity).findViewById(R.id.secondaryList);
        // Its only product is disabled.
        assertTrue(Host.until(() -> rowWith(subs, R.id.txtName, "Accessoires (archives)") != null, 5000));
        rowWith(subs, R.id.txtName, "Accessoires (archives)").performClick();
        assertTrue(Host.until(() -> shown(activity) instanceof ProductsFragment, 3000));
        SwipeRefreshLayout refresh = view(activity).findViewById(R.id.swipeRefresh);
        Host.settle(1500);
        // Refreshing must end even though no product came back.
        assertFalse(refresh.isRefreshing());
        RecyclerView products = view(activity).findViewById(R.id.listProducts);
        assertEquals(0, products.getAdapter().getItemCount());
        // Scrolling the empty list must not start another load.
        products.smoothScrollBy(0, 5000);
        Host.settle(1000);
        assertFalse(refresh.isRefreshing());
        assertEquals(0, products.getAdapter().getItemCount());
    }
}
