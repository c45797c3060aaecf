/*
 * Rescales every child after each layout pass and each scroll step. The scale depends on how far
 * the child's centre is from the middle of the list along its orientation, so the zoom follows the
 * content as it moves.
 */
package com.ss.kuxiao.application.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that shrinks each item by its distance from the centre of the list: the
 * centred item is full size, an item centred on the edge is at 85%.
 */
public class CenterZoomLayoutManager extends LinearLayoutManager {
    private static final float SHRINK_AMOUNT = 0.15f;

    public CenterZoomLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // Runs after super so it reads the children's final decorated positions.
        scaleChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scaleChildren();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        scaleChildren();
        return scrolled;
    }

    private void scaleChildren() {
        boolean horizontal = getOrientation() == HORIZONTAL;
        float size = horizontal ? getWidth() : getHeight();
        // Before the list has a size there is no middle to measure from.
        if (size <= 0) return;
        float mid = size / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childMid = horizontal
                    ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
                    : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
            // The distance is capped at half the list, so children past the edge never shrink
            // below 85%.
            float d = Math.min(mid, Math.abs(mid - childMid));
            // For example, in a 1000 px list a child centred at 250 has d 250 and scale 1 - 0.15 *
            // 0.5 = 0.925.
            float scale = 1f - SHRINK_AMOUNT * d / mid;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
