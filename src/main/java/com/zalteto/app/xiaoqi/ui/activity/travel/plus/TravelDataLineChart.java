/*
 * Draws each highlighted entry of the line chart as a rounded badge showing its value, in place of
 * the base chart's marker drawing. drawMarkers walks the highlights and asks getMarkerPosition for
 * an anchor. It sizes the badge from the left axis label width and text size, paints it with
 * backgroundPaint, then centers the value on it with textPaint. Both paints are set up once in the
 * constructor and reused for every badge.
 */
package com.zalteto.app.xiaoqi.ui.activity.travel.plus;

import com.zalteto.app.xiaoqi.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.zalteto.app.xiaoqi.utils.tools.NumberUtils;

public class TravelDataLineChart extends LineChart{

    public TravelDataLineChart(Context context) {
        this(context,null);
    }

    public TravelDataLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(getContext().getResources().getColor(R.color.travel_chart_badge));
        // textPaint is copied after anti-aliasing and the badge color are set, so the text is
        // anti-aliased too; only its color is then switched to white.
        textPaint = new Paint(backgroundPaint);
        textPaint.setColor(Color.WHITE);

    }

    /**
     * Reused for every badge, so drawing creates no rectangle per highlight.
     */
    private RectF backgroundRect = new RectF();

    private Paint backgroundPaint = new Paint();
    private Paint textPaint;


    // Draws a rounded label with the entry value at each highlighted entry.
    @Override
    protected void drawMarkers(Canvas canvas) {
        if (!valuesToHighlight() || this.mAxisLeft == null){
            return;
        }else{
            for (int j = 0;j<this.mIndicesToHighlight.length;j++){
                Highlight highlight = this.mIndicesToHighlight[j];
                Entry e = this.mData.getEntryForHighlight(highlight);
                // Skips a highlight whose entry is missing or sits at a different x index than the
                // highlight.
                if (e == null || e.getXIndex() != highlight.getXIndex())continue;
                float[] pos = getMarkerPosition(e,highlight);
                float width = mAxisLeft.getRequiredWidthSpace(mAxisRendererLeft.getPaintAxisLabels());
                // Height is at least half the width and at least 1.5 times the text size; a width of 40
                // with a text size of 12 gives max(20, 18) = 20.
                float height = Math.max(width/2,mAxisLeft.getTextSize() * 1.5f);
                backgroundRect.set(pos[0],pos[1] - height/2,pos[0] + width, pos[1] + height/2);
                // Corner radius is capped at half of the text size, so the same example gets corners of 6,
                // not 10.
                float radius = Math.min(height/2,mAxisLeft.getTextSize()/2f);
                canvas.drawRoundRect(backgroundRect, radius, radius, backgroundPaint);
                // The label is the entry value passed through NumberUtils.round with 1.
                String string = String.valueOf(NumberUtils.round(e.getVal(),1));
                textPaint.setTextSize(mAxisLeft.getTextSize());
                textPaint.setTypeface(mAxisLeft.getTypeface());
                float x = backgroundRect.left + (width - textPaint.measureText(string))/2;
                // Puts the baseline so the text's ascent-to-descent span is centered vertically;
                // with height 20, ascent -11 and descent 3 the baseline is top + 8.5 + 5.5 = top +
                // 14, so the text spans top + 3 to top + 17.
                float y = backgroundRect.top +(height - textPaint.descent())/2f - textPaint.ascent()/2;
                canvas.drawText(string,x,y,textPaint);
            }
        }
    }


    /**
     * Keeps the base class's y but replaces x with the view's left position, at least 1, so every
     * badge starts at the same x whatever the entry's x.
     */
    @Override
    protected float[] getMarkerPosition(Entry e, Highlight highlight) {
        float[] result = super.getMarkerPosition(e, highlight);
        result[0] = Math.max(getLeft(),1);
        return result;
    }
}
