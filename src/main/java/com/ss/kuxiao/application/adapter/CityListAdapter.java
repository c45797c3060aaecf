/*
 * Abstract RecyclerView base that owns an ArrayList of brand groups for subclasses to bind. Every
 * mutator changes the list and then redraws everything with notifyDataSetChanged instead of a
 * targeted change notice. Item ids come from each item's hashCode, which lets the adapter report
 * stable ids.
 */
package com.ss.kuxiao.application.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.kuxiao.application.item.CarListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public abstract class CityListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private ArrayList<CarListItem.DataBean> items = new ArrayList<>();

    public CityListAdapter() {
        // Stable ids depend on getItemId. Since ids come from hashCode, two equal items share one
        // id.
        setHasStableIds(true);
    }

    public void add(CarListItem.DataBean item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void add(int position, CarListItem.DataBean item) {
        items.add(position, item);
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends CarListItem.DataBean> collection) {
        // A null collection is ignored and triggers no refresh.
        if (collection != null) {
            items.addAll(collection);
            notifyDataSetChanged();
        }
    }

    /**
     * The varargs are wrapped as a list and passed to the collection overload.
     */
    public void addAll(CarListItem.DataBean... items) {
        addAll(Arrays.asList(items));
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes only the first equal element and redraws even when nothing matched.
     */
    public void remove(CarListItem.DataBean object) {
        items.remove(object);
        notifyDataSetChanged();
    }

    public CarListItem.DataBean getItem(int position) {
        return items.get(position);
    }

    /**
     * Derives the id from the item's hashCode, so an item keeps its id while its hash is
     * unchanged.
     */
    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
