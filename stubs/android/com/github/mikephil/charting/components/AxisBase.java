// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting.components.AxisBase and
// ComponentBase), which no registry serves here: what the x and y axes of a LineChart share.
package com.github.mikephil.charting.components;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;

/**
 * Text size, typeface and axis line colour have no setters here, unlike the library, so labels
 * stay at 10 dp in the default typeface and the axis line stays grey.
 */
public abstract class AxisBase {

    protected boolean mEnabled = true;
    protected int mTextColor = Color.BLACK;
    /** In pixels; 10 dp. */
    protected float mTextSize = 10f * Resources.getSystem().getDisplayMetrics().density;
    protected Typeface mTypeface = null;
    protected boolean mDrawGridLines = true;
    protected boolean mDrawAxisLine = true;
    protected int mGridColor = Color.GRAY;
    protected int mAxisLineColor = Color.GRAY;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }
}
