package com.ss.kuxiao.application.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Letter headers for a vertical list: each group (rows sharing a header id) gets its header above
 * its first row, and the header of the first visible group stays pinned at the top until the
 * next group's header pushes it away. The listener hears the adapter position of the first
 * visible row whenever it changes.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
    private final StickyRecyclerHeadersAdapter adapter;
    private final Map<Long, View> headers = new HashMap<>();
    private HeaderListener listener;
    private int lastFirst = RecyclerView.NO_POSITION;

    public interface HeaderListener {
        void slide(int position);
    }

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
    }

    public void setListener(HeaderListener listener) {
        this.listener = listener;
    }

    private boolean isFirstInGroup(int position) {
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    @SuppressWarnings("unchecked")
    private View getHeader(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        View header = headers.get(id);
        if (header == null) {
            RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            header = holder.itemView;
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            headers.put(id, header);
        }
        // Measured again whenever the list's width has changed (it can be 0 on the first pass).
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        if (header.getWidth() != width || header.isLayoutRequested()) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, width), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            header.measure(widthSpec, header.getLayoutParams().height > 0
                    ? View.MeasureSpec.makeMeasureSpec(header.getLayoutParams().height, View.MeasureSpec.EXACTLY) : heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        return header;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
            outRect.set(0, getHeader(parent, position).getHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) return;
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (first == RecyclerView.NO_POSITION) return;
        int left = parent.getPaddingLeft();
        // Headers of groups that start on screen sit just above their first row.
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
                View header = getHeader(parent, position);
                drawHeader(c, header, left, child.getTop() - header.getHeight());
            }
        }
        // The first visible group's header is pinned at the top and pushed up by the next one.
        View sticky = getHeader(parent, first);
        int top = isFirstInGroup(first) ? Math.max(0, parent.getChildAt(0).getTop() - sticky.getHeight()) : 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && adapter.getHeaderId(position) != adapter.getHeaderId(first)) {
                int nextHeaderTop = child.getTop() - getHeader(parent, position).getHeight();
                top = Math.min(top, nextHeaderTop - sticky.getHeight());
                break;
            }
        }
        drawHeader(c, sticky, left, top);
        if (first != lastFirst) {
            lastFirst = first;
            if (listener != null) listener.slide(first);
        }
    }

    private void drawHeader(Canvas c, View header, int left, int top) {
        c.save();
        c.translate(left, top);
        header.draw(c);
        c.restore();
    }
}
