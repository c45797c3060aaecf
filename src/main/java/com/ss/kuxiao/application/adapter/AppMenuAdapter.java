/*
 * Feeds an AdapterView with menu entries, each showing a name and an image that Glide loads from a
 * fixed base URL joined with the entry's image path. setList swaps the data and redraws. getView
 * reuses recycled views through a ViewHolder stored as the view's tag.
 */
package com.ss.kuxiao.application.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.item.ListAppItem;

import java.util.List;

public class AppMenuAdapter extends BaseAdapter {
    private Context context;
    private List<ListAppItem.DataBean> list;

    public AppMenuAdapter(Context context, List<ListAppItem.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<ListAppItem.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the bean, so a caller that needs the entry must index the list
        // itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new view is inflated only when none is offered for reuse; otherwise its tagged holder
        // is read back, so findViewById runs once per view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_menu, null);
            viewHolder = new ViewHolder();
            viewHolder.first_item_iv = convertView.findViewById(R.id.first_item_iv);
            viewHolder.first_item_tv = convertView.findViewById(R.id.first_item_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.first_item_tv.setText(list.get(position).getIconName());
        // The image path is appended directly to the base URL with nothing inserted between them.
        Glide.with(context).load("https://backend.autostore.example/api"+list.get(position).getImgUrl()).into(viewHolder.first_item_iv);
        return convertView;
    }

    static class ViewHolder {
        private ImageView first_item_iv;
        private TextView first_item_tv;
    }
}
