/*
 * Feeds a grid of membership rights, one cell per VipInterestsBean showing getInterestName.
 * setList swaps in a new list and redraws.
 */
package com.ss.kuxiao.application.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.item.Vip;

import java.util.List;

/**
 * Membership rights grid: one cell per right, showing its name.
 */
public class MemberMenuAdapter extends BaseAdapter {
    private Context context;
    private List<Vip.DataBean.VipInterestsBean> list;

    public MemberMenuAdapter(Context context, List<Vip.DataBean.VipInterestsBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Keeps the given reference rather than a copy, so later changes to that list show after the
     * next notifyDataSetChanged.
     */
    public void setList(List<Vip.DataBean.VipInterestsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid asks for no cells and never reaches getItem or
        // getView.
        return list == null ? 0 : list.size();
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
        // Inflates only when the grid offers no recycled cell, and a reused cell just gets its
        // name replaced.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_kx_member_menu, parent, false);
        }
        ((TextView) view.findViewById(R.id.tv_name)).setText(list.get(position).getInterestName());
        return view;
    }
}
