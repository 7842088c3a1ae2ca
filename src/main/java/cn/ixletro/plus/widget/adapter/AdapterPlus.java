/*
 * Base adapter over a list supplied by the caller: the count, item lookup and ids all come from
 * that list. getView hands each call to the subclass's getItemView, together with a LayoutInflater
 * fetched from the stored Context.
 */
package cn.ixletro.plus.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 简单的Adapter扩展，提供Context和items操作
 *
 * @param <T> items中的类型
 */
public abstract class AdapterPlus<T> extends BaseAdapter {

    private Context context;
    private List<T> items;

    public AdapterPlus(Context context, List<T> mList) {
        this.context = context;
        // The list is kept by reference, so the caller's changes show up in getCount and getItem;
        // notifyDataSetChanged is still needed to refresh the views.
        this.items = mList;
    }

    public Context getContext() {
        return context;
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent, (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent, LayoutInflater mInflater);

}
