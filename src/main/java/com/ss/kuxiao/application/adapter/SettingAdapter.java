/*
 * Binds a list of setting titles to RecyclerView rows and passes a row tap, as its position, to an
 * optional ItemClickListener.
 */
package com.ss.kuxiao.application.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.kuxiao.application.R;

import java.util.List;

/**
 * Settings rows: one title per row; a tap reports the row position.
 */
public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.MyViewHolder> {
    private Context context;
    private List<String> list;
    /**
     * This may be null, and taps are then ignored.
     */
    private ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public SettingAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Can be called before or after rows are bound, since each click reads the field at that
     * moment.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_kx_setting, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.tv_name.setText(list.get(position));
        // A new listener is set on every bind, replacing the one a recycled row carried.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read at tap time, so it reflects inserts or removals
                    // since binding. It can be RecyclerView.NO_POSITION (-1) for a row that is
                    // being removed.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the title view once per row view, so binding needs no findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
