/*
 * Shows a fixed set of five car cards from item_rv_car without binding any row data. The int set
 * by setType picks how the recommend tag and the corner icon appear on each card. Mode 1 shows a
 * heart that fills when tapped, mode 2 shows only the tag, mode 3 shows a delete icon that reports
 * the card position to onItemClicker, and any other value hides both.
 */
package com.ss.kuxiao.application.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.util.Utils;

public class CarShowAdapter extends RecyclerView.Adapter<CarShowAdapter.MyViewHolder> {
    private Context context;
    private OnItemClicker onItemClicker;
    /**
     * Defaults to 0, which falls to the default branch and hides both the tag and the icon.
     */
    private int type;

    /**
     * Does not call notifyDataSetChanged, so cards that are already bound keep their old mode
     * until they are bound again.
     */
    public void setType(int type) {
        this.type = type;
    }

    public CarShowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view =  LayoutInflater.from(context).inflate(R.layout.item_rv_car, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int position) {
        switch (type) {
            case 1:
                myViewHolder.tv_tj.setVisibility(View.GONE);
                myViewHolder.iv_collect.setVisibility(View.VISIBLE);
                myViewHolder.iv_collect.setImageResource(R.mipmap.img_hear3);
                // Setting a new listener on each bind replaces the previous one, so a recycled
                // holder does not stack listeners.
                myViewHolder.iv_collect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tap is dropped when Utils.isFastClick reports one for this view id.
                        if (Utils.isFastClick(view.getId())) return;
                        // Only this view's image changes; the click is not reported to
                        // onItemClicker, and the next bind shows the empty heart again.
                        myViewHolder.iv_collect.setImageResource(R.mipmap.img_heart2);
                    }
                });
                break;
            case 2:
                myViewHolder.tv_tj.setVisibility(View.VISIBLE);
                myViewHolder.iv_collect.setVisibility(View.GONE);
                break;
            case 3:
                myViewHolder.tv_tj.setVisibility(View.GONE);
                myViewHolder.iv_collect.setVisibility(View.VISIBLE);
                myViewHolder.iv_collect.setImageResource(R.mipmap.img_delete);
                // setOnItemClicker must be called before a mode 3 icon is tapped. The position
                // captured here is the one from this bind.
                myViewHolder.iv_collect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    onItemClicker.onItemClick(position);
                    }
                });
                break;
                // Unknown modes, including the default 0, hide both views. A listener left from an
                // earlier bind stays attached but sits on a hidden icon.
                default:
                    myViewHolder.tv_tj.setVisibility(View.GONE);
                    myViewHolder.iv_collect.setVisibility(View.GONE);
                    break;
        }
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_more,tv_title,tv_tj;
        ImageView iv_collect;
        RecyclerView gv_item;
        LinearLayout ll_all;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_tj = itemView.findViewById(R.id.tv_tj);
            iv_collect = itemView.findViewById(R.id.iv_collect);
        }
    }

    public void setOnItemClicker(OnItemClicker onItemClicker) {
        this.onItemClicker = onItemClicker;
    }


    public interface OnItemClicker{
        void onItemClick(int position);
    }

    /**
     * The count is fixed at five and depends on no data.
     */
    @Override
    public int getItemCount() {
        return 5;
    }
}
