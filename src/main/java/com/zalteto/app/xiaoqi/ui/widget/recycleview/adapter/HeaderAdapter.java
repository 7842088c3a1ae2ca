package com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * AdapterPlus with an optional footer row after the items (shown while {@link #hasFooter()} is
 * true). Subclasses create item holders by overriding one of onCreateItemHolder,
 * onCreateViewHolder, createHolder, createViewHolder or onCreateHolder (each default hands on to
 * the next), the footer holder through onCreateFooterViewHolder or onCreateFooterHolder, the item
 * view type through getItemType or getViewType. Item holders are always bound through
 * {@link ViewHolderPlus#bind(int, Object)}; onBindItemHolder / bindHolder run after it.
 *
 * @param <T> item type
 */
public abstract class HeaderAdapter<T> extends AdapterPlus<T> {

    /**
     * View type of the footer; apart from the item types subclasses use.
     */
    public static final int TYPE_FOOTER = Integer.MAX_VALUE;

    public HeaderAdapter(Context context, List<T> items) {
        super(context, items);
    }

    @Override
    public ViewHolderPlus<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return onCreateFooterViewHolder(parent, getInflater());
        }
        return onCreateItemHolder(parent, viewType, getInflater());
    }

    public ViewHolderPlus<T> onCreateItemHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        return onCreateViewHolder(parent, viewType, inflater);
    }

    @Override
    public ViewHolderPlus<T> onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        return createHolder(parent, viewType, inflater);
    }

    public ViewHolderPlus<T> createHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        return createViewHolder(parent, viewType, inflater);
    }

    public ViewHolderPlus<T> createViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        return onCreateHolder(parent, viewType, inflater);
    }

    public ViewHolderPlus<T> onCreateHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        throw new IllegalStateException(getClass().getName() + " creates no item holder");
    }

    public ViewHolderPlus<T> onCreateFooterViewHolder(ViewGroup parent, LayoutInflater inflater) {
        return onCreateFooterHolder(parent, inflater);
    }

    public ViewHolderPlus<T> onCreateFooterHolder(ViewGroup parent, LayoutInflater inflater) {
        throw new IllegalStateException(getClass().getName() + " has a footer but creates no footer holder");
    }

    public boolean hasFooter() {
        return false;
    }

    private boolean isFooterPosition(int position) {
        return hasFooter() && position == getDataCount();
    }

    @Override
    public void onBindViewHolder(ViewHolderPlus<T> holder, int position) {
        if (isFooterPosition(position)) {
            onBindFooterViewHolder(holder);
        } else {
            super.onBindViewHolder(holder, position);
            onBindItemHolder(holder, position);
        }
    }

    public void onBindItemHolder(ViewHolderPlus<T> holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(ViewHolderPlus<T> holder, int position) {
    }

    /**
     * The footer holder has no item: it is bound with null.
     */
    public void onBindFooterViewHolder(ViewHolderPlus<T> footerHolder) {
        footerHolder.setItem(null);
        footerHolder.bind(getDataCount(), null);
    }

    @Override
    public int getItemViewType(int position) {
        return isFooterPosition(position) ? TYPE_FOOTER : getItemType(position);
    }

    public int getItemType(int position) {
        return getViewType(position);
    }

    public int getViewType(int position) {
        return 0;
    }

    /**
     * Items plus the footer row, which is always the last position.
     */
    @Override
    public int getItemCount() {
        return getDataCount() + (hasFooter() ? 1 : 0);
    }

    /**
     * Number of items, without the footer.
     */
    public int getDataCount() {
        return getItems().size();
    }

    public List<T> getDataList() {
        return getItems();
    }

    public List<T> getList() {
        return getItems();
    }

    public void notifyFooterChanged() {
        if (hasFooter()) {
            notifyItemChanged(getDataCount());
        }
    }

    public void setItems(List<T> list, boolean flag) {
        setItems(list);
    }

    public void addItems(List<T> list) {
        if (list != null) {
            getItems().addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends list. Every caller passes false for the flag; it changes nothing here.
     */
    public void addItems(List<T> list, boolean flag) {
        addItems(list);
    }

    public void insertItems(int position, List<T> list) {
        if (list != null) {
            getItems().addAll(position, list);
        }
        notifyDataSetChanged();
    }

    public void insertItem(int position, T item) {
        getItems().add(position, item);
        notifyItemInserted(position);
    }

    public void addItem(int position, T item) {
        insertItem(position, item);
    }

    public void removeItemAt(int position) {
        removeItem(position);
    }

    public void refreshItemAt(int position) {
        refreshItem(position);
    }

    public void clearItems() {
        clear();
    }
}
