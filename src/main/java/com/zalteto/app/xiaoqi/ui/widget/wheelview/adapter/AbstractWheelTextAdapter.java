/*
 * Holds the text color, the text size and a DataSetObservable shared by the text adapters;
 * subclasses supply the item count and text. They call notifyDataChanged so that every registered
 * WheelView clamps its item, remeasures and redraws.
 */
package com.zalteto.app.xiaoqi.ui.widget.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;

/**
 * Text adapter base: text color (dark grey unless set), text size (18sp unless set) and the
 * observers told when the items change.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    private static final int DEFAULT_TEXT_COLOR = 0xFF333333;
    private static final int DEFAULT_TEXT_SIZE_SP = 18;

    protected final Context context;
    private final DataSetObservable observable = new DataSetObservable();
    private int textColor = DEFAULT_TEXT_COLOR;
    private float textSize;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
        // 18sp is turned into pixels once, with the display metrics at construction; WheelView
        // uses the result as a pixel size.
        this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // A color change sends the same notification as a data change, so the wheels repaint.
        notifyDataChanged();
    }

    @Override
    public float getTextSize() {
        return textSize;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // DataSetObservable throws IllegalStateException if the same observer is registered twice.
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    protected void notifyDataChanged() {
        observable.notifyChanged();
    }
}
