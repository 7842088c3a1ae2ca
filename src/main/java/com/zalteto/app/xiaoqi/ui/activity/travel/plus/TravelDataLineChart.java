package com.zalteto.app.xiaoqi.ui.activity.travel.plus;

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

/**
 * Chart that draws a rounded value label at each highlighted entry, anchored where the overridden
 * position method puts it.
 */
public class TravelDataLineChart extends LineChart{

    public TravelDataLineChart(Context context) {
        this(context,null);
    }

    public TravelDataLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The field initializer has already run here, so backgroundPaint exists; anti-aliasing is
        // set before textPaint copies it, so the text paint inherits it.
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(getContext().getResources().getColor(2131493010));
        textPaint = new Paint(backgroundPaint);
        textPaint.setColor(Color.WHITE);

    }

    private RectF backgroundRect = new RectF();

    private Paint backgroundPaint = new Paint();
    private Paint textPaint;


    // Draws a rounded label with the entry value at each highlighted entry.
    @Override
    protected void c(Canvas canvas) {
        if (!F() && this.k != null){

        }else{
            for (int j = 0;j<this.N.length;j++){
                Highlight highlight = this.N[j];
                Entry e = this.t.a(highlight);
                if (e == null || e.f() != highlight.b())continue;
                float[] pos = a(e,highlight);
                float width = k.a(n.a());
                // Height is at least half the width and at least 1.5 times k.n(); a width of 40
                // with k.n() of 12 gives max(20, 18) = 20.
                float height = Math.max(width/2,k.n() * 1.5f);
                backgroundRect.set(pos[0],pos[1] - height/2,pos[0] + width, pos[1] + height/2);
                // Corner radius is capped at half of k.n(), so the same example gets corners of 6,
                // not 10.
                float radius = Math.min(height/2,k.n()/2f);
                canvas.drawRoundRect(backgroundRect, radius, radius, backgroundPaint);
                String string = String.valueOf(NumberUtils.round(e.b(),1));
                textPaint.setTextSize(k.n());
                textPaint.setTypeface(k.m());
                float x = backgroundRect.left + (width - textPaint.measureText(string))/2;
                // Centres the text horizontally in the rectangle and vertically around its middle
                // using the paint's ascent and descent.
                float y = backgroundRect.top +(height - textPaint.descent())/2f - textPaint.ascent()/2;
                canvas.drawText(string,x,y,textPaint);
            }
        }
    }


    /**
     * Keeps the y position from the base class but pins x to the view's left offset, never below
     * 1, so every label starts there.
     */
    @Override
    protected float[] a(Entry e, Highlight highlight) {
        float[] result = super.a(e, highlight);
        result[0] = Math.max(getLeft(),1);
        return result;
    }
}
