/*
 * Lists orders in a RecyclerView, one item_rv_car4 row per OrderItem.DataBean, each with a status
 * label and a set of action buttons. Which label and buttons appear is not read from the row but
 * from the single type field shared by all rows, so one list shows orders of one status at a time.
 * Each row fills the vehicle number, order number and price into string resource templates, shows
 * the style and creation time as given, and loads a brand logo with Glide. The buttons and the row
 * itself report to an OnItemClicker, which setOnItemClicker must supply before any tap. Each
 * button sends the row position plus a fixed action code.
 */
package com.ss.kuxiao.application.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.item.OrderItem;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.MyViewHolder> {
    private Context context;
    private List<OrderItem.DataBean> list;
    private OnItemClicker onItemClicker;
    /**
     * Status shared by every row. The switch in onBindViewHolder handles 0, 1, 2, 3 and -1, and
     * the field starts at 0.
     */
    private int type = 0;

    public OrderAdapter(Context context, List<OrderItem.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only stores the value and does not redraw, so rows already on screen keep their old status
     * until they are bound again, for example after setList.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Swaps the list reference and rebinds every row.
     */
    public void setList(List<OrderItem.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_rv_car4, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Holders are recycled, so the buttons that only some types change are set back first:
        // ll_look shown, ll_affirm, ll_contract and ll_evaluate hidden; each case then sets its own.
        holder.ll_look.setVisibility(View.VISIBLE);
        holder.ll_affirm.setVisibility(View.GONE);
        holder.ll_contract.setVisibility(View.GONE);
        holder.ll_evaluate.setVisibility(View.GONE);
        // Cases 0 and 1 show the bottom bar with the cancel, modify and phone buttons, and case 0
        // adds the affirm button. Cases 2, 3 and -1 hide that bar and show the evaluate button;
        // case 2 adds tv_tj2 and the contract button, and -1 also hides ll_look. A type outside
        // these five leaves the label text and colour from the holder's previous bind.
        switch (type) {
            case 0://已拍下
                holder.tv_tj.setText("已拍下");
                holder.tv_tj.setTextColor(Color.parseColor("#FC7B25"));
                holder.tv_tj2.setVisibility(View.GONE);
                holder.ll_bot.setVisibility(View.VISIBLE);
                holder.ll_affirm.setVisibility(View.VISIBLE);
                holder.ll_cancel.setVisibility(View.VISIBLE);
                holder.ll_modification.setVisibility(View.VISIBLE);
                holder.ll_phone.setVisibility(View.VISIBLE);
                break;
            case 1://订单已发起
                holder.tv_tj.setText("订单已发起");
                holder.tv_tj.setTextColor(Color.parseColor("#0F53B8"));
                holder.tv_tj2.setVisibility(View.GONE);
                holder.ll_bot.setVisibility(View.VISIBLE);
                holder.ll_cancel.setVisibility(View.VISIBLE);
                holder.ll_modification.setVisibility(View.VISIBLE);
                holder.ll_phone.setVisibility(View.VISIBLE);
                break;
            case 2://订单已完成
                holder.tv_tj.setText("订单已完成");
                holder.tv_tj.setTextColor(Color.parseColor("#3C3C3C"));
                holder.tv_tj2.setVisibility(View.VISIBLE);
                holder.ll_bot.setVisibility(View.GONE);
                holder.ll_contract.setVisibility(View.VISIBLE);
                holder.ll_evaluate.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.tv_tj.setText("订单已完成");
                holder.tv_tj.setTextColor(Color.parseColor("#3C3C3C"));
                holder.tv_tj2.setVisibility(View.GONE);
                holder.ll_bot.setVisibility(View.GONE);
                holder.ll_evaluate.setVisibility(View.VISIBLE);
                holder.ll_contract.setVisibility(View.GONE);
                break;
            case -1://超时取消
                holder.tv_tj.setText("超时取消");
                holder.tv_tj.setTextColor(Color.parseColor("#FC7B25"));
                holder.tv_tj2.setVisibility(View.GONE);
                holder.ll_bot.setVisibility(View.GONE);
                holder.ll_evaluate.setVisibility(View.VISIBLE);
                holder.ll_contract.setVisibility(View.GONE);
                holder.ll_look.setVisibility(View.GONE);
                break;
        }
        // Each resource template receives one value. The price is first turned into a string with
        // String.valueOf, so it fills a string placeholder.
        holder.tv_vehicleNo.setText(String.format(context.getResources().getString(R.string.bm),
                list.get(position).getVehicleNo()));
        holder.tv_orderNo.setText(String.format(context.getResources().getString(R.string.dd),
                list.get(position).getOrderNo()));
        holder.tv_price.setText(String.format(context.getResources().getString(R.string.jg),
                String.valueOf(list.get(position).getPrice())));
        holder.tv_type.setText(list.get(position).getVehicleStyle());
        holder.tv_time.setText(list.get(position).getCreateTime());
        // The logo path from the row is appended to a fixed base address to form the full image
        // address for Glide.
        Glide.with(context)
                .load("https://media.example/api" + list.get(position).getBrandLogo())
                .into(holder.iv_img);
        // Action codes sent with the position: phone 1, modification 2, cancel 3, affirm 4,
        // evaluate 5, contract 6, look 7. A button set to GONE by the status switch receives no
        // touches, so it never sends its code.
        holder.ll_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicker.onKeyItemClick(position, 1);
            }
        });
        holder.ll_modification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicker.onKeyItemClick(position, 2);
            }
        });
        holder.ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicker.onKeyItemClick(position, 3);
            }
        });
        holder.ll_affirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicker.onKeyItemClick(position, 4);
            }
        });
        holder.ll_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicker.onKeyItemClick(position, 5);
            }
        });
        holder.ll_contract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicker.onKeyItemClick(position, 6);
            }
        });
        holder.ll_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicker.onKeyItemClick(position, 7);
            }
        });
        // A tap on the row outside the buttons goes to onItemClick with the position only.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicker.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the list size, so the list must not be null.
        return list.size();
    }

    /**
     * Static, so holders keep no link to the adapter. It caches the eight button containers, seven
     * text views and the logo image.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_bot, ll_phone, ll_cancel, ll_modification, ll_affirm, ll_evaluate, ll_contract, ll_look;
        TextView tv_vehicleNo, tv_price, tv_orderNo, tv_type, tv_time, tv_tj, tv_tj2;
        ImageView iv_img;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_tj2 = itemView.findViewById(R.id.tv_tj2);
            ll_evaluate = itemView.findViewById(R.id.ll_evaluate);
            ll_contract = itemView.findViewById(R.id.ll_contract);
            ll_look = itemView.findViewById(R.id.ll_look);
            ll_bot = itemView.findViewById(R.id.ll_bot);
            ll_affirm = itemView.findViewById(R.id.ll_affirm);
            ll_cancel = itemView.findViewById(R.id.ll_cancel);
            ll_modification = itemView.findViewById(R.id.ll_modification);
            ll_phone = itemView.findViewById(R.id.ll_phone);
            tv_tj = itemView.findViewById(R.id.tv_tj);
            tv_orderNo = itemView.findViewById(R.id.tv_orderNo);
            iv_img = itemView.findViewById(R.id.iv_img);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_vehicleNo = itemView.findViewById(R.id.tv_vehicleNo);
        }
    }

    public void setOnItemClicker(OnItemClicker onItemClicker) {
        this.onItemClicker = onItemClicker;
    }

    /**
     * The type in onKeyItemClick is the action code from the button listeners, not the adapter's
     * status field of the same name.
     */
    public interface OnItemClicker {
        void onKeyItemClick(int position, int type);

        void onItemClick(int position);
    }
}
