/*
 * Lists message categories in a RecyclerView in which each row holds a list of
 * NewsNumItem.DataBean records, and only the first record decides what is shown. That record's
 * newsType and subType select a fixed title, a fixed prompt line and an icon, and its count drives
 * an unread badge. Tapping a row hands the whole inner list for that row to the registered
 * ItemClickListener.
 */
package com.ss.kuxiao.application.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.item.NewsNumItem;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {
    /**
     * The outer index is the row. Every inner list must hold at least one record, because each
     * bind reads get(0).
     */
    private List<List<NewsNumItem.DataBean>> itemList;
    private Context context;
    private ItemClickListener listener;
    private int itemNum1;
    private int itemNum2;

    public void setItemNum1(int itemNum1) {
        this.itemNum1 = itemNum1;
    }

    public void setItemNum2(int itemNum2) {
        this.itemNum2 = itemNum2;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's outer list as given. Later changes to it appear only after setItemList or
     * another notify.
     */
    public MessageAdapter(Context context, List<List<NewsNumItem.DataBean>> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    /**
     * Swaps the outer list reference and redraws all rows.
     */
    public void setItemList(List<List<NewsNumItem.DataBean>> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MessageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MessageAdapter.ViewHolder holder, int position) {
        // newsType 1 and 2 split further on subType: 1 takes the first title and icon, and any
        // other value takes the second. newsType 3 has a single title.
        switch (itemList.get(position).get(0).getNewsType()) {
            case 1:
                if (itemList.get(position).get(0).getSubType() == 1) {
                    holder.tv_name.setText("买车订单提醒");
                    holder.tv_content.setText("您有一条新的采购消息，请尽快查看...");
                    holder.iv_img.setImageResource(R.mipmap.img_mgs_mc);
                    // The badge hides at zero or below and shows otherwise. Its text caps at 99: a
                    // count of 42 shows 42, and 150 shows 99+.
                    if (itemList.get(position).get(0).getCount() <= 0) {
                        holder.tv_num.setVisibility(View.GONE);
                    } else {
                        holder.tv_num.setVisibility(View.VISIBLE);
                    }
                    holder.tv_num.setText(itemList.get(position).get(0).getCount() <= 99 ? String.valueOf(itemList.get(position).get(0).getCount()) : "99+");
                } else {
                    // Any subType other than 1 lands here, so unknown sub types show this second
                    // title and icon.
                    holder.tv_name.setText("卖车订单提醒");
                    holder.tv_content.setText("您有一条新的销售消息，请尽快查看...");
                    if(itemList.get(position).get(0).getCount()<=0){
                        holder.tv_num.setVisibility(View.GONE);
                    }else{
                        holder.tv_num.setVisibility(View.VISIBLE);
                    }
                    holder.iv_img.setImageResource(R.mipmap.img_msg_mc2);
                    holder.tv_num.setText(itemList.get(position).get(0).getCount() <= 99 ? String.valueOf(itemList.get(position).get(0).getCount()) : "99+");
                }
                break;
            case 2:
                if (itemList.get(position).get(0).getSubType() == 1) {
                    holder.tv_name.setText("车辆上架提醒");
                    holder.tv_content.setText("您有一条新的上架消息，请尽快查看...");
                    holder.iv_img.setImageResource(R.mipmap.img_msg_sj);
                    if(itemList.get(position).get(0).getCount()<=0){
                        holder.tv_num.setVisibility(View.GONE);
                    }else{
                        holder.tv_num.setVisibility(View.VISIBLE);
                    }
                    holder.tv_num.setText(itemList.get(position).get(0).getCount() <= 99 ? String.valueOf(itemList.get(position).get(0).getCount()) : "99+");
                } else {
                    holder.tv_name.setText("车辆下架提醒");
                    holder.tv_content.setText("您有一条新的下架消息，请尽快查看...");
                    if(itemList.get(position).get(0).getCount()<=0){
                        holder.tv_num.setVisibility(View.GONE);
                    }else{
                        holder.tv_num.setVisibility(View.VISIBLE);
                    }
                    holder.iv_img.setImageResource(R.mipmap.img_msg_xj);
                    holder.tv_num.setText(itemList.get(position).get(0).getCount() <= 99 ? String.valueOf(itemList.get(position).get(0).getCount()) : "99+");
                }
                break;
            case 3:
                holder.tv_name.setText("系统消息提醒");
                holder.tv_content.setText("您有一条新的系统消息，请尽快查看...");
                // Same badge rule as the order and listing rows: hidden when the count is zero or
                // negative, and 99+ above 99.
                if(itemList.get(position).get(0).getCount()<=0){
                    holder.tv_num.setVisibility(View.GONE);
                }else{
                    holder.tv_num.setVisibility(View.VISIBLE);
                }
                holder.iv_img.setImageResource(R.mipmap.img_msg_gj);
                holder.tv_num.setText(itemList.get(position).get(0).getCount() <= 99 ? String.valueOf(itemList.get(position).get(0).getCount()) : "99+");
                break;
        }
        // Passes the inner list captured for this position, the same object and not a copy.
        // setListener must have been called before a row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(itemList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count equals the number of inner lists, one category per row.
        return itemList.size();
    }

    public interface ItemClickListener {
        /**
         * Receives every record in the tapped row, not only the first one that the row displays.
         */
        void onItemClick(List<NewsNumItem.DataBean> news);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_num;
        TextView tv_name;
        TextView tv_content;
        ImageView iv_img;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_num = itemView.findViewById(R.id.tv_num);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_content = itemView.findViewById(R.id.tv_content);
            iv_img = itemView.findViewById(R.id.iv_img);
        }
    }
}
