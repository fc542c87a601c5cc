/*
 * Exercises the shop screen as reached from the mall: a helper taps the first special to open the
 * mall, then the named shop, waiting at each step for the expected fragment. One test checks the
 * toolbar title and colour, the banner pager and the product set, and that coming back from a
 * product page does not duplicate the list. The other pulls to refresh and ends the spinner's
 * animation by reflection. It then compares the static PAGE_NUM before and after one scroll to the
 * bottom, so that exactly one page is asked for.
 */
package com.cyravan.store.ui.fragment.shop;

import static com.cyravan.store.ui.fragment.Screens.row;
import static com.cyravan.store.ui.fragment.Screens.rowWith;
import static com.cyravan.store.ui.fragment.Screens.shown;
import static com.cyravan.store.ui.fragment.Screens.texts;
import static com.cyravan.store.ui.fragment.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.cyravan.store.DashActivity;
import com.cyravan.store.Host;
import com.cyravan.store.R;
import com.cyravan.store.ui.fragment.mall.MallFragment;
import com.cyravan.store.ui.fragment.product.ProductFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {

    /** Opens the shop "Électro Plus" from the mall, as a user does. */
    private static DashActivity openShop() {
        DashActivity activity = Host.launch();
        // The first special leads to the mall; the helper waits up to 3000 for that fragment
        // before looking up the shop rows.
        row(view(activity).findViewById(R.id.listSpecials), 0).performClick();
        assertTrue(Host.until(() -> shown(activity) instanceof MallFragment, 3000));
        rowWith(view(activity).findViewById(R.id.listShops), R.id.txtName, "Électro Plus").performClick();
        assertTrue(Host.until(() -> shown(activity) instanceof ShopFragment, 3000));
        return activity;
    }

    @Test
    public void shopPageTakesTheShopsColourBannersAndProducts() {
        DashActivity activity = openShop();

        Toolbar toolbar = view(activity).findViewById(R.id.toolbar);
        assertEquals("Électro Plus", toolbar.getTitle());
        assertEquals(Color.parseColor("#1565C0"), ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(2, ((ViewPager) view(activity).findViewById(R.id.viewPager)).getAdapter().getCount());
        RecyclerView products = view(activity).findViewById(R.id.listProducts);
        // Compared as sets because the four products may arrive in any order; the wait retries
        // until all four show.
        assertTrue(Host.until(() -> new HashSet<>(texts(products, R.id.txtName)).equals(new HashSet<>(Arrays.asList(
                "Smartphone Itel A70", "Réfrigérateur Hisense 200 L", "Kit cuisine : mixeur et bouilloire",
                "Casque Bluetooth JBL"))), 5000));

        // Back from a product page, the shop lists each product once.
        rowWith(products, R.id.txtName, "Casque Bluetooth JBL").performClick();
        assertTrue(Host.until(() -> shown(activity) instanceof ProductFragment, 3000));
        // Back goes through the activity's static helper, and the shop must be shown with a view
        // again before the list is read.
        DashActivity.onBackPressedFragments(activity);
        assertTrue(Host.until(() -> shown(activity) instanceof ShopFragment && view(activity) != null, 3000));
        // Settling before the count lets any reload started by the return finish, so a duplicated
        // product would be counted.
        Host.settle(1500);
        assertEquals(4, ((RecyclerView) view(activity).findViewById(R.id.listProducts)).getAdapter().getItemCount());
    }

    private static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        // Down at y 50, then nine moves from 100 to 900 in steps of 100, each stamped y ms after
        // the down, and up at 900 one second in.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 100; y <= 900; y += 100) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
    }

    @Test
    public void pullReloadsAndOneScrollAsksOnePage() throws Exception {
        DashActivity activity = openShop();
        RecyclerView products = view(activity).findViewById(R.id.listProducts);
        assertTrue(Host.until(() -> products.getAdapter().getItemCount() == 4, 5000));
        SwipeRefreshLayout refresh = view(activity).findViewById(R.id.swipeRefresh);
        // The first load's refresh must end before the pull, so the check after the pull sees the
        // pull's own refresh.
        assertTrue(Host.until(() -> !refresh.isRefreshing(), 3000));

        pull(refresh);
        assertTrue(refresh.isRefreshing());
        // Robolectric runs the spinner's animation but does not end it on the view; end it as Android does.
        Field circle = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
        circle.setAccessible(true);
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(circle.get(refresh));
        assertTrue(Host.until(() -> !refresh.isRefreshing(), 5000));
        assertEquals(4, products.getAdapter().getItemCount());
        // The pull's own drag on the short list may ask a page too; let it finish first.
        Host.settle(1000);
        Field page = ShopFragment.class.getDeclaredField("PAGE_NUM");
        page.setAccessible(true);
        // Read with a null target, so PAGE_NUM is a static field of the fragment class.
        int before = page.getInt(null);

        // A fling stopped by a touch at the bottom: two scroll states while the page loads.
        products.scrollBy(0, 20000);
        products.smoothScrollBy(0, 100);
        products.stopScroll();
        Host.settle(1000);
        assertEquals(before + 1, page.getInt(null));
    }
}
