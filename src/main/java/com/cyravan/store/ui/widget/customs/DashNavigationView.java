package com.cyravan.store.ui.widget.customs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Bottom bar of the main activity. Items are identified by the Variable.ID_* values.
 */
public class DashNavigationView extends BottomNavigationView {

    public DashNavigationView(Context context) {
        super(context);
    }

    public DashNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DashNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Marks the item as the current one without calling the selection listener, so a screen can
     * call it when it opens. The bar plays its own transition, so anim is not read.
     */
    public void show(int id, boolean anim) {
        // An id that is not in the menu is ignored, so nothing is checked and nothing fails.
        MenuItem item = getMenu().findItem(id);
        if (item != null) {
            item.setChecked(true);
        }
    }

    /**
     * Shows count as a badge on the item; 0 or a text that is not a number removes the badge.
     */
    public void setCount(int id, String count) {
        int number;
        try {
            // The text is trimmed first, so " 3 " shows 3. A value such as "-2" or "abc" ends at 0
            // or below, which removes the badge.
            number = Integer.parseInt(count.trim());
        } catch (NumberFormatException e) {
            number = 0;
        }
        if (number > 0) {
            getOrCreateBadge(id).setNumber(number);
        } else {
            removeBadge(id);
        }
    }
}
