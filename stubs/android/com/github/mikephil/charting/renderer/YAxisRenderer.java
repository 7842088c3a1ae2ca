// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting.renderer.YAxisRenderer), which no
// registry serves here: holds the paint LineChart draws a y axis's labels with.
package com.github.mikephil.charting.renderer;

import android.graphics.Paint;

import com.github.mikephil.charting.components.YAxis;

public class YAxisRenderer {

    protected YAxis mYAxis;
    protected Paint mAxisLabelPaint;

    public YAxisRenderer(YAxis yAxis) {
        mYAxis = yAxis;
        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /** The label paint, set to the axis's current text size, typeface and colour. */
    public Paint getPaintAxisLabels() {
        mAxisLabelPaint.setTextSize(mYAxis.getTextSize());
        mAxisLabelPaint.setTypeface(mYAxis.getTypeface());
        mAxisLabelPaint.setColor(mYAxis.getTextColor());
        return mAxisLabelPaint;
    }
}
