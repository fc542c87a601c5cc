package com.cyravan.store.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyravan.store.DashActivity;
import com.cyravan.store.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * What the screen tests look at: the shown fragment, the rows of a list and their texts.
 */
public final class Screens {

    /**
     * Holds static helpers only, so it is never instantiated.
     */
    private Screens() {
    }

    /**
     * Null when no fragment sits in R.id.container.
     */
    public static Fragment shown(DashActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public static View view(DashActivity activity) {
        return shown(activity).getView();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Row i of the list, laid out at full length as if scrolled to. */
    public static View row(RecyclerView list, int i) {
        layOut(list);
        return at(list, i);
    }

    private static View at(RecyclerView list, int i) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
        // Null when that position has no laid-out row, including positions past the end.
        return holder == null ? null : holder.itemView;
    }

    private static int count(RecyclerView list) {
        // Without an adapter or a layout manager the count is 0, so the loops below do nothing.
        return list.getAdapter() == null || list.getLayoutManager() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static void layOut(RecyclerView list) {
        if (list.getLayoutManager() == null) {
            return;
        }
        boolean across = list.getLayoutManager().canScrollHorizontally();
        // Before its first layout the list has size 0, so 720 by 1280 is used instead.
        int width = list.getWidth() > 0 ? list.getWidth() : 720;
        int height = list.getHeight() > 0 ? list.getHeight() : 1280;
        // Along the scroll axis the list may grow to 20000 px, so every row up to that length is
        // bound; the other axis stays exact.
        list.measure(across ? View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST)
                        : View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                across ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + list.getMeasuredWidth(), list.getTop() + list.getMeasuredHeight());
    }

    /** The text of the view with that id in each row, in order. */
    public static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        layOut(list);
        for (int i = 0; i < count(list); i++) {
            View row = at(list, i);
            // A row that did not fit keeps its slot as null, so index i still matches adapter
            // position i.
            texts.add(row == null ? null : text(row, id));
        }
        return texts;
    }

    /** The row whose view with that id shows the text. */
    public static View rowWith(RecyclerView list, int id, String text) {
        layOut(list);
        for (int i = 0; i < count(list); i++) {
            View row = at(list, i);
            // The text must not be null.
            if (row != null && text.equals(text(row, id))) {
                return row;
            }
        }
        return null;
    }

    /** The list laid out at full length, so at its bottom, goes through these scroll states. */
    public static void scrollStates(RecyclerView list, int... states) throws Exception {
        // Lays the list out at full length; every row must hold R.id.txtName.
        texts(list, R.id.txtName);
        // setScrollState is not public, so it is reached through reflection.
        Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        state.setAccessible(true);
        for (int s : states) {
            state.invoke(list, s);
        }
    }
}
