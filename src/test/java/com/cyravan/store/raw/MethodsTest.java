/*
 * Tests static helpers of Methods under Robolectric. They cover the message chosen for each Volley
 * error, which errors count as connection failures, the page indicator dots, and whether a
 * product's purchase window contains the present moment. The dates are built from the current
 * clock, so the date checks hold whenever the test runs.
 */
package com.cyravan.store.raw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.cyravan.store.R;
import com.cyravan.store.util.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MethodsTest {

    @Test
    public void volleyErrorsGiveTheirMessage() {
        Context context = RuntimeEnvironment.getApplication();

        assertEquals(context.getString(R.string.cant_connect_please_check_internet),
                Methods.processVolleyError(new NoConnectionError(), context));
        assertEquals(context.getString(R.string.connection_timed_out_check_internet),
                Methods.processVolleyError(new TimeoutError(), context));
        assertEquals(context.getString(R.string.server_error_try_later),
                Methods.processVolleyError(new ServerError(), context));
        // A plain VolleyError matches none of the kinds above and gives an empty string.
        assertEquals("", Methods.processVolleyError(new VolleyError(), context));
    }

    @Test
    public void onlyConnectionFailuresAreNetworkErrors() {
        assertTrue(Methods.isNetworkFailureError(new NoConnectionError()));
        assertTrue(Methods.isNetworkFailureError(new TimeoutError()));
        // A ServerError has its own message above but does not count as a network failure.
        assertFalse(Methods.isNetworkFailureError(new ServerError()));
    }

    @Test
    public void swipingBackClearsTheDotLeft() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout dots = new LinearLayout(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The pages move forward, then back, then jump two, so each direction of change is
        // covered. The same dots layout is reused across every call.
        int[] pages = {0, 1, 2, 1, 0, 2};
        for (int page : pages) {
            Methods.renderIndicators(3, page, dots, inflater);
            int lit = 0;
            for (int a = 0; a < 3; a++) {
                int color = ((CardView) dots.getChildAt(a)).getCardBackgroundColor().getDefaultColor();
                // A dot counts as lit when its card colour is colorPrimary or colorAccent.
                if (color == context.getColor(R.color.colorPrimary) || color == context.getColor(R.color.colorAccent)) lit++;
            }
            // Exactly one dot may be lit per page; a dot left lit after moving back would make the
            // count 2.
            assertEquals("page " + page, 1, lit);
        }
    }

    @Test
    public void purchaseIsActiveOnlyWithinItsDates() {
        // Uses the same pattern that Coupon expiry strings use, in the local time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        long hour = 3600 * 1000;
        Product product = new Product(1);

        product.setStartDate(format.format(new Date(now - hour)));
        product.setEndDate(format.format(new Date(now + hour)));
        assertTrue(Methods.isPurchaseActive(product));

        // The end is one second in the past, so the purchase is inactive even though its start has
        // passed.
        product.setEndDate(format.format(new Date(now - 1000)));
        assertFalse(Methods.isPurchaseActive(product));

        // A window lying wholly in the future is not active yet.
        product.setStartDate(format.format(new Date(now + hour)));
        product.setEndDate(format.format(new Date(now + 2 * hour)));
        assertFalse(Methods.isPurchaseActive(product));

        // A start that does not parse with the pattern makes the purchase inactive rather than
        // raising an error.
        product.setStartDate("bientôt");
        assertFalse(Methods.isPurchaseActive(product));
    }
}
