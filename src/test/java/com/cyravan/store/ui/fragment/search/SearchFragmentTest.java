/*
 * Drives the search screen end to end under Robolectric: each test launches the app, opens search
 * from the home toolbar, then types, taps, drags or presses buttons and waits on the shown views.
 * Queries go in through the keyboard's search action, pull to refresh, a suggestion tap or the
 * filter drawer's refine button. Results are read back from the product list once every card has
 * loaded its name. Two tests put a handler on the shop server's products path that answers 503,
 * and remove it in a finally block. Page number and page size are set on the fragment by
 * reflection before a search, so paging and suggestions can be checked with few products.
 */
package com.cyravan.store.ui.fragment.search;

import static com.cyravan.store.ui.fragment.Screens.row;
import static com.cyravan.store.ui.fragment.Screens.scrollStates;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyravan.store.DashActivity;
import com.cyravan.store.Host;
import com.cyravan.store.R;
import com.cyravan.store.ui.fragment.home.HomeFragment;
import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    /**
     * Set by openSearch; every helper that reads the activity or the root view needs that call to
     * have run first.
     */
    private DashActivity activity;
    /**
     * View of the search fragment as captured by openSearch; box, list and emptyShown look their
     * views up from it.
     */
    private View root;

    /**
     * Looked up afresh on each call so it follows navigation, for example back to home at the end
     * of a test.
     */
    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Starts the app and opens search from the home toolbar. */
    private void openSearch() {
        activity = Host.launch();
        Toolbar toolbar = shown().getView().findViewById(R.id.toolbar);
        // Fires the toolbar's search item as a menu tap would, then settles so the switch to
        // search completes before the type check.
        toolbar.getMenu().performIdentifierAction(R.id.itemSearch, 0);
        Host.settle(300);
        assertTrue(shown() instanceof SearchFragment);
        root = shown().getView();
    }

    private EditText box() {
        return root.findViewById(R.id.edtSearch);
    }

    private RecyclerView list(int id) {
        // Category and option rows live in a second header of the drawer's navigation view, so
        // listContent is looked up there at header index 1, which exists only while that list is
        // open; every other list id is found under the fragment root.
        return (id == R.id.listContent ? ((NavigationView) root.findViewById(R.id.nav_view)).getHeaderView(1) : root).findViewById(id);
    }

    private void send(String query) {
        // The text is set first, then the search action is fired on the box directly, as the
        // keyboard's search key would.
        box().setText(query);
        box().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The text of each row, once every row (product cards load their details) shows one. */
    private static List<String> names(RecyclerView list, int textId) {
        List<String> names = new ArrayList<>();
        Host.until(() -> {
            // Laying the list out at 1080 by 20000 pixels gives every row a view holder; at a
            // smaller height, positions off screen would have no holder and the lookup below would
            // fail.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            // Cleared on each poll so a retry does not append to an earlier read; the poll ends
            // only when no row shows empty text.
            names.clear();
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(textId)).getText().toString());
            }
            return !names.contains("");
        }, 5000);
        return names;
    }

    private static void tap(RecyclerView list, int textId, String text) {
        // indexOf gives -1 when no row shows the text, and the assertion then fails with that text
        // as its message.
        int i = names(list, textId).indexOf(text);
        assertTrue(text, i >= 0);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /** A finger moved straight down (or up) the view. */
    private static void drag(View view, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // Twenty equal steps by integer division: 300 to -3000 gives a step of -165 and ends
        // exactly at -3000, while 10 to 1500 gives 74 and reaches 1490, with the resting move
        // below covering the rest.
        int step = (toY - fromY) / 20;
        for (int i = 1; i <= 20; i++) {
            // Each move is stamped 20 ms after the last, so the moves span 400 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, fromY + step * i, 0));
        }
        // The finger rests before lifting, so the list does not fling on.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** Lets the main looper run while the window is drawn, as view animations need. */
    private void frames(long millis) {
        // One bitmap is reused as the drawing target; 1000 ms of frames means 20 rounds of
        // settling 50 ms and drawing the whole window once.
        Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        for (long t = 0; t < millis; t += 50) {
            Host.settle(50);
            activity.getWindow().getDecorView().draw(new Canvas(bitmap));
        }
    }

    private boolean emptyShown() {
        // The empty state counts as shown only when its view is VISIBLE, not merely present.
        return root.findViewById(R.id.contentEmpty).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aQuerySentFromTheKeyboardShowsTheMatchesAndNoMatchShowsTheEmptyState() {
        openSearch();
        // "smart" matches two products, in this order; the second query matches none and must
        // bring up the empty state with its text.
        send("smart");
        RecyclerView products = list(R.id.listProducts);
        assertTrue(Host.until(() -> products.getAdapter().getItemCount() == 2, 5000));
        assertEquals(List.of("Smartphone Tecno Spark 10", "Smartphone Itel A70"), names(products, R.id.txtName));
        assertFalse(emptyShown());

        send("zzz");
        assertTrue(Host.until(this::emptyShown, 5000));
        assertEquals("Désolé, aucun produit trouvé", ((TextView) root.findViewById(R.id.txtEmpty)).getText().toString());
    }

    @Test
    public void aShopErrorShowsItsMessageWithTheEmptyPicture() throws Exception {
        openSearch();
        // A handler on the products path answers 503 with a JSON message body, so the search
        // request fails.
        HttpServer server = Host.shopServer();
        byte[] body = "{\"message\":\"Service Unavailable\"}".getBytes(StandardCharsets.UTF_8);
        server.createContext("/rest/fr_FR/V1/products", exchange -> {
            exchange.sendResponseHeaders(503, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        try {
            send("smart");
            assertTrue(Host.until(this::emptyShown, 5000));
        } finally {
            // Removed in finally so the failing handler is not left on the server if the wait
            // times out.
            server.removeContext("/rest/fr_FR/V1/products");
        }
        // The screen shows its own server error text, not the message from the body, along with
        // the empty picture resource.
        assertEquals("Erreur du serveur, réessayez plus tard", ((TextView) root.findViewById(R.id.txtEmpty)).getText().toString());
        ImageView picture = root.findViewById(R.id.imgEmpty);
        assertEquals(R.drawable.ic_hoarding, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void typingSuggestsNamesAndTappingOneSearchesIt() throws Exception {
        openSearch();
        // As after scrolling an earlier search to its second page.
        Field page = SearchFragment.class.getDeclaredField("PAGE_NUM");
        page.setAccessible(true);
        // PAGE_NUM is set on the shown fragment's instance; expecting one product after the tap
        // below checks that a search started from a suggestion is not asked for page 2.
        page.setInt(shown(), 2);
        // Two letters typed without the search action are enough to show suggestions; four names
        // are expected, in order.
        box().setText("ba");
        RecyclerView suggestions = list(R.id.listSuggestion);
        assertTrue(Host.until(() -> suggestions.getVisibility() == View.VISIBLE, 5000));
        assertEquals(List.of("Baskets de sport", "Baskets de sport Noir 42", "Baskets de sport Noir 43",
                "Baskets de sport Blanc 42"), names(suggestions, R.id.txtName));

        tap(suggestions, R.id.txtName, "Baskets de sport");
        // A tap hides the suggestions, copies the name into the box and searches it, which gives
        // exactly one product.
        assertEquals(View.GONE, suggestions.getVisibility());
        assertEquals("Baskets de sport", box().getText().toString());
        RecyclerView products = list(R.id.listProducts);
        assertTrue(Host.until(() -> products.getAdapter().getItemCount() == 1, 5000));
        assertEquals(List.of("Baskets de sport"), names(products, R.id.txtName));

        // The next edit suggests again.
        box().setText("pa");
        assertTrue(Host.until(() -> suggestions.getVisibility() == View.VISIBLE, 5000));
    }

    /** Opens the search in pages of 5 and lists the first page of every product. */
    private RecyclerView firstPageOfFive() throws Exception {
        openSearch();
        Field size = SearchFragment.class.getDeclaredField("PAGE_SIZE");
        size.setAccessible(true);
        // With PAGE_SIZE at 5, the 12 products come in pages of 5, 5 and 2; the empty query lists
        // every product.
        size.setInt(shown(), 5);
        send("");
        RecyclerView products = list(R.id.listProducts);
        assertTrue(Host.until(() -> products.getAdapter().getItemCount() == 5, 5000));
        return products;
    }

    @Test
    public void scrollingToTheBottomLoadsTheNextPagesWithoutRepeats() throws Exception {
        // The shop holds 12 visible products, fewer than a page of 20.
        RecyclerView products = firstPageOfFive();
        // Each drag to the bottom should add one page: 5 becomes 10, then 12 when the short last
        // page arrives.
        for (int loaded : new int[]{10, 12}) {
            drag(products, 300, -3000);
            assertTrue(Host.until(() -> products.getAdapter().getItemCount() == loaded, 5000));
        }
        List<String> names = names(products, R.id.txtName);
        // A set of the names keeps 12 entries only if no product was added twice across pages; the
        // name list is the failure message.
        assertEquals(names.toString(), 12, new HashSet<>(names).size());
    }

    @Test
    public void aPageOnItsWayHoldsOffTheNextAndAFailedPageHidesItsBar() throws Exception {
        RecyclerView products = firstPageOfFive();
        // Laid out at full length, the list is at its bottom; drag, settle and idle come before the page.
        scrollStates(products, RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING, RecyclerView.SCROLL_STATE_IDLE);
        // The drag, settle and idle states load exactly the second page, giving 10 distinct names.
        assertTrue(Host.until(() -> products.getAdapter().getItemCount() == 10, 5000));
        assertEquals(10, new HashSet<>(names(products, R.id.txtName)).size());

        HttpServer server = Host.shopServer();
        server.createContext("/rest/fr_FR/V1/products", exchange -> {
            // From here on, each products request answers 503 with no body, which a length of -1
            // means.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        try {
            scrollStates(products, RecyclerView.SCROLL_STATE_DRAGGING);
            View bar = root.findViewById(R.id.progressBottom);
            // The bottom bar shows as soon as the next page is asked for, and is hidden again once
            // the failure has put up the empty state.
            assertEquals(View.VISIBLE, bar.getVisibility());
            assertTrue(Host.until(this::emptyShown, 5000));
            assertEquals(View.GONE, bar.getVisibility());
        } finally {
            server.removeContext("/rest/fr_FR/V1/products");
        }
    }

    @Test
    public void pullingDownSearchesTheTextInTheBox() throws Exception {
        openSearch();
        // Only the box text is set, with no search action, so any result has to come from the
        // pull.
        box().setText("pagne");
        SwipeRefreshLayout refresh = root.findViewById(R.id.swipeRefresh);
        // Dragging from near the top down to 1500 pulls the refresh layout far enough to start
        // refreshing.
        drag(refresh, 10, 1500);
        assertTrue(refresh.isRefreshing());
        // The widget calls its listener from View.onAnimationEnd, which Robolectric's animations
        // never reach.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        RecyclerView products = list(R.id.listProducts);
        // The listener searches the box text, which gives one product, and the refreshing state is
        // cleared once the results are in.
        assertTrue(Host.until(() -> products.getAdapter().getItemCount() == 1, 5000));
        assertEquals(List.of("Pagne wax 6 yards"), names(products, R.id.txtName));
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void refineByCategoryAttributeOptionAndPrice() {
        openSearch();
        // Filter opens the drawer from the right; drawing frames for a second lets its slide
        // finish, so isDrawerOpen holds.
        root.findViewById(R.id.btnFilter).performClick();
        frames(1000);
        DrawerLayout drawer = root.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        NavigationView nav = root.findViewById(R.id.nav_view);
        View header = nav.getHeaderView(0);
        // "All categories" sits in the first header; its list appears as a second header, which
        // may take a while to get an adapter.
        header.findViewById(R.id.allCategoryView).performClick();
        assertTrue(Host.until(() -> list(R.id.listContent).getAdapter() != null, 5000));
        assertEquals(List.of("Maison et cuisine", "Mode", "Électronique"), names(list(R.id.listContent), R.id.chkName));
        // Choosing Mode adds it to the chosen categories and loads that category's attribute list.
        tap(list(R.id.listContent), R.id.chkName, "Mode");
        RecyclerView filters = header.findViewById(R.id.listFilter);
        assertTrue(Host.until(() -> filters.getAdapter() != null, 5000));
        assertEquals(List.of("Mode"), names(header.findViewById(R.id.listFilteredCategories), R.id.txtName));
        // Firebase Categories/20/filters: color, taille, marque.
        assertEquals(List.of("color", "taille", "marque"), names(filters, R.id.txtName));
        // Opening marque puts its options in the second header; picking one adds it to the
        // filtered list and then closes that header.
        tap(filters, R.id.txtName, "marque");
        tap(list(R.id.listContent), R.id.txtName, "Kmer Style");
        // The option list closes a second after the tap.
        assertTrue(Host.until(() -> nav.getHeaderCount() == 1, 5000));
        assertEquals(List.of("Kmer Style"), names(header.findViewById(R.id.listFiltered), R.id.txtName));

        ((EditText) header.findViewById(R.id.edtHigh)).setText("10000");
        nav.findViewById(R.id.btnRefine).performClick();
        RecyclerView products = list(R.id.listProducts);
        assertTrue(Host.until(() -> products.getAdapter().getItemCount() == 1, 5000));
        assertEquals(List.of("T-shirt coton Kmer"), names(products, R.id.txtName));
        frames(1000);
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));

        // The T-shirt costs 7500.
        ((EditText) header.findViewById(R.id.edtLow)).setText("9000");
        // The range is now 9000 to 10000, which the T-shirt's price falls below, so no product
        // matches and the empty state shows.
        nav.findViewById(R.id.btnRefine).performClick();
        assertTrue(Host.until(this::emptyShown, 5000));
    }

    @Test
    public void refiningWithAnAttributeOpenedButNoOptionChosenKeepsTheCategoryOnly() {
        openSearch();
        NavigationView nav = root.findViewById(R.id.nav_view);
        View header = nav.getHeaderView(0);
        header.findViewById(R.id.allCategoryView).performClick();
        assertTrue(Host.until(() -> list(R.id.listContent).getAdapter() != null, 5000));
        tap(list(R.id.listContent), R.id.chkName, "Mode");
        RecyclerView filters = header.findViewById(R.id.listFilter);
        assertTrue(Host.until(() -> filters.getAdapter() != null, 5000));
        // color is opened but no option is tapped before refining, so all three Mode products are
        // returned.
        tap(filters, R.id.txtName, "color");
        nav.findViewById(R.id.btnRefine).performClick();
        RecyclerView products = list(R.id.listProducts);
        assertTrue(Host.until(() -> products.getAdapter().getItemCount() == 3, 5000));
        assertEquals(List.of("T-shirt coton Kmer", "Baskets de sport", "Pagne wax 6 yards"), names(products, R.id.txtName));
    }

    @Test
    public void gridListSwitchSortListAndBack() {
        openSearch();
        send("");
        StaggeredGridLayoutManager grid = (StaggeredGridLayoutManager) list(R.id.listProducts).getLayoutManager();
        // The product grid starts at two columns; imgOrder switches it to one column and back
        // again.
        assertEquals(2, grid.getSpanCount());
        root.findViewById(R.id.imgOrder).performClick();
        assertEquals(1, grid.getSpanCount());
        // The rows are list rows: the picture beside the text.
        RecyclerView products = list(R.id.listProducts);
        assertTrue(Host.until(() -> products.getAdapter().getItemCount() > 0, 5000));
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) ((ViewGroup) row(products, 0).findViewById(R.id.cardContainer)).getChildAt(0)).getOrientation());
        root.findViewById(R.id.imgOrder).performClick();
        assertEquals(2, grid.getSpanCount());

        View sortList = root.findViewById(R.id.listOrder), overlay = root.findViewById(R.id.viewBlackOverLay);
        // txtFilter opens the sort list with a dark overlay behind it; tapping the overlay closes
        // both.
        root.findViewById(R.id.txtFilter).performClick();
        assertEquals(View.VISIBLE, sortList.getVisibility());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.performClick();
        assertEquals(View.GONE, sortList.getVisibility());
        assertEquals(View.GONE, overlay.getVisibility());

        root.findViewById(R.id.imgBack).performClick();
        // Settling lets the back transaction finish before the home fragment is checked.
        Host.settle(500);
        assertTrue(shown() instanceof HomeFragment);
    }
}
