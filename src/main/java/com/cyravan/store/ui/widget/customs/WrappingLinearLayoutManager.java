/*
 * Lays items out as a vertical staggered grid and measures every item before layout, so the
 * RecyclerView can size itself to its content instead of to its parent. onMeasure walks the items
 * in adapter order and asks measureScrapChild for each item's size. That size includes decorations
 * and margins and comes back through the shared mMeasuredDimension buffer. onMeasure adds each
 * item's length along the scroll axis to the running total of its span. The grid never scrolls
 * vertically, so all of its content has to be shown through this measured size.
 */
package com.cyravan.store.ui.widget.customs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * A {@link StaggeredGridLayoutManager} that measures its children so the
 * RecyclerView can wrap its content.
 */
public class WrappingLinearLayoutManager extends StaggeredGridLayoutManager {
    /**
     * Scratch buffer holding width at index 0 and height at index 1. It is written by
     * measureScrapChild and read straight away by onMeasure, so its values last only for the
     * current item.
     */
    private int[] mMeasuredDimension = new int[2];

    public WrappingLinearLayoutManager(Context context, int columns) {
        // The span count equals columns, and the orientation is fixed to vertical here, although
        // onMeasure also has a horizontal branch.
        super(columns,VERTICAL);
    }


    /**
     * Adds each item's size along the scroll axis to the shortest span, as the layout places it,
     * takes the longest span and the cross-axis size from item 0 only, so the view can wrap its
     * content.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        // Running length of each span. Example: 2 spans with item heights 100, 60 and 50. Item 0
        // goes to span 0 (100), item 1 to span 1 (60), and item 2 to span 1 because 60 < 100,
        // making 110. The height is then max(100, 110) = 110.
        int[] spans = new int[getSpanCount()];
        for (int i = 0; i < getItemCount(); i++) {
            int span = 0;
            // Strict < keeps the lowest index among spans of equal length, so ties go to the
            // leftmost span.
            for (int s = 1; s < spans.length; s++) {
                if (spans[s] < spans[span]) span = s;
            }
            if (getOrientation() == HORIZONTAL) {
                // Unspecified along the scroll axis so the item reports its natural length, while
                // the cross axis uses the parent's spec.
                measureScrapChild(recycler, i,
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        heightSpec,
                        mMeasuredDimension);

                spans[span] = spans[span] + mMeasuredDimension[0];
                width = Math.max(width, spans[span]);
                // The cross-axis size comes from item 0 alone, so later items that are taller
                // (here) or wider (below) do not widen the result.
                if (i == 0) {
                    height = mMeasuredDimension[1];
                }
            } else {
                measureScrapChild(recycler, i,
                        widthSpec,
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        mMeasuredDimension);

                spans[span] = spans[span] + mMeasuredDimension[1];
                height = Math.max(height, spans[span]);
                if (i == 0) {
                    width = mMeasuredDimension[0];
                }
            }
        }

        // EXACTLY replaces the content size with the given size. The AT_MOST and UNSPECIFIED cases
        // change nothing, so under AT_MOST the content width is kept and is not limited to
        // widthSize.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        // The same rule applies to height: only EXACTLY overrides the summed span length.
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        setMeasuredDimension(width, height);
    }

    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                   int heightSpec, int[] measuredDimension) {
        // The recycler may create or bind a view for this position. The view is handed back at the
        // end so that real layout can reuse it.
        View view = recycler.getViewForPosition(position);

        if (view.getVisibility() == View.GONE) {
            measuredDimension[0] = 0;
            measuredDimension[1] = 0;
            return;
        }

        // For adding Item Decor Insets to view
        super.measureChildWithMargins(view, 0, 0);

        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Builds the item's width spec from the parent spec, the space used by padding and the
        // decorated left and right edges, and the item's own layout width.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(
                widthSpec,
                getPaddingLeft() + getPaddingRight() +
                        getDecoratedLeft(view) + getDecoratedRight(view),
                p.width
        );
        // Same derivation for height, using the top and bottom padding and edges and the item's
        // layout height.
        int childHeightSpec = ViewGroup.getChildMeasureSpec(
                heightSpec,
                getPaddingTop() + getPaddingBottom() +
                        getDecoratedTop(view) + getDecoratedBottom(view),
                p.height
        );
        view.measure(childWidthSpec, childHeightSpec);

        // Get decorated measurements
        measuredDimension[0] = getDecoratedMeasuredWidth(view) + p.leftMargin + p.rightMargin;
        measuredDimension[1] = getDecoratedMeasuredHeight(view) + p.bottomMargin + p.topMargin;
        recycler.recycleView(view);
    }

    @Override
    public boolean canScrollVertically() {
        // Returning false stops the grid from scrolling vertically.
        return false;
    }

}
