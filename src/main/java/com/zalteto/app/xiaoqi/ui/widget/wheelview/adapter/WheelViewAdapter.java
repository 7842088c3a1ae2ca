package com.zalteto.app.xiaoqi.ui.widget.wheelview.adapter;

import android.database.DataSetObserver;

/**
 * Items of a WheelView: how many, and the text of each.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    CharSequence getItemText(int index);

    /**
     * Color of the item texts.
     */
    int getTextColor();

    /**
     * Size of the item texts, in pixels.
     */
    float getTextSize();

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
