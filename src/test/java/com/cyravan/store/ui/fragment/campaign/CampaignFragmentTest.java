/*
 * Opens a promotion campaign from the home grid and checks its product list. The tests cover
 * paging on scroll without repeated products, the layout switch turning grid cells into list rows,
 * the toolbar's cart icon opening the cart, and a campaign shown again after back keeping its own
 * category. Rows are reached through Screens, which lays the RecyclerView out at full length so
 * every adapter position has a view. The page size is a private field of CampaignFragment; the
 * tests overwrite it by reflection and then tap the refine button so the list reloads with the new
 * size.
 */
package com.cyravan.store.ui.fragment.campaign;

import static com.cyravan.store.ui.fragment.Screens.row;
import static com.cyravan.store.ui.fragment.Screens.shown;
import static com.cyravan.store.ui.fragment.Screens.texts;
import static com.cyravan.store.ui.fragment.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyravan.store.DashActivity;
import com.cyravan.store.Host;
import com.cyravan.store.R;
import com.cyravan.store.raw.Variable;
import com.cyravan.store.ui.fragment.cart.CartFragment;
import com.cyravan.store.ui.fragment.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CampaignFragmentTest {

    /**
     * Names of the first campaign's four products; their order is not checked.
     */
    private static final List<String> KITCHEN = Arrays.asList("Mixeur Binatone 1,5 L", "Bouilloire électrique 1,7 L",
            "Réfrigérateur Hisense 200 L", "Kit cuisine : mixeur et bouilloire");

    /**
     * Compares as sets plus a size check, so order is free but a repeat fails: four names with one
     * duplicate give a set of three. A row without a view adds null, which also fails.
     */
    private static boolean showsKitchen(RecyclerView list) {
        List<String> shown = texts(list, R.id.txtName);
        return shown.size() == KITCHEN.size() && new HashSet<>(shown).equals(new HashSet<>(KITCHEN));
    }

    @Test
    public void pagesComeOnScrollWithoutRepeatsAndTheCartIconOpensTheCart() throws Exception {
        DashActivity activity = Host.launch();
        RecyclerView grid = view(activity).findViewById(R.id.gridPromotion);
        // The first cell of the home promotion grid opens the first campaign.
        row(grid, 0).performClick();
        assertTrue(Host.until(() -> shown(activity) instanceof CampaignFragment, 3000));
        assertEquals("Tout pour la cuisine", ((Toolbar) view(activity).findViewById(R.id.toolbar)).getTitle());
        RecyclerView products = view(activity).findViewById(R.id.listProducts);
        assertTrue(Host.until(() -> showsKitchen(products), 5000));

        // Pages of 3 make the campaign's four products two pages, the second one short.
        Field pageSize = CampaignFragment.class.getDeclaredField("PAGE_SIZE");
        // Reflection makes the private field writable; the refine tap that follows reloads the
        // list so the new size takes effect.
        pageSize.setAccessible(true);
        pageSize.setInt(shown(activity), 3);
        view(activity).findViewById(R.id.btnRefine).performClick();
        SwipeRefreshLayout refresh = view(activity).findViewById(R.id.swipeRefresh);
        // Waits up to 5 s for the reload's refresh indicator to stop.
        assertTrue(Host.until(() -> !refresh.isRefreshing(), 5000));
        // At most two scrolls, each waiting up to 2 s for a fourth product. With pages of 3, one
        // scroll should fetch the short second page; the second pass covers a scroll made before
        // the first page had settled.
        for (int i = 0; i < 2 && products.getAdapter().getItemCount() < 4; i++) {
            products.smoothScrollBy(0, 5000);
            Host.until(() -> products.getAdapter().getItemCount() == 4, 2000);
        }
        // Checked again after paging: the second page must add the last product without repeating
        // the first three.
        assertTrue(Host.until(() -> showsKitchen(products), 5000));
        // The switch gives list rows: the picture beside the text.
        view(activity).findViewById(R.id.imgOrder).performClick();
        // After the switch, the first child inside row 0's card container is a horizontal
        // LinearLayout.
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) ((ViewGroup) row(products, 0).findViewById(R.id.cardContainer)).getChildAt(0)).getOrientation());

        Toolbar toolbar = view(activity).findViewById(R.id.toolbar);
        // The cart item uses an action view, so the click is sent to that view and not through the
        // menu.
        View cart = toolbar.getMenu().findItem(R.id.itemCart).getActionView();
        cart.performClick();
        assertTrue(Host.until(() -> shown(activity) instanceof CartFragment, 3000));
    }

    @Test
    public void eachCampaignKeepsItsCategoryAndOneScrollAsksOnePage() throws Exception {
        DashActivity activity = Host.launch();
        row(view(activity).findViewById(R.id.gridPromotion), 0).performClick();
        assertTrue(Host.until(() -> shown(activity) instanceof CampaignFragment, 3000));
        // Home, another campaign, then back to the first: it keeps its own category.
        DashActivity.navView.setSelectedItemId(Variable.ID_HOME);
        // Also waits for the home grid's second cell to be laid out before it is clicked.
        assertTrue(Host.until(() -> shown(activity) instanceof HomeFragment
                && row(view(activity).findViewById(R.id.gridPromotion), 1) != null, 5000));
        row(view(activity).findViewById(R.id.gridPromotion), 1).performClick();
        assertTrue(Host.until(() -> shown(activity) instanceof CampaignFragment, 3000));
        // Two backs return through home to the first campaign, whose title and products must still
        // be the kitchen ones.
        DashActivity.onBackPressedFragments(activity);
        assertTrue(Host.until(() -> shown(activity) instanceof HomeFragment, 3000));
        DashActivity.onBackPressedFragments(activity);
        assertTrue(Host.until(() -> shown(activity) instanceof CampaignFragment && view(activity) != null, 3000));
        assertEquals("Tout pour la cuisine", ((Toolbar) view(activity).findViewById(R.id.toolbar)).getTitle());
        RecyclerView products = view(activity).findViewById(R.id.listProducts);
        assertTrue(Host.until(() -> showsKitchen(products), 5000));

        Field pageSize = CampaignFragment.class.getDeclaredField("PAGE_SIZE");
        pageSize.setAccessible(true);
        // Pages of one product make each page request add exactly one row.
        pageSize.setInt(shown(activity), 1);
        view(activity).findViewById(R.id.btnRefine).performClick();
        Host.settle(1500);
        // Count after the reload with pages of 1, the baseline for the scroll below.
        int before = products.getAdapter().getItemCount();
        // A fling stopped by a touch at the bottom: two scroll states while the page loads.
        products.smoothScrollBy(0, 100);
        products.stopScroll();
        Host.settle(1500);
        // Exactly one more item: the two scroll states from the scroll and its stop must ask for
        // only one page.
        assertEquals(before + 1, products.getAdapter().getItemCount());
    }
}
