/*
 * Lists financing products, each with a logo, a description and two tappable labels. Taps go to
 * one listener as the row position plus a type code telling which label was tapped. setColor tints
 * the tv_sy label on every card, and setList replaces the rows and redraws.
 */
package com.ss.kuxiao.application.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.item.FinancingItem;

import java.util.List;

public class FinancingAdapter extends RecyclerView.Adapter<FinancingAdapter.ViewHolder> {
    private Context context;
    private List<FinancingItem.RowsBean> list;
    /**
     * Defaults to 0, which as an ARGB color is fully transparent. setColor does not redraw, so set
     * it before the cards are bound.
     */
    private int color;
    private ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public FinancingAdapter(Context context, List<FinancingItem.RowsBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setList(List<FinancingItem.RowsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public FinancingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.financing_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FinancingAdapter.ViewHolder holder, final int position) {
        // The color is applied on every bind so recycled cards pick up the current value.
        holder.tv_sy.setTextColor(color);
        holder.tv_xq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 1 means the tv_xq label was tapped and type 2 means tv_sy. The listener
                // must be set before either is tapped.
                listener.onItemClick(position, 1);
            }
        });
        holder.tv_sy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position, 2);
            }
        });
        // The logo URL is the fixed base URL followed by the row's goods name value.
        Glide.with(context).load("https://backend.example/api" + list.get(position).getGoodsName()).into(holder.iv_logo);
        holder.tv_content.setText(list.get(position).getGoodsDesc());
    }

    @Override
    public int getItemCount() {
        // The count follows whatever list was last given to the constructor or setList.
        return list.size();
    }

    public interface ItemClickListener{
        void onItemClick(int position, int type);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_logo;
        TextView tv_content,tv_sy,tv_xq;
        public ViewHolder(View view) {
            super(view);
            iv_logo = view.findViewById(R.id.iv_logo);
            tv_content = view.findViewById(R.id.tv_content);
            tv_sy = view.findViewById(R.id.tv_sy);
            tv_xq = view.findViewById(R.id.tv_xq);
        }

    }
}
