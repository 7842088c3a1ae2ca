// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting.components.YAxis), which no
// registry serves here: a value axis of a LineChart with evenly spaced labels.
package com.github.mikephil.charting.components;

import android.graphics.Paint;

import java.util.Locale;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    /** The number of spaces between labels; there is one label more. */
    public static final int LABEL_INTERVALS = 5;

    private final AxisDependency mAxisDependency;
    private boolean mStartAtZero = true;
    private float mAxisMinimum = 0f;
    private float mAxisMaximum = 1f;
    private float mXOffset;

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
        mXOffset = mTextSize / 2f;
    }

    /** Whether the axis range includes 0 even when every value lies above it. */
    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    /** Sets the range from the smallest and largest value to show. */
    public void calculate(float dataMin, float dataMax) {
        float min = dataMin;
        float max = dataMax;
        if (mStartAtZero) {
            min = Math.min(0f, min);
            max = Math.max(0f, max);
        }
        if (max - min == 0f) {
            max = max + 1f;
            if (!mStartAtZero || min != 0f) {
                min = min - 1f;
            }
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public float getAxisRange() {
        return mAxisMaximum - mAxisMinimum;
    }

    /** The value of label i, 0 being the axis minimum. */
    public float getLabelValue(int i) {
        return mAxisMinimum + getAxisRange() * i / LABEL_INTERVALS;
    }

    public String getFormattedLabel(int i) {
        float value = getLabelValue(i);
        int decimals = getAxisRange() / LABEL_INTERVALS >= 1f ? 0 : 1;
        return String.format(Locale.getDefault(), "%." + decimals + "f", value);
    }

    /** The width the labels need beside the chart, measured with the given paint. */
    public float getRequiredWidthSpace(Paint p) {
        p.setTextSize(mTextSize);
        float width = 0f;
        for (int i = 0; i <= LABEL_INTERVALS; i++) {
            width = Math.max(width, p.measureText(getFormattedLabel(i)));
        }
        return width + mXOffset * 2f;
    }

    public float getXOffset() {
        return mXOffset;
    }
}
