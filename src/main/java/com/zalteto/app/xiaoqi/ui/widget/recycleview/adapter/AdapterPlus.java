package com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items. Subclasses create holders; binding stores the item
 * on the holder and calls {@link ViewHolderPlus#bind(int, Object)}. Every mutator notifies the
 * RecyclerView.
 *
 * @param <T> item type
 */
public abstract class AdapterPlus<T> extends RecyclerView.Adapter<ViewHolderPlus<T>> {

    private Context context;
    private List<T> items;
    private LayoutInflater inflater;

    /**
     * The list is kept (not copied), so it is the adapter's data; null starts an empty list.
     */
    public AdapterPlus(Context context, List<T> items) {
        this.context = context;
        this.items = items == null ? new ArrayList<T>() : items;
        this.inflater = LayoutInflater.from(context);
    }

    public abstract ViewHolderPlus<T> onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater);

    @Override
    public ViewHolderPlus<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType, inflater);
    }

    @Override
    public void onBindViewHolder(ViewHolderPlus<T> holder, int position) {
        T item = items.get(position);
        holder.setItem(item);
        holder.bind(position, item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    /**
     * The live list.
     */
    public List<T> getItems() {
        return items;
    }

    public List<T> getData() {
        return items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void addItem(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void removeItem(T item) {
        int position = items.indexOf(item);
        if (position >= 0) {
            removeItem(position);
        }
    }

    public void refreshItem(int position) {
        if (position >= 0 && position < items.size()) {
            notifyItemChanged(position);
        }
    }

    public void refreshItem(T item) {
        refreshItem(items.indexOf(item));
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the items with a copy of list.
     */
    public void setItems(List<T> list) {
        if (list != items) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the items with a copy of list. Every caller passes false for the flag; it changes
     * nothing here.
     */
    public void setData(List<T> list, boolean flag) {
        setItems(list);
    }
}
