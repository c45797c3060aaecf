/*
 * Lists staff application rows from StaffItem.DataBean.RowsBean in a RecyclerView using
 * item_staff2. Each row shows the nickname and phone number together, the application date as
 * yyyy-MM-dd after a fixed label, and an avatar loaded through Glide. Two buttons in the row and
 * the row itself report to an ItemClickListener by position, so setListener must run before the
 * user taps anything.
 */
package com.ss.kuxiao.application.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.item.StaffItem;
import com.ss.kuxiao.application.util.TimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class Staff2Adapter extends RecyclerView.Adapter<Staff2Adapter.ViewHolder> {
    private Context context;
    private List<StaffItem.DataBean.RowsBean> rowsBeans;
    /**
     * Stays null until setListener is called; each click handler uses it without a check.
     */
    private ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public Staff2Adapter(Context context, List<StaffItem.DataBean.RowsBean> rowsBeans) {
        this.context = context;
        this.rowsBeans = rowsBeans;
    }

    /**
     * Replaces the list reference and redraws all rows through notifyDataSetChanged.
     */
    public void setRowsBeans(List<StaffItem.DataBean.RowsBean> rowsBeans) {
        this.rowsBeans = rowsBeans;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_staff2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The nickname and phone number are joined with one space into a single line of text.
        holder.tv_name.setText(
                rowsBeans.get(position).getNickName() + " " + rowsBeans.get(position).getPhonenumber()
        );
        // TimeUtils.dateToStr formats the creation time with the given pattern, so only the year,
        // month and day appear.
        holder.tv_time.setText("申请时间："
                + TimeUtils.dateToStr(rowsBeans.get(position).getCreateTime(), "yyyy-MM-dd"));
        // The avatar path is appended to a fixed base address before Glide loads it.
        Glide.with(context)
                .load("https://media.example/api" + rowsBeans.get(position).getAvatar())
                .into(holder.iv_hare);
        // tv_bh reports action 1 and tv_pass action 2 through onItemClick, while a tap on the row
        // body goes to onItemViewClick instead.
        holder.tv_bh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position, 1);
            }
        });
        holder.tv_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position, 2);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemViewClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the list size, so the list must not be null.
        return rowsBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_time, tv_pass, tv_bh;
        CircleImageView iv_hare;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_hare = itemView.findViewById(R.id.iv_hare);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_pass = itemView.findViewById(R.id.tv_pass);
            tv_bh = itemView.findViewById(R.id.tv_bh);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * onItemClick carries the position and the button's action code; onItemViewClick carries only
     * the position.
     */
    public interface ItemClickListener {
        void onItemClick(int pos, int type);

        void onItemViewClick(int pos);
    }
}
