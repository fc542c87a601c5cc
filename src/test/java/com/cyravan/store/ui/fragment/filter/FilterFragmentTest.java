/*
 * Robolectric test for the category checkboxes of the filter screen, which act as a single choice.
 * The test lays the list out at full height to learn one row's height, then shrinks it to two
 * rows. It checks row 1, scrolls row 0 out of view and checks row 2. It then requires only the
 * last box picked to stay checked.
 */
package com.cyravan.store.ui.fragment.filter;

import static com.cyravan.store.ui.fragment.Screens.shown;
import static com.cyravan.store.ui.fragment.Screens.view;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.DashActivity;
import com.cyravan.store.Host;
import com.cyravan.store.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterFragmentTest {

    /**
     * findViewByPosition returns null for rows with no view, so this works only for rows on
     * screen.
     */
    private static CheckBox box(RecyclerView list, int position) {
        return list.getLayoutManager().findViewByPosition(position).findViewById(R.id.chkName);
    }

    @Test
    public void pickingACategoryUnchecksTheOneBeforeAlsoWhenTheFirstRowsAreScrolledAway() {
        DashActivity activity = Host.launch();
        DashActivity.doFragmentTransaction(FilterFragment.newInstance());
        assertTrue(Host.until(() -> shown(activity) instanceof FilterFragment && view(activity) != null, 2000));
        RecyclerView list = view(activity).findViewById(R.id.listCategories);
        assertTrue(Host.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3, 3000));
        // This first full-height layout exists only to measure a row.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        int row = list.getChildAt(0).getHeight();
        // Room for two rows: the second is picked, then the list scrolls one row down and the third is picked.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2 * row, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2 * row);
        box(list, 1).performClick();
        list.scrollBy(0, row);
        // Row 0 no longer has a view, so the next pick happens while that row is off screen.
        assertNull(list.getLayoutManager().findViewByPosition(0));
        box(list, 2).performClick();
        // Lets posted list updates run before the boxes are read.
        Host.settle(300);
        assertTrue(box(list, 2).isChecked());
        // Row 1 is still on screen, and picking row 2 has cleared its check.
        assertFalse(box(list, 1).isChecked());
    }
}
