/*
 * Lists team members from TeamAdapter's TeamItem.DataBean.RowsBean rows using item_team. Each row
 * shows the nickname, join time, phone number, an avatar and membership badges. The vip value of
 * each row picks the badges: 0 shows only the tv_tb3 text, while 1, 2 and 3 show two badge images,
 * with its own pair of images for each level. The list reference is kept as given, and setList
 * swaps it and redraws every row.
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
import com.ss.kuxiao.application.entity.TeamItem;

import java.util.List;

public class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.ViewHolder> {
    private Context context;
    private List<TeamItem.DataBean.RowsBean> list;
    private ItemClickListener listener;

    public TeamAdapter(Context context, List<TeamItem.DataBean.RowsBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Swaps the list reference and redraws all rows through notifyDataSetChanged.
     */
    public void setList(List<TeamItem.DataBean.RowsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_team, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_name.setText(list.get(position).getNickName());
        // The creation time is shown as the row gives it, after a label, without passing through
        // TimeUtils.
        holder.tv_time.setText("加入时间：" + list.get(position).getCreateTime());
        holder.tv_phone.setText("手机号：" + list.get(position).getPhonenumber());
        // The avatar path is appended to a fixed base address before Glide loads it.
        Glide.with(context).load("https://media.example/api" + list.get(position).getAvatar()).into(holder.iv_hare);
        // Both badge images show and tv_tb3 hides, as levels 1 to 3 need with their own images;
        // level 0 turns that round.
        holder.iv_tb.setVisibility(View.VISIBLE);
        holder.iv_tb2.setVisibility(View.VISIBLE);
        holder.tv_tb3.setVisibility(View.GONE);
        // A vip value outside 0 to 3 keeps both badge images visible, showing whatever images the
        // holder had from its last bind.
        switch (list.get(position).getVip()) {
            case 0:
                holder.iv_tb.setVisibility(View.GONE);
                holder.iv_tb2.setVisibility(View.GONE);
                holder.tv_tb3.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.iv_tb.setImageResource(R.mipmap.img_pt);
                holder.iv_tb2.setImageResource(R.mipmap.putonghuiy);
                break;
            case 2:
                holder.iv_tb.setImageResource(R.mipmap.img_hj);
                holder.iv_tb2.setImageResource(R.mipmap.huanjinhuiyuan);
                break;
            case 3:
                holder.iv_tb.setImageResource(R.mipmap.img_cj);
                holder.iv_tb2.setImageResource(R.mipmap.choajihuiyuan);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the list size, so the list must not be null.
        return list.size();
    }

    /**
     * Caches the four text views and three image views once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_time, tv_phone, tv_tb3;
        ImageView iv_tb, iv_tb2, iv_hare;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_hare = itemView.findViewById(R.id.iv_hare);
            tv_tb3 = itemView.findViewById(R.id.tv_tb3);
            iv_tb2 = itemView.findViewById(R.id.iv_tb2);
            iv_tb = itemView.findViewById(R.id.iv_tb);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int pos, int id);

        void onSelectClick(int pos, boolean isShow);
    }
}
