/*
 * Shows help groups as an expandable RecyclerView list. Each row prints the group's problem
 * description and, when the group has children, nests a HelpAdapter listing them inside a section
 * that a tap on the header shows or hides. Child taps go to the registered ItemClickListener as a
 * pair of group index and child index. The open or closed state lives only in the bound row, so
 * every rebind resets it to its starting state.
 */
package com.ss.kuxiao.application.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.item.HelpItem;

import java.util.List;

public class HelpListsAdapter extends RecyclerView.Adapter<HelpListsAdapter.ViewHolder> {
    private Context context;
    private List<HelpItem.DataBean.RowsBean> itemList;
    private ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public HelpListsAdapter(Context context, List<HelpItem.DataBean.RowsBean> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    public void setItemList(List<HelpItem.DataBean.RowsBean> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HelpListsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.help_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull HelpListsAdapter.ViewHolder holder, int position) {
        // A one-element array lets the click listener below flip the flag, because a plain local
        // would have to stay effectively final. It is recreated on each bind, so scrolling a row
        // away and back restores its starting state.
        final boolean[] expanded = {false};
        holder.tv_name.setText(itemList.get(position).getProblemDesc());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        holder.rv_item.setLayoutManager(linearLayoutManager);
        // Row 0 with at least one child starts open with the up arrow. Every other row, and row 0
        // with no children, starts collapsed with the down arrow.
        if (position == 0 && itemList.get(position).getChildren().size() > 0) {
            holder.rl_item.setVisibility(View.VISIBLE);
            expanded[0] = true;
            holder.iv_arrows.setImageResource(R.mipmap.arrows_t);
        } else {
            holder.rl_item.setVisibility(View.GONE);
            expanded[0] = false;
            holder.iv_arrows.setImageResource(R.mipmap.arrows_b);
        }
        // A fresh child adapter is built on every bind. Rows with no children get none, and the
        // header tap handler below ignores them.
        if (itemList.get(position).getChildren().size() > 0) {
            HelpAdapter helpAdapter = new HelpAdapter(context, itemList.get(position).getChildren());
            holder.rv_item.setAdapter(helpAdapter);
            helpAdapter.setOnItemClicker(new HelpAdapter.OnItemClicker() {
                @Override
                public void onItemClick(int childPosition) {
                    // Pairs the bound group position with the child index. For example, the third
                    // child of the second group arrives as (1, 2). setListener must have been
                    // called before a child is tapped.
                    listener.onItemClick(position, childPosition);
                }
            });
        }
        holder.ll_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Groups without children never toggle, so their section stays hidden.
                if(itemList.get(position).getChildren().size()<=0){
                    return;
                }
                if (expanded[0]) {
                    holder.iv_arrows.setImageResource(R.mipmap.arrows_b);
                    holder.rl_item.setVisibility(View.GONE);
                } else {
                    holder.iv_arrows.setImageResource(R.mipmap.img_arrows_t);
                    holder.rl_item.setVisibility(View.VISIBLE);
                }
                expanded[0] = !expanded[0];
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public interface ItemClickListener {
        void onItemClick(int groupPosition, int childrenPosition);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        RecyclerView rv_item;
        ImageView iv_arrows;
        LinearLayout ll_01;
        RelativeLayout rl_item;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            ll_01 = itemView.findViewById(R.id.ll_01);
            rv_item = itemView.findViewById(R.id.rv_item);
            iv_arrows = itemView.findViewById(R.id.iv_arrows);
            rl_item = itemView.findViewById(R.id.rl_item);
        }
    }
}
