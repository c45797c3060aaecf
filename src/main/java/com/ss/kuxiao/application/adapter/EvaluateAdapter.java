/*
 * Draws a row of five rating stars. The position field holds the selected star index; stars at or
 * before it load the filled image and the rest load the hollow one. Tapping a star reports its
 * index to the listener. setPosition stores a new selection and redraws all five stars.
 */
package com.ss.kuxiao.application.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ss.kuxiao.application.R;

public class EvaluateAdapter extends RecyclerView.Adapter<EvaluateAdapter.ViewHolder> {
    /**
     * -1 means nothing is selected, so every star is drawn hollow.
     */
    private int position = -1;
    private Context context;
    private ItemClickListener listener;

    public EvaluateAdapter(Context context) {
        this.context = context;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Indices at or above 4 fill all five stars, and any negative value fills none.
     */
    public void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public EvaluateAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_evaluate,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EvaluateAdapter.ViewHolder holder, final int pos) {
        // For example, with position 2, stars 0, 1 and 2 are filled and stars 3 and 4 are hollow.
        if (pos <= position) {
            Glide.with(context).load(R.mipmap.img_star).into(holder.iv_show);
        } else {
            Glide.with(context).load(R.mipmap.img_star2).into(holder.iv_show);
        }
        // setListener must be called before a star is tapped. The star index is captured per bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is fixed at five stars and does not depend on position.
        return 5;
    }

    public interface ItemClickListener{
        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_show;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_show = itemView.findViewById(R.id.iv_show);
        }
    }
}
