/*
 * Shows a list of message rows in a RecyclerView, each inflated from item_message_details and
 * filled from one MessageItem.RowsBean. The adapter keeps the list reference it is given rather
 * than a copy, and setItemList swaps that reference and redraws every row. Taps and long presses
 * go to an ItemClickListener. The click handlers call that listener directly, so setListener must
 * run before the user can touch a row.
 */
package com.ss.kuxiao.application.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.item.MessageItem;
import com.ss.kuxiao.application.util.TimeUtils;

import java.util.List;

public class MessageDetailsAdapter extends RecyclerView.Adapter<MessageDetailsAdapter.ViewHolder> {
    private Context context;
    private List<MessageItem.RowsBean> itemList;
    /**
     * Receives the row callbacks; it stays null until setListener is called.
     */
    private ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public MessageDetailsAdapter(Context context, List<MessageItem.RowsBean> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    /**
     * Replaces the whole list and calls notifyDataSetChanged, so every visible row is bound again;
     * no finer per-item change is reported.
     */
    public void setItemList(List<MessageItem.RowsBean> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_message_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The creation time is formatted by TimeUtils.getTimeString before display, while the
        // title goes to tv_name unchanged.
        holder.tv_time.setText(TimeUtils.getTimeString(itemList.get(position).getCreateTime()));
        holder.tv_name.setText(itemList.get(position).getNewsTitle());
        // Only newsType 1, 2 and 3 set the icon and content text; any other value leaves whatever
        // a recycled holder showed before. The tv_bq label shows only for type 3.
        holder.tv_bq.setVisibility(View.GONE);
        switch (itemList.get(position).getNewsType()) {
            case 1:
                // For types 1 and 2 the subType picks between two icons: subType 1 gives the
                // first, and any other value, such as 0 or 2, gives the second.
                if (itemList.get(position).getSubType() == 1) {
                    holder.iv_img.setImageResource(R.mipmap.img_mgs_mc);
                } else {
                    holder.iv_img.setImageResource(R.mipmap.img_msg_mc2);
                }
                holder.tv_phone.setText(itemList.get(position).getNewsContent());
                break;
            case 2:
                if (itemList.get(position).getSubType() == 1) {
                    holder.iv_img.setImageResource(R.mipmap.img_msg_sj);
                } else {
                    holder.iv_img.setImageResource(R.mipmap.img_msg_xj);
                }
                holder.tv_phone.setText(itemList.get(position).getNewsContent());
                break;
            case 3:
                holder.tv_bq.setVisibility(View.VISIBLE);
                holder.iv_img.setImageResource(R.mipmap.img_msg_gj);
                // Type 3 rows show a fixed notice in tv_phone instead of the row's newsContent.
                holder.tv_phone.setText("您有一条新的消息");
                break;
        }
        // The click passes the whole row object to the listener, while the long press below passes
        // only its newsId.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(itemList.get(position));
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onLongItemClick(itemList.get(position).getNewsId());
                // Returning true marks the long press as handled, so the ordinary click listener
                // does not also fire for the same touch.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the list size, so the list passed in must not be null.
        return itemList.size();
    }

    /**
     * Looks up the five views once per inflated row, so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_bq, tv_time, tv_name, tv_phone;
        ImageView iv_img;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_bq = itemView.findViewById(R.id.tv_bq);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            iv_img = itemView.findViewById(R.id.iv_img);
        }
    }

    public interface ItemClickListener {
        void onItemClick(MessageItem.RowsBean rowsBean);

        void onLongItemClick(int newsId);
    }
}
