/*
 * Shows brand rows in a RecyclerView, each with a logo and a brand name. Glide fetches each logo
 * from a fixed base URL plus the brand's logo path, with a token header read from SpUtil on every
 * bind, so a token changed later is used by rows bound afterwards. A tap on a row reaches the
 * shared ItemClickListener with both the position and the brand bean.
 */
package com.ss.kuxiao.application.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.inter.ItemClickListener;
import com.ss.kuxiao.application.item.CarListItem;
import com.ss.kuxiao.application.util.SpUtil;

import java.util.List;

public class CarListAdapter extends RecyclerView.Adapter<CarListAdapter.ViewHolder> {
    private Context context;
    private List<CarListItem.DataBean.BrandsBean> itemList;
    /**
     * Must be set before any row is tapped.
     */
    private ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public CarListAdapter(Context context, List<CarListItem.DataBean.BrandsBean> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setItemList(List<CarListItem.DataBean.BrandsBean> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CarListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bindlist, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull CarListAdapter.ViewHolder holder, final int position) {
        // The header is attached through a GlideUrl because a plain string load cannot carry
        // request headers.
        GlideUrl glideUrl = new GlideUrl("https://backend.autostore.example/api" + itemList.get(position).getBrandLogo(), new LazyHeaders.Builder()
                .addHeader("token", SpUtil.getInstance().getString("token"))
                .build());
        Glide.with(context).load(glideUrl).into(holder.iv_logImg);

        holder.tv_name.setText(itemList.get(position).getBrandName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is read again at click time using the captured position, so it comes
                // from whatever list the adapter holds when the tap happens.
                listener.onItemClick(position, itemList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView iv_logImg;


        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_logImg = itemView.findViewById(R.id.iv_logImg);
        }
    }
}
