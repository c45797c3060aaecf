/*
 * Shows a list of address rows in a RecyclerView, each with a name, a mobile number, one line
 * joining province, city, county and street, and a checkbox showing the row's default flag. The
 * caller supplies the list and two separate callbacks: an OnItemClickListener for taps on the
 * whole row, and an ItemClickListener for the delete and edit areas and the checkbox. setItemList
 * swaps in a new list. setTop reorders the same list the adapter renders.
 */
package com.ss.kuxiao.application.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.item.AddressItem;

import java.util.List;

public class AdderessAdapter extends RecyclerView.Adapter<AdderessAdapter.ViewHolder> {
    private Context context;
    private List<AddressItem.RowsBean> itemList;
    /**
     * Receives taps on the whole row, so it must be set before any row is tapped.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Receives the delete, edit and checkbox taps, so it must be set before any of those areas is
     * tapped.
     */
    private ItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public interface ItemClickListener {
        /**
         * typ is 1 when the delete area is tapped and 2 when the edit area is tapped, as passed in
         * onBindViewHolder.
         */
        void onItemClick(int position, int typ);
        /**
         * Gets the checkbox itself, so the handler can read or change its checked state.
         */
        void onSelectClick(int position, CheckBox checkBox);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so setTop reorders that same list and
     * the caller sees the new order.
     */
    public AdderessAdapter(Context context, List<AddressItem.RowsBean> itemList) {
        this.context = context;
        this.itemList = itemList;
    }


    /**
     * Moves the row at position to index 0 and shifts the rows that were above it down by one; -1
     * is ignored. Example: with rows A, B, C, D and position 2, the list becomes C, A, B, D.
     */
    public void setTop(int position){
        if(position==-1){
            return;
        }
        AddressItem.RowsBean itemDelect=itemList.get(position);
        itemList.remove(itemDelect);
        itemList.add(0,itemDelect);
        // A move notification rather than a full refresh keeps the move animation; the rows from
        // the top down to the old position are then rebound, so their clicks carry the new positions.
        notifyItemMoved(position, 0);
        notifyItemRangeChanged(0, position + 1);
    }
    /**
     * Replaces the list reference rather than its contents, then redraws every row.
     */
    public void setItemList(List<AddressItem.RowsBean> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AdderessAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_address, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull AdderessAdapter.ViewHolder holder, final int position) {
        holder.tv_name.setText(itemList.get(position).getName());
        holder.tv_phone.setText(itemList.get(position).getMobile());
        // The label is followed by the province, city, county and street, joined with no
        // separators.
        holder.tv_address.setText("收货地址："+itemList.get(position).getProvinceName()+
                itemList.get(position).getCityName()+
                itemList.get(position).getCountyName()+itemList.get(position).getAddress());
        // The checkbox is set from the row's default flag on every bind, so a recycled holder
        // never keeps the state of the row it showed before.
        holder.checkbox.setChecked(itemList.get(position).isIsDefault());
        holder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position,1);
            }
        });

        holder.ll_compile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position,2);
            }
        });

        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time this runs, CompoundButton has already toggled the checkbox, so the
                // handler sees the new checked state.
                listener.onSelectClick(position,holder.checkbox);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Looks up each child view once, so each bind only sets text, state and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_phone;
        TextView tv_address;
        CheckBox checkbox;
        LinearLayout ll_delete;
        LinearLayout ll_compile;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            tv_address = itemView.findViewById(R.id.tv_address);
            checkbox = itemView.findViewById(R.id.checkbox);
            ll_delete = itemView.findViewById(R.id.ll_delete);
            ll_compile = itemView.findViewById(R.id.ll_compile);
        }
    }
}
