/*
 * Shows a list of text options and highlights the one whose index matches type. showTyp picks
 * between two row layouts when view holders are created. setType moves the highlight and redraws
 * every row. Each tap reports its position to the shared ItemClickListener.
 */
package com.ss.kuxiao.application.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.inter.ItemClickListener;

import java.util.List;

public class CarListSXAdapter extends RecyclerView.Adapter<CarListSXAdapter.ViewHolder> {
    private Context context;
    private List<String> itemList;
    private ItemClickListener listener;
    /**
     * Index of the highlighted row. -1 matches no position, so no row is highlighted until setType
     * is called.
     */
    private int type = -1;
    /**
     * 1 selects item_menu4; any other value, including the default -1, selects item_menu3.
     */
    private int showTyp = -1;

    public CarListSXAdapter(Context context, List<String> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does not redraw, so it only affects holders created after it is called; holders that already
     * exist keep their layout.
     */
    public void setShowTyp(int showTyp) {
        this.showTyp = showTyp;
    }

    /**
     * Example: setType(2) redraws all rows, giving the third row the but_huang_bg background with
     * white text and every other row the plain look.
     */
    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CarListSXAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        if (showTyp == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.item_menu4, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_menu3, parent, false);
        }
        return new ViewHolder(view);
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    public void onBindViewHolder(@NonNull CarListSXAdapter.ViewHolder holder, final int position) {
        holder.first_item_tv.setText(itemList.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
        // Both branches set the background and the text color, so a recycled holder that was
        // highlighted is reset when it shows another row.
        if (position == type) {
            holder.first_item_tv.setBackground(context.getResources().getDrawable(R.drawable.but_huang_bg));
            holder.first_item_tv.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.first_item_tv.setBackground(context.getResources().getDrawable(R.drawable.but_hui_bg2));
            holder.first_item_tv.setTextColor(context.getResources().getColor(R.color.black));
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView first_item_tv;
        LinearLayout ll_bg;

        public ViewHolder(View itemView) {
            super(itemView);
            first_item_tv = itemView.findViewById(R.id.first_item_tv);
            ll_bg = itemView.findViewById(R.id.ll_bg);
        }
    }
}
