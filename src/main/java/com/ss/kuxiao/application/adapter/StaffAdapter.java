/*
 * Lists staff members from StaffItem2.DataBean.RowsBean in a RecyclerView using item_staff. Each
 * row shows the name with the phone number, the creation date as yyyy-MM-dd and an avatar loaded
 * by Glide. A tap on a row reports its position to the ItemClickListener given through
 * setListener, after a repeat-tap check in Utils.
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
import com.ss.kuxiao.application.item.StaffItem2;
import com.ss.kuxiao.application.util.TimeUtils;
import com.ss.kuxiao.application.util.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class StaffAdapter extends RecyclerView.Adapter<StaffAdapter.ViewHolder> {
    private Context context;
    private List<StaffItem2.DataBean.RowsBean> rows;
    /**
     * Stays null until setListener is called, and the row click uses it without a check.
     */
    private ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public StaffAdapter(Context context, List<StaffItem2.DataBean.RowsBean> rows) {
        this.context = context;
        this.rows = rows;
    }

    /**
     * Swaps the list reference and rebinds every row.
     */
    public void setRows(List<StaffItem2.DataBean.RowsBean> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_staff, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_name.setText(rows.get(position).getNickName() + " " + rows.get(position).getPhonenumber());
        // The date is shown with no label in front, formatted by TimeUtils.dateToStr with the
        // given pattern.
        holder.tv_time.setText(TimeUtils.dateToStr(rows.get(position).getCreateTime(), "yyyy-MM-dd"));
        // The avatar path is appended to a fixed base address before Glide loads it into the round
        // image view.
        Glide.with(context)
                .load("https://media.example/api" + rows.get(position).getAvatar())
                .into(holder.iv_hare);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is dropped whenever Utils.isFastClick returns true for the clicked
                // view's id; only otherwise does the listener receive the position.
                if (Utils.isFastClick(v.getId()))return;
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the list size, so the list must not be null.
        return rows.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_time;
        CircleImageView iv_hare;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_hare = itemView.findViewById(R.id.iv_hare);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int pos);
    }
}
