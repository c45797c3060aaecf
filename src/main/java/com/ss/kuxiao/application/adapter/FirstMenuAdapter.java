/*
 * Fills a menu grid through BaseAdapter in one of two modes picked by type. Mode 1 shows hot
 * brands from a CarHotItem list, loading logos over the network with a token header. Any other
 * mode shows local icons and labels taken from two parallel lists. The constructor decides which
 * lists exist, so the list constructor needs setType(1) and the icon/name constructor needs any
 * other type.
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
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.item.CarHotItem;
import com.ss.kuxiao.application.util.SpUtil;

import java.util.List;

public class FirstMenuAdapter extends BaseAdapter {
    private Context context;
    private List<CarHotItem.RowsBean> list;
    private List<Integer> img;
    private List<String> name;
    /**
     * Defaults to 0, which selects local-icon mode.
     */
    private int type;

    public FirstMenuAdapter(Context context, List<Integer> img, List<String> name) {
        this.context = context;
        this.img = img;
        this.name = name;
    }

    public FirstMenuAdapter(Context context, List<CarHotItem.RowsBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<CarHotItem.RowsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        // In local mode the count comes from name, so img must have at least as many entries as
        // name.
        return type == 1 ? list.size() : name.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a row object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view keeps the layout it was inflated with, so changing type after views
        // exist reuses the earlier layout.
        if (view == null){
            if (type == 1) {
                // Inflating with a null parent drops the layout parameters of the root element.
                view = LayoutInflater.from(context).inflate(R.layout.item_menu2,null);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_menu,null);
            }
            holder = new ViewHolder();
            holder.first_item_iv = view.findViewById(R.id.first_item_iv);
            holder.first_item_tv = view.findViewById(R.id.first_item_tv);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        if (type == 1) {
            // The token is read from SpUtil on every bind and sent as a "token" header with the
            // logo request.
            GlideUrl glideUrl = new GlideUrl("https://backend.example/api"+ list.get(position).getBrandLogo(), new LazyHeaders.Builder()
                    .addHeader("token", SpUtil.getInstance().getString("token")).build());
            Glide.with(context).load(glideUrl).into(holder.first_item_iv);
            holder.first_item_tv.setText(list.get(position).getBrandName());
        } else {
            holder.first_item_iv.setImageResource(img.get(position));
            holder.first_item_tv.setText(name.get(position));
        }
        return view;
    }


    /**
     * Holds the icon and label found once per inflated view, which is stored as the view's tag for
     * reuse.
     */
    static class ViewHolder{
        private ImageView first_item_iv;
        private TextView first_item_tv;
    }
}
