/*
 * Shows a flat RecyclerView list of help entries, one text row per child entry, each showing its
 * problem description. The owner builds it with a list, may swap the list through setList, and
 * registers an OnItemClicker that receives the tapped row index. HelpListsAdapter nests one of
 * these inside each expandable group.
 */
package com.ss.kuxiao.application.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.item.HelpItem;

import java.util.List;

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.MyViewHolder> {
    private Context context;
    private OnItemClicker onItemClicker;
    private List<HelpItem.DataBean.RowsBean.ChildrenBean> list;

    /**
     * Replaces the list reference and redraws every row. The list is kept as given, not copied, so
     * later edits to it show only after another notify.
     */
    public void setList(List<HelpItem.DataBean.RowsBean.ChildrenBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public HelpAdapter(Context context, List<HelpItem.DataBean.RowsBean.ChildrenBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.help_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when the row was bound. A clicker must be
                // registered through setOnItemClicker before any row is tapped.
                onItemClicker.onItemClick(position);
            }
        });
        holder.tv_content.setText(list.get(position).getProblemDesc());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClicker(OnItemClicker onItemClicker) {
        this.onItemClicker = onItemClicker;
    }

    public interface OnItemClicker {
        void onItemClick(int childPosition);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_content;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }
}
