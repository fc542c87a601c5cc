/*
 * Checks the bottom navigation of DashActivity under Robolectric: which fragment fills
 * R.id.container after launch and after each tab, the cart badge count, and back handling.
 * Host.launch starts the activity, and Host.settle runs the main looper so fragment transactions
 * finish before each assert. The bar is reached through the static DashActivity.navView once the
 * activity is up.
 */
package com.cyravan.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.cyravan.store.raw.Variable;
import com.cyravan.store.ui.fragment.cart.CartFragment;
import com.cyravan.store.ui.fragment.category.CategoryFragment;
import com.cyravan.store.ui.fragment.home.HomeFragment;
import com.cyravan.store.ui.fragment.user.UserFragment;
import com.cyravan.store.util.cart.Cart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DashActivityTest {

    /**
     * Reads whichever fragment currently fills the container view.
     */
    private static Fragment shown(DashActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void opensOnHomeAndTheBarSwitchesTabsWithTheCartBadge() {
        // Stores a cart quantity of 2 before launch, so the activity shows 2 as the cart badge
        // when it starts.
        Cart.storeCartQty(RuntimeEnvironment.getApplication(), 2);
        DashActivity activity = Host.launch();
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals(2, DashActivity.navView.getBadge(Variable.ID_CART).getNumber());

        // Each row pairs a menu id with the fragment class expected for it. Home comes last, so
        // the loop also checks returning to the first screen after the others.
        Object[][] tabs = {{Variable.ID_CATEGORIES, CategoryFragment.class}, {Variable.ID_CART, CartFragment.class},
                {Variable.ID_ACCOUNT, UserFragment.class}, {Variable.ID_HOME, HomeFragment.class}};
        for (Object[] tab : tabs) {
            DashActivity.navView.setSelectedItemId((Integer) tab[0]);
            // Gives the fragment transaction time to commit before the shown fragment is read.
            Host.settle(500);
            assertEquals(tab[1], shown(activity).getClass());
            assertEquals((int) (Integer) tab[0], DashActivity.navView.getSelectedItemId());
        }
    }

    @Test
    public void showMarksAnItemWithoutNavigatingAndBackReturns() {
        DashActivity activity = Host.launch();
        // With true, show marks the account item as selected, yet the home fragment stays shown,
        // as the next asserts check.
        DashActivity.navView.show(Variable.ID_ACCOUNT, true);
        Host.settle(300);
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals(Variable.ID_ACCOUNT, DashActivity.navView.getSelectedItemId());
        assertNull(DashActivity.navView.getBadge(Variable.ID_CART));

        DashActivity.navView.setSelectedItemId(Variable.ID_CART);
        Host.settle(500);
        assertTrue(shown(activity) instanceof CartFragment);
        // Back from the cart tab is expected to show home again and reselect the home item.
        DashActivity.onBackPressedFragments(activity);
        Host.settle(500);
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals(Variable.ID_HOME, DashActivity.navView.getSelectedItemId());
    }
}
