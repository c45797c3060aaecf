/*
 * Shows each brand-initial group as one row that holds a nested vertical list of its brands.
 * Sticky headers group rows by the first character of the brand initials. A tap on a brand inside
 * the nested CarListAdapter is forwarded to the listener set through setListener, along with the
 * brand and its position inside the group.
 */
package com.ss.kuxiao.application.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.inter.ItemClickListener;
import com.ss.kuxiao.application.item.CarListItem;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.security.SecureRandom;
import java.util.List;

public class CityListWithHeadersAdapter extends CityListAdapter<CityListWithHeadersAdapter.MyViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    private CarItemClickListener listener;
    /**
     * Holds the row most recently inflated. onBindViewHolder takes its context for the nested
     * layout manager and adapter.
     */
    private View view;

    public interface CarItemClickListener{
        void onItemClick(int position, CarListItem.DataBean.BrandsBean brandsBean);
    }

    public void setListener(CarItemClickListener listener) {
        this.listener = listener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;

        public MyViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item, parent, false);
        return new MyViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        RecyclerView recyclerView = holder.recyclerView;
        // A new layout manager and nested adapter are created on every bind, so each rebinding
        // rebuilds the inner brand list from the current group.
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));
        List<CarListItem.DataBean.BrandsBean> brands = getItem(position).getBrands();
        CarListAdapter adapter = new CarListAdapter(view.getContext(), brands);
        recyclerView.setAdapter(adapter);
        // The single-argument callback is left empty; only the brand overload is forwarded.
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int i) {

            }

            @Override
            public void onItemClick(int position, CarListItem.DataBean.BrandsBean brandsBean) {
                // setListener must be called before a brand is tapped. The position here is the
                // index inside the nested group, not the outer row.
                listener.onItemClick(position, brandsBean);
            }
        });
    }

    /**
     * The header id is the character code of the first initial, for example "A" gives 65. Adjacent
     * rows with the same first letter share one header. Empty initials would throw at charAt(0).
     */
    @Override
    public long getHeaderId(int position) {
        return getItem(position).getBrandInitials().charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * The cast requires view_header's root to be a TextView.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(getItem(position).getBrandInitials());
        holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
    }

    /**
     * Builds a color with alpha 150, a random hue from 0 to 358, and full saturation and value.
     */
    private int getRandomColor() {
        SecureRandom rgen = new SecureRandom();
        return Color.HSVToColor(150, new float[]{
                rgen.nextInt(359), 1, 1
        });
    }
}
