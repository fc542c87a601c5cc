/*
 * Drives the flash-sale screen under Robolectric. It launches the dash activity and opens the
 * screen from the home's "more" icon. It then checks the tab titles, the sale card inside each
 * tab's child fragment, and that card's product rows. Finally it leaves the screen and checks that
 * the countdown on a card it kept no longer changes. Each wait goes through Host.until with a
 * millisecond limit, and the two helpers re-read views on every call so that rebinding between
 * checks does no harm.
 */
package com.cyravan.store.ui.fragment.flash;

import static com.cyravan.store.ui.fragment.Screens.row;
import static com.cyravan.store.ui.fragment.Screens.rowWith;
import static com.cyravan.store.ui.fragment.Screens.shown;
import static com.cyravan.store.ui.fragment.Screens.text;
import static com.cyravan.store.ui.fragment.Screens.texts;
import static com.cyravan.store.ui.fragment.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.DashActivity;
import com.cyravan.store.Host;
import com.cyravan.store.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlashFragmentTest {

    /** The sale card of the programme shown in the tab at that position. */
    private static View saleCard(DashActivity activity, int position) {
        // A tab's page is looked up by the tag "f" plus its position. findFragmentByTag gives null
        // until that page exists, so the test waits for the tag before calling this helper.
        Fragment sale = shown(activity).getChildFragmentManager().findFragmentByTag("f" + position);
        RecyclerView sales = sale.getView().findViewById(R.id.listSales);
        return row(sales, 0);
    }

    /**
     * Returns true only when the card's product list has an adapter and its names equal the given
     * ones as a set. Order and repeats are ignored, so the three names of the running sale match
     * in any row order.
     */
    private static boolean lists(View card, String... names) {
        RecyclerView products = card.findViewById(R.id.listSuperDeal);
        return products.getAdapter() != null
                && new HashSet<>(texts(products, R.id.txtName)).equals(new HashSet<>(Arrays.asList(names)));
    }

    @Test
    public void oneTabAProgrammeEachSaleCountingDownWithItsProducts() throws Exception {
        DashActivity activity = Host.launch();
        view(activity).findViewById(R.id.imgFlashMore).performClick();
        assertTrue(Host.until(() -> shown(activity) instanceof FlashFragment, 3000));
        TabLayout tabs = view(activity).findViewById(R.id.tabs);
        // Each expected tab title is the programme's start run through the same "dd MMM" pattern
        // in the default locale and time zone. The check therefore follows the device settings
        // instead of fixed text.
        SimpleDateFormat day = new SimpleDateFormat("dd MMM");
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Two tabs, one for each programme: one already running and one that starts far in the
        // future.
        assertEquals(2, tabs.getTabCount());
        assertEquals(day.format(date.parse("2024-01-01 08:00:00")), tabs.getTabAt(0).getText().toString());
        assertEquals(day.format(date.parse("2099-06-01 18:00:00")), tabs.getTabAt(1).getText().toString());

        // The running sale counts down to its end and sells.
        assertTrue(Host.until(() -> shown(activity).getChildFragmentManager().findFragmentByTag("f0") != null, 3000));
        View running = saleCard(activity, 0);
        assertEquals("Se termine dans", text(running, R.id.txtWhen));
        assertTrue(Host.until(() -> lists(saleCard(activity, 0), "Smartphone Tecno Spark 10", "T-shirt coton Kmer",
                "Casque Bluetooth JBL"), 5000));
        // The card is fetched again instead of reusing the earlier view, because the rows may have
        // been rebound while the products loaded.
        RecyclerView products = saleCard(activity, 0).findViewById(R.id.listSuperDeal);
        assertEquals(Arrays.asList("Acheter maintenant", "Acheter maintenant", "Acheter maintenant"), texts(products, R.id.btnBuy));
        // Only a discounted product shows a struck-out price.
        assertEquals(View.GONE, rowWith(products, R.id.txtName, "Casque Bluetooth JBL").findViewById(R.id.txtOriginalPrice).getVisibility());
        // The struck-out price puts the currency first and keeps the decimal part, unlike the sale
        // price format.
        assertEquals("FCFA 85000.0", text(rowWith(products, R.id.txtName, "Smartphone Tecno Spark 10"), R.id.txtOriginalPrice));

        // The coming sale counts down to its start; its products can only be recalled.
        tabs.getTabAt(1).select();
        assertTrue(Host.until(() -> shown(activity).getChildFragmentManager().findFragmentByTag("f1") != null
                && shown(activity).getChildFragmentManager().findFragmentByTag("f1").getView() != null, 3000));
        View coming = saleCard(activity, 1);
        assertEquals("Commence dans", text(coming, R.id.txtWhen));
        // Milliseconds of the coming sale's start, read in the same default time zone the screen
        // uses.
        long start = date.parse("2099-06-01 18:00:00").getTime();
        // Waiting for more than two characters ensures the hours field holds the far-away start's
        // large hour count, not an initial short value.
        assertTrue(Host.until(() -> text(saleCard(activity, 1), R.id.txtHrs).length() > 2, 3000));
        // Hours left is the integer division of (start − now) by 3600000. The delta of 1 allows
        // for an hour boundary passing between the label's update and this reading of the clock.
        assertEquals((start - System.currentTimeMillis()) / 3600000, Long.parseLong(text(saleCard(activity, 1), R.id.txtHrs)), 1);
        assertTrue(Host.until(() -> lists(saleCard(activity, 1), "Tablette Samsung Galaxy Tab A8",
                "Réfrigérateur Hisense 200 L"), 5000));
        List<String> buttons = texts(saleCard(activity, 1).findViewById(R.id.listSuperDeal), R.id.btnBuy);
        assertEquals(Arrays.asList("Me le rappeler", "Me le rappeler"), buttons);

        // Left, the sale rows stop counting down.
        View card = saleCard(activity, 1);
        DashActivity.onBackPressedFragments(activity);
        assertTrue(Host.until(() -> !(shown(activity) instanceof FlashFragment), 3000));
        ((TextView) card.findViewById(R.id.txtSecs)).setText("--");
        Host.settle(2500);
        assertEquals("--", text(card, R.id.txtSecs));
    }
}
