// Stand-in for the timehop sticky-headers library (com.timehop.stickyheadersrecyclerview). Its
// published AAR (0.4.3) is built against the old support library, so its ViewHolder bound
// (android.support.v7.widget.RecyclerView.ViewHolder) cannot be met by the app's AndroidX adapters;
// this is the same interface bound to the AndroidX ViewHolder.
package com.timehop.stickyheadersrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    /** Rows with the same id share one header; a negative id means no header. */
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
