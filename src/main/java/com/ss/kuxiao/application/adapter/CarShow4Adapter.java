/*
 * Binds vehicle rows into cards that scroll as an endless carousel. getItemCount reports
 * Integer.MAX_VALUE for any non-empty list, and onBindViewHolder maps each adapter position back
 * to a real row by modulo. setList swaps the backing list and redraws every card. Each bind fills
 * the vehicle number, color, prices, model, brand logo, discharge standard, retrofit and warranty
 * flags and distance, and hides the optional labels when their values are empty.
 */
package com.ss.kuxiao.application.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.item.VehicleItem;
import com.ss.kuxiao.application.util.StringUtil;

import java.util.List;

public class CarShow4Adapter extends RecyclerView.Adapter<CarShow4Adapter.MyViewHolder> {
    private List<VehicleItem.RowsBean> list;
    private Context context;
    private OnItemClicker onItemClicker;
    /**
     * Real row index of the most recent bind. It is overwritten on each onBindViewHolder call, so
     * it only holds the last bound row.
     */
    private int position;

    public CarShow4Adapter(Context context, List<VehicleItem.RowsBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the list reference rather than copying it and redraws all cards. An empty list
     * makes getItemCount return 0.
     */
    public void setList(List<VehicleItem.RowsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view =  LayoutInflater.from(context).inflate(R.layout.item_rv_car3, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {
        // With an empty list the modulo below would divide by zero, so the bind does nothing.
        if (list.size()<=0) return;
        // Both branches give position % size. For example, with 4 vehicles, adapter position 10
        // gives 10 % 4 = 2, the third vehicle, and position 3 stays 3.
        if (position >= list.size()) {
            //用数组长度取余
            this.position = position % list.size();
        } else {
            this.position = position;
        }
        // getString(id, arg) already puts the vehicle number into the string resource. The outer
        // String.format gets no further arguments.
        myViewHolder.tv_code.setText(String.format(context.getResources().getString(R.string.bm, list.get(this.position).getVehicleNo())));
        myViewHolder.tv_color.setText(list.get(this.position).getExteriorDecorationDesc());
        myViewHolder.tv_price.setText(String.format(context.getResources().getString(R.string.jg, list.get(this.position).getPrice())));
        myViewHolder.tv_guidancePrice.setText(String.format(context.getResources().getString(R.string.zdj, list.get(this.position).getGuidancePrice())));
        myViewHolder.tv_type.setText(list.get(this.position).getModelDesc());
        // The logo path from the row is appended to a fixed base URL, and Glide loads it into
        // iv_img asynchronously.
        Glide.with(context).load("https://backend.example/api" + list.get(this.position).getBrandLogo()).into(myViewHolder.iv_img);
        // Both branches set visibility because a recycled holder keeps whatever state its previous
        // row left behind.
        if (StringUtil.isEmpty(list.get(this.position).getDischargeStandardDesc())) {
            myViewHolder.tv_bz.setVisibility(View.GONE);
        } else {
            myViewHolder.tv_bz.setVisibility(View.VISIBLE);
            myViewHolder.tv_bz.setText(list.get(this.position).getDischargeStandardDesc());
        }
        // Flag values are compared with 0: zero picks the "none" text, and any other value picks
        // the "present" text.
        myViewHolder.tv_1.setText(list.get(this.position).getRetrofitting() == 0 ? "无加装" : "有加装");
        myViewHolder.tv_2.setText(list.get(this.position).getIfWarranty() == 0 ? "无质保" : "厂家质保");
        // A distance of null or 0 hides the label, so a vehicle at zero distance shows no distance
        // at all.
        if (list.get(this.position).getDistance() != null && list.get(this.position).getDistance() != 0) {
            myViewHolder.tv_distance.setVisibility(View.VISIBLE);
            myViewHolder.tv_distance.setText("距离您" + list.get(this.position).getDistance() + "公里");
        } else {
            myViewHolder.tv_distance.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the view lookups once per inflated card. tv_1 is looked up by the tv_retrofitting id.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_bz,tv_2,tv_distance,tv_1;
        ImageView iv_img;
        TextView tv_type,tv_price,tv_tj,tv_guidancePrice,tv_color,tv_code;
        RecyclerView gv_item;
        LinearLayout ll_all;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_bz= itemView.findViewById(R.id.tv_bz);
            tv_2 = itemView.findViewById(R.id.tv_2);
            tv_distance = itemView.findViewById(R.id.tv_distance);
            tv_1 = itemView.findViewById(R.id.tv_retrofitting);
            iv_img = itemView.findViewById(R.id.iv_img);
            tv_color = itemView.findViewById(R.id.tv_color);
            tv_guidancePrice = itemView.findViewById(R.id.tv_guidancePrice);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_tj = itemView.findViewById(R.id.tv_tj);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_code = itemView.findViewById(R.id.tv_code);
        }
    }

    public void setOnItemClicker(OnItemClicker onItemClicker) {
        this.onItemClicker = onItemClicker;
    }


    public interface OnItemClicker{
        void onItemClick(int position);
    }

    @Override
    public int getItemCount() {
        // Reporting the maximum int makes the list appear endless; onBindViewHolder turns each
        // position back into a real row with modulo. An empty list shows no cards.
        return list.size() > 0 ? Integer.MAX_VALUE : 0;
    }
}
