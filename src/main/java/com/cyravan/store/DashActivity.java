/*
 * Hosts every screen as a fragment in R.id.container under a bottom bar. It exposes the bar, the
 * fragment managers and the screen size as static fields set in onCreate, so other classes can
 * switch screens. A tab tap runs openTab, which builds a new fragment and pushes it onto the back
 * stack through doFragmentTransaction. Back presses, from the system or from a toolbar arrow set
 * by setToolbarHome, pop that stack through onBackPressedFragments. The static methods that use
 * manager need onCreate to have run first.
 */
package com.cyravan.store;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyravan.store.raw.Methods;
import com.cyravan.store.raw.Variable;
import com.cyravan.store.ui.fragment.cart.CartFragment;
import com.cyravan.store.ui.fragment.category.CategoryFragment;
import com.cyravan.store.ui.fragment.home.HomeFragment;
import com.cyravan.store.ui.fragment.user.UserFragment;
import com.cyravan.store.ui.widget.customs.DashNavigationView;
import com.cyravan.store.util.cart.Cart;
import com.google.android.material.navigation.NavigationBarView;
import com.vdx.designertoast.DesignerToast;

/**
 * The only activity: a fragment container and the bottom bar. The static members let fragments,
 * adapters and helpers change the screen without an activity at hand.
 */
public class DashActivity extends AppCompatActivity {

    /**
     * Set in onCreate and read statically, so it always refers to the bar of the most recently
     * created activity.
     */
    public static DashNavigationView navView;
    /**
     * Framework manager, for the dialogs that extend android.app.DialogFragment.
     */
    public static android.app.FragmentManager universalMan;
    /**
     * Pixel size of the default display, filled in onCreate; both stay 0 until the first onCreate
     * runs.
     */
    public static int WIDTH;
    public static int HEIGHT;
    /**
     * Support manager behind every transaction and back press here; it is null until onCreate, so
     * calling the static methods before then throws.
     */
    private static FragmentManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WIDTH = metrics.widthPixels;
        HEIGHT = metrics.heightPixels;
        universalMan = getFragmentManager();
        manager = getSupportFragmentManager();

        navView = findViewById(R.id.navView);
        Menu menu = navView.getMenu();
        // Items are added in code with the Variable ids that openTab switches on; the order of
        // these calls is their order in the bar.
        menu.add(Menu.NONE, Variable.ID_HOME, Menu.NONE, R.string.nav_home).setIcon(R.drawable.ic_shopping_bag);
        menu.add(Menu.NONE, Variable.ID_CATEGORIES, Menu.NONE, R.string.categories).setIcon(R.drawable.ic_categories_icons_24dp);
        menu.add(Menu.NONE, Variable.ID_CART, Menu.NONE, R.string.cart).setIcon(R.drawable.ic_shopping_cart_24);
        menu.add(Menu.NONE, Variable.ID_ACCOUNT, Menu.NONE, R.string.nav_account).setIcon(R.drawable.ic_smile_24);
        // The empty-string prefix turns the stored cart quantity into the badge text.
        navView.setCount(Variable.ID_CART, "" + Cart.getCartQty(this));

        // Only a tap navigates; screens mark their item through show() when they open.
        navView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                openTab(item.getItemId());
                return true;
            }
        });
        // Reselecting also calls openTab, so tapping the shown tab again pushes a fresh fragment.
        // Tapping Cart twice leaves two CartFragment entries, and back first returns to the
        // earlier cart.
        navView.setOnItemReselectedListener(new NavigationBarView.OnItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(@NonNull MenuItem item) {
                openTab(item.getItemId());
            }
        });
        // HomeFragment does not mark its item itself.
        manager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Checks the fragment now in the container, so popping back to any HomeFragment
                // marks Home, not only pushing a new one.
                if (manager.findFragmentById(R.id.container) instanceof HomeFragment) {
                    navView.show(Variable.ID_HOME, true);
                }
            }
        });

        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // container. This first HomeFragment is never added to the back stack, so it is the bottom
        // screen.
        if (savedInstanceState == null) {
            manager.beginTransaction().replace(R.id.container, HomeFragment.newInstance()).commit();
        }
    }

    /**
     * Maps a bar item id to a new fragment; an id matching none of the four does nothing.
     */
    private static void openTab(int id) {
        if (id == Variable.ID_HOME) {
            doFragmentTransaction(HomeFragment.newInstance());
        } else if (id == Variable.ID_CATEGORIES) {
            doFragmentTransaction(CategoryFragment.newInstance());
        } else if (id == Variable.ID_CART) {
            doFragmentTransaction(CartFragment.newInstance());
        } else if (id == Variable.ID_ACCOUNT) {
            doFragmentTransaction(UserFragment.newInstance());
        }
    }

    /**
     * Replaces the shown fragment; the previous one is kept on the back stack.
     */
    public static void doFragmentTransaction(Fragment fragment) {
        // Each call adds one unnamed entry, and onBackPressedFragments pops them one at a time.
        manager.beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Gives a fragment's own toolbar a back arrow. The menu is left to the fragment.
     */
    public static void setToolbarHome(Toolbar toolbar, final Activity activity) {
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedFragments(activity);
            }
        });
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies a window token for the hide request.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Goes back one fragment; on the first one the user is sent to the launcher.
     */
    public static void onBackPressedFragments(Context context) {
        // A count of 0 means the root HomeFragment from onCreate is shown, since it was never put
        // on the back stack.
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            Methods.returnHomeScreen(context);
        }
    }

    @Override
    public void onBackPressed() {
        // There is no super call, so the default finish never runs; all back handling goes through
        // the fragment stack.
        onBackPressedFragments(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the calendar write request is handled; other codes get just the super call.
        if (requestCode == Methods.REQUEST_WRITE_CALENDAR) {
            // An empty result array, as when the request is cancelled, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DesignerToast.Info(this, getString(R.string.calendar_permission_granted), Gravity.TOP, Toast.LENGTH_LONG);
            } else {
                DesignerToast.Info(this, getString(R.string.please_grant_permission), Gravity.TOP, Toast.LENGTH_LONG);
            }
        }
    }
}
