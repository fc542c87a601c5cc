/*
 * Robolectric tests for the category screen, opened from the bottom navigation. The screen has two
 * lists: the primary menu of top-level entries and the secondary list of sub-categories for the
 * chosen entry. Each screen test starts with openCategories, then reads row texts and clicks rows
 * through the Screens helpers, polling with Host.until because rows fill in after the screen
 * opens. The scrolling test shrinks the menu to two rows, so one row's view is gone before the
 * next click. The last test skips the fragment and rebinds one CategoryTextLevelAdapter holder to
 * another position while that entry's sub-categories are still being fetched.
 */
package com.cyravan.store.ui.fragment.category;

import static com.cyravan.store.ui.fragment.Screens.row;
import static com.cyravan.store.ui.fragment.Screens.rowWith;
import static com.cyravan.store.ui.fragment.Screens.shown;
import static com.cyravan.store.ui.fragment.Screens.texts;
import static com.cyravan.store.ui.fragment.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.DashActivity;
import com.cyravan.store.Host;
import com.cyravan.store.R;
import com.cyravan.store.raw.Variable;
import com.cyravan.store.ui.adapter.recycle.CategoryTextLevelAdapter;
import com.cyravan.store.ui.fragment.products.ProductsFragment;
import com.cyravan.store.ui.fragment.search.SearchFragment;
import com.cyravan.store.util.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    /**
     * Selects the categories tab through the static navView and asserts that the fragment and its
     * view exist, so the callers' view(activity).findViewById calls cannot start on a null view.
     */
    private static DashActivity openCategories() {
        DashActivity activity = Host.launch();
        DashActivity.navView.setSelectedItemId(Variable.ID_CATEGORIES);
        assertTrue(Host.until(() -> shown(activity) instanceof CategoryFragment && view(activity) != null, 3000));
        return activity;
    }

    /**
     * Compares as sets, so order and repeats are ignored: names "A", "B" match row texts ["B",
     * "A", "A"], and no names match an empty list.
     */
    private static boolean shows(RecyclerView list, int id, String... names) {
        return new HashSet<>(texts(list, id)).equals(new HashSet<>(Arrays.asList(names)));
    }

    @Test
    public void megaMenuShowsTheChosenEntrysSubCategoriesThatOpenTheirProducts() {
        DashActivity activity = openCategories();
        RecyclerView menu = view(activity).findViewById(R.id.primaryList);
        RecyclerView subs = view(activity).findViewById(R.id.secondaryList);
        // Unlike the sub-category checks, the menu must show these three entries in exactly this
        // order.
        assertTrue(Host.until(() -> texts(menu, R.id.txtCategory).equals(Arrays.asList("Électronique", "Mode", "Maison et cuisine")), 3000));
        // The first entry is chosen at the start; the menu asks only for categories shown in the menu.
        assertTrue(Host.until(() -> shows(subs, R.id.txtName, "Téléphones", "Ordinateurs et tablettes", "Accessoires (archives)"), 5000));

        // The test waits for a listener first, because performClick on a row with no listener does
        // nothing and the click would be lost.
        assertTrue(Host.until(() -> row(menu, 1).hasOnClickListeners(), 3000));
        row(menu, 1).performClick();
        assertTrue(Host.until(() -> shows(subs, R.id.txtName, "Vêtements", "Chaussures"), 3000));
        // rowWith finds the row by its text, since the set comparison above fixes no position for
        // "Chaussures".
        rowWith(subs, R.id.txtName, "Chaussures").performClick();
        assertTrue(Host.until(() -> shown(activity) instanceof ProductsFragment, 3000));
        // The products screen takes the clicked sub-category's name as its toolbar title.
        assertEquals("Chaussures", ((Toolbar) view(activity).findViewById(R.id.toolbar)).getTitle());
        RecyclerView products = view(activity).findViewById(R.id.listProducts);
        assertTrue(Host.until(() -> texts(products, R.id.txtName).equals(Collections.singletonList("Baskets de sport")), 5000));
    }

    @Test
    public void choosingAMenuEntryUnmarksTheOneBeforeAlsoWhenTheFirstIsScrolledAway() {
        DashActivity activity = openCategories();
        RecyclerView menu = view(activity).findViewById(R.id.primaryList);
        assertTrue(Host.until(() -> texts(menu, R.id.txtCategory).size() == 3 && row(menu, 2).hasOnClickListeners(), 5000));
        // One row's height is used to make the menu exactly two rows tall.
        int height = row(menu, 0).getHeight();
        // Room for two entries: the second is chosen, then the list scrolls one entry down and the third is chosen.
        menu.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2 * height, View.MeasureSpec.EXACTLY));
        // Layout has to follow measure so the rows are placed at the new two-row size.
        menu.layout(0, 0, 720, 2 * height);
        menu.getLayoutManager().findViewByPosition(1).performClick();
        menu.scrollBy(0, height);
        // Row 0 has no view after the one-row scroll, so unmarking the earlier choice cannot rely
        // on that row being on screen.
        assertNull(menu.getLayoutManager().findViewByPosition(0));
        menu.getLayoutManager().findViewByPosition(2).performClick();
        // Row 1 was chosen first, so a white background shows it lost its mark when row 2 was
        // chosen; the cast needs the background to be a ColorDrawable.
        assertEquals(ContextCompat.getColor(activity, R.color.colorWhite),
                ((ColorDrawable) menu.getLayoutManager().findViewByPosition(1).getBackground()).getColor());
    }

    @Test
    public void searchBoxOpensSearch() {
        DashActivity activity = openCategories();
        // Focusing the search box, without any click, is enough to switch to SearchFragment.
        view(activity).findViewById(R.id.edtSearch).requestFocus();
        assertTrue(Host.until(() -> shown(activity) instanceof SearchFragment, 3000));
    }

    @Test
    public void aMenuRowReusedForAnotherEntryOpensOnlyTheEntryItShows() {
        // Both lists are built here without the category fragment; adding them to the content view
        // lets them be laid out so row(menu, 0) finds a row.
        DashActivity activity = Host.launch();
        RecyclerView menu = new RecyclerView(activity);
        RecyclerView subs = new RecyclerView(activity);
        Category phones = new Category(11, "Téléphones", null);
        phones.setAttributes(Collections.emptyList());
        // An entry without a logo is listed too.
        CategoryTextLevelAdapter adapter = new CategoryTextLevelAdapter(activity, Arrays.asList(new Category(10, "Électronique", "",
                null, Collections.singletonList(phones)), new Category(30, "Maison et cuisine", null)), menu, subs, true);
        // Without a layout manager the RecyclerView creates no rows, and the holder below would
        // not exist.
        menu.setLayoutManager(new LinearLayoutManager(activity));
        menu.setAdapter(adapter);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(menu);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(subs);
        RecyclerView.ViewHolder holder = menu.findContainingViewHolder(row(menu, 0));
        // Bound to the entry whose sub-categories are being fetched, the row opens nothing yet.
        adapter.onBindViewHolder(holder, 1);
        assertFalse(holder.itemView.hasOnClickListeners());
        // Bound back to its own entry, the late reply for the other one leaves it alone.
        adapter.onBindViewHolder(holder, 0);
        // Lets the pending reply for entry 1 arrive while the holder shows entry 0.
        Host.settle(1500);
        holder.itemView.performClick();
        // Only entry 0's own sub-category appears, so the click used the entry the holder shows
        // now.
        assertEquals(Collections.singletonList("Téléphones"), texts(subs, R.id.txtName));
    }
}
