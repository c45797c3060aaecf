/*
 * Shows five rows from item_rv_car2 with no data behind them. Binding only attaches a click that
 * reports the row's position to an OnItemClicker.
 */
package com.ss.kuxiao.application.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.kuxiao.application.R;

public class CarShow2Adapter extends RecyclerView.Adapter<CarShow2Adapter.MyViewHolder>{
    private Context context;
    /**
     * Must be set before any row is tapped.
     */
    private OnItemClicker onItemClicker;


    public CarShow2Adapter(Context context) {
        this.context=context;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_rv_car2,parent,false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicker.onItemClick(position);
            }
        });

    }

    public void setOnItemClicker(OnItemClicker onItemClicker){
        this.onItemClicker=onItemClicker;
    }

    @Override
    public int getItemCount() {
        // The count is fixed and does not depend on any data, so binds only ever see positions 0
        // to 4.
        return 5;
    }

    /**
     * Looks up tv_tj and iv_collect once per holder.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title,tv_tj,tv_more;
        ImageView iv_collect;
        LinearLayout ll_all;
        RecyclerView gv_item;
        public MyViewHolder(View view){
            super(view);
            tv_tj=view.findViewById(R.id.tv_tj);
            iv_collect=view.findViewById(R.id.iv_collect);
        }
    }

    public interface OnItemClicker {
        void onItemClick(int pos);
    }
}
