/*
 * Feeds a list of brand search results, one row per BrandsBean showing getBrandName.
 */
package com.ss.kuxiao.application.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.item.CarListItem;

import java.util.List;

/**
 * Search results: one brand name per row. The list is shared with the caller, which refills it
 * and calls notifyDataSetChanged.
 */
public class SearchViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * This is the caller's own list object, read on every call. It must not be null, since
     * getCount reads its size without a check.
     */
    private List<CarListItem.DataBean.BrandsBean> list;

    public SearchViewAdapter(Context context, List<CarListItem.DataBean.BrandsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The size is read live, so the count follows whatever the caller has put in the shared
        // list since the last refresh.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates only for a row with no recycled view, and recycled rows just get their name
        // replaced.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_kx_search, parent, false);
        }
        ((TextView) view.findViewById(R.id.tv_name)).setText(list.get(position).getBrandName());
        return view;
    }
}
