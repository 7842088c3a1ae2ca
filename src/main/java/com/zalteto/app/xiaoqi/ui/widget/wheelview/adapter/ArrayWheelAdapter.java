/*
 * Serves the elements of the array as wheel text, keeping the array as it was passed; a null array
 * counts as empty.
 */
package com.zalteto.app.xiaoqi.ui.widget.wheelview.adapter;

import android.content.Context;

/**
 * The items of an array, shown by their toString.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Out-of-range indexes and null elements give null, which WheelView skips when it draws
        // rows past either end.
        if (index < 0 || index >= getItemsCount() || items[index] == null) {
            return null;
        }
        return items[index].toString();
    }
}
