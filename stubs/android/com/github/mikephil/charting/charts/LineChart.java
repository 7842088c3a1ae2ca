// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting.charts.LineChart with the parts of
// Chart and BarLineChartBase the app calls), which no registry serves here. It draws its LineData:
// y axes with grid lines and labels, x labels, the line (straight or cubic), the fill under it,
// circles and values as the data set asks, the description, the legend, and a highlight line on the
// entry under the finger; drawMarkers(Canvas) is the hook for subclasses to draw on highlighted
// entries. Dragging highlights entries; zooming and panning are not done.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.YAxisRenderer;

import java.util.List;

public class LineChart extends View {

    private static final float CUBIC_INTENSITY = 0.2f;

    protected LineData mData;
    protected Highlight[] mIndicesToHighlight;
    protected XAxis mXAxis = new XAxis();
    protected YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected YAxisRenderer mAxisRendererLeft = new YAxisRenderer(mAxisLeft);
    protected YAxisRenderer mAxisRendererRight = new YAxisRenderer(mAxisRight);
    protected Legend mLegend = new Legend();

    private String mDescription = "Description";
    private String mNoDataText = "No chart data available.";
    private String mNoDataTextDescription;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom = false;
    private boolean mDrawGridBackground = true;
    private boolean mHighlightPerDragEnabled = true;

    private float mPhaseX = 1f;
    private float mPhaseY = 1f;

    /** The area the data is drawn in, between the axes. */
    private final RectF mContentRect = new RectF();
    private final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridPaint = new Paint();
    private final Paint mGridBackgroundPaint = new Paint();
    private final float mDensity;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(12f * mDensity);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mGridPaint.setStrokeWidth(Math.max(1f, mDensity / 2f));
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    /**
     * The flag only lets a moving finger keep highlighting here, while the library also pans the
     * chart with it, which this stub never does.
     */
    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /**
     * The flag is only stored and never read here, unlike the library, where it lets pinch and
     * double-tap gestures zoom the chart.
     */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    /**
     * The flag is only stored and never read here, unlike the library, where a pinch then zooms
     * both axes together.
     */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public LineData getData() {
        return mData;
    }

    /** Shows the data; null shows the no-data text. Any highlight is dropped. */
    public void setData(LineData data) {
        mData = data;
        mIndicesToHighlight = null;
        invalidate();
    }

    /** Removes the data and every highlight. */
    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        invalidate();
    }

    /** Draws the line from left to right within the given milliseconds. */
    public void animateX(int durationMillis) {
        animatePhase(durationMillis, true);
    }

    /** Grows the values from the bottom within the given milliseconds. */
    public void animateY(int durationMillis) {
        animatePhase(durationMillis, false);
    }

    private void animatePhase(int durationMillis, final boolean xPhase) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (xPhase) {
                    mPhaseX = (Float) animation.getAnimatedValue();
                } else {
                    mPhaseY = (Float) animation.getAnimatedValue();
                }
                invalidate();
            }
        });
        animator.start();
    }

    /** Whether an entry is highlighted. */
    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0
                && mIndicesToHighlight[0] != null;
    }

    /** Highlights the given entries (null drops every highlight) and redraws. */
    public void highlightValues(Highlight[] highlights) {
        mIndicesToHighlight = highlights;
        invalidate();
    }

    private boolean hasData() {
        return mData != null && mData.getYValCount() > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasData() || !mHighlightPerDragEnabled) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN
                || (action == MotionEvent.ACTION_MOVE && mDragEnabled)) {
            int xIndex = getXIndexAt(event.getX());
            // This always highlights data set 0 at the nearest x index, while the library picks
            // the data set whose value lies closest to the touch point.
            highlightValues(new Highlight[]{new Highlight(xIndex, 0)});
            return true;
        }
        return action == MotionEvent.ACTION_UP || super.onTouchEvent(event);
    }

    private int getXIndexAt(float x) {
        int count = Math.max(1, mData.getXValCount());
        float step = count > 1 ? mContentRect.width() / (count - 1) : 0f;
        int index = step == 0f ? 0 : Math.round((x - mContentRect.left) / step);
        return Math.max(0, Math.min(count - 1, index));
    }

    private float getPixelX(int xIndex) {
        int count = mData == null ? 0 : mData.getXValCount();
        if (count <= 1) {
            return mContentRect.left;
        }
        return mContentRect.left + mContentRect.width() * xIndex / (count - 1);
    }

    private float getPixelY(YAxis axis, float value) {
        float ratio = (value * mPhaseY - axis.getAxisMinimum()) / axis.getAxisRange();
        return mContentRect.bottom - mContentRect.height() * ratio;
    }

    /** Where the entry is drawn: {x, y} in pixels of this view. */
    protected float[] getMarkerPosition(Entry e, Highlight highlight) {
        // This always maps through the left axis, while the library uses the axis that the entry's
        // data set depends on.
        return new float[]{getPixelX(e.getXIndex()), getPixelY(mAxisLeft, e.getVal())};
    }

    private void calculateOffsets() {
        float textHeight = mXAxis.getTextSize() * 1.5f;
        float left = mAxisLeft.isEnabled()
                ? mAxisLeft.getRequiredWidthSpace(mAxisRendererLeft.getPaintAxisLabels()) : 15f * mDensity;
        float right = mAxisRight.isEnabled()
                ? mAxisRight.getRequiredWidthSpace(mAxisRendererRight.getPaintAxisLabels()) : 15f * mDensity;
        XAxis.XAxisPosition position = mXAxis.getPosition();
        boolean labelsTop = mXAxis.isEnabled() && (position == XAxis.XAxisPosition.TOP
                || position == XAxis.XAxisPosition.BOTH_SIDED);
        boolean labelsBottom = mXAxis.isEnabled() && (position == XAxis.XAxisPosition.BOTTOM
                || position == XAxis.XAxisPosition.BOTH_SIDED);
        float top = (labelsTop ? textHeight : 0f) + mAxisLeft.getTextSize();
        float bottom = (labelsBottom ? textHeight : 0f) + mAxisLeft.getTextSize() / 2f
                + (hasLegend() ? mLegend.getFormSize() * 2f : 0f);
        mContentRect.set(getPaddingLeft() + left, getPaddingTop() + top,
                getWidth() - getPaddingRight() - right, getHeight() - getPaddingBottom() - bottom);
    }

    private boolean hasLegend() {
        return mLegend.getFormSize() > 0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            drawNoData(canvas);
            return;
        }
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        // The right axis takes the range of all the data, because no data set here depends on an
        // axis; in the library each axis covers only the sets bound to it.
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
        calculateOffsets();
        if (mContentRect.width() <= 0f || mContentRect.height() <= 0f) {
            return;
        }
        if (mDrawGridBackground) {
            canvas.drawRect(mContentRect, mGridBackgroundPaint);
        }
        drawYAxis(canvas, mAxisLeft, mAxisRendererLeft, true);
        drawYAxis(canvas, mAxisRight, mAxisRendererRight, false);
        drawXAxis(canvas);
        for (LineDataSet set : mData.getDataSets()) {
            drawDataSet(canvas, set);
        }
        drawHighlights(canvas);
        drawLegend(canvas);
        drawDescription(canvas);
        drawMarkers(canvas);
    }

    private void drawNoData(Canvas canvas) {
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        if (!TextUtils.isEmpty(mNoDataText)) {
            canvas.drawText(mNoDataText, x, y, mInfoPaint);
        }
        if (!TextUtils.isEmpty(mNoDataTextDescription)) {
            canvas.drawText(mNoDataTextDescription, x, y + mInfoPaint.getTextSize() * 1.5f, mInfoPaint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, YAxisRenderer renderer, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        Paint labelPaint = renderer.getPaintAxisLabels();
        labelPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float labelX = left ? mContentRect.left - axis.getXOffset() : mContentRect.right + axis.getXOffset();
        for (int i = 0; i <= YAxis.LABEL_INTERVALS; i++) {
            float y = mContentRect.bottom - mContentRect.height() * i / YAxis.LABEL_INTERVALS;
            if (axis.isDrawGridLinesEnabled()) {
                mGridPaint.setColor(axis.getGridColor());
                canvas.drawLine(mContentRect.left, y, mContentRect.right, y, mGridPaint);
            }
            canvas.drawText(axis.getFormattedLabel(i), labelX, y + labelPaint.getTextSize() / 3f, labelPaint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            mGridPaint.setColor(axis.getAxisLineColor());
            float x = left ? mContentRect.left : mContentRect.right;
            canvas.drawLine(x, mContentRect.top, x, mContentRect.bottom, mGridPaint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        List<String> labels = mData.getXVals();
        XAxis.XAxisPosition position = mXAxis.getPosition();
        boolean top = position == XAxis.XAxisPosition.TOP || position == XAxis.XAxisPosition.BOTH_SIDED
                || position == XAxis.XAxisPosition.TOP_INSIDE;
        boolean bottom = position != XAxis.XAxisPosition.TOP;
        if (mXAxis.isDrawAxisLineEnabled()) {
            mGridPaint.setColor(mXAxis.getAxisLineColor());
            if (top) {
                canvas.drawLine(mContentRect.left, mContentRect.top, mContentRect.right, mContentRect.top, mGridPaint);
            }
            if (bottom) {
                canvas.drawLine(mContentRect.left, mContentRect.bottom, mContentRect.right, mContentRect.bottom, mGridPaint);
            }
        }
        mTextPaint.setTextSize(mXAxis.getTextSize());
        mTextPaint.setTypeface(mXAxis.getTypeface());
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        int step = getXLabelStep(labels);
        for (int i = 0; i < labels.size(); i += step) {
            float x = getPixelX(i);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mGridPaint.setColor(mXAxis.getGridColor());
                canvas.drawLine(x, mContentRect.top, x, mContentRect.bottom, mGridPaint);
            }
            String label = labels.get(i);
            if (label == null) {
                continue;
            }
            if (bottom) {
                float y = position == XAxis.XAxisPosition.BOTTOM_INSIDE
                        ? mContentRect.bottom - mTextPaint.descent() : mContentRect.bottom + mTextPaint.getTextSize() * 1.2f;
                canvas.drawText(label, x, y, mTextPaint);
            }
            if (top && position != XAxis.XAxisPosition.BOTTOM_INSIDE) {
                float y = position == XAxis.XAxisPosition.TOP_INSIDE
                        ? mContentRect.top + mTextPaint.getTextSize() : mContentRect.top - mTextPaint.descent();
                canvas.drawText(label, x, y, mTextPaint);
            }
        }
    }

    /** Every how many x values a label fits, keeping the set free space between labels. */
    private int getXLabelStep(List<String> labels) {
        float longest = 0f;
        for (String label : labels) {
            if (label != null) {
                longest = Math.max(longest, mTextPaint.measureText(label));
            }
        }
        float labelWidth = longest + mTextPaint.measureText("M") * mXAxis.getSpaceBetweenLabels();
        float slot = labels.size() > 1 ? mContentRect.width() / (labels.size() - 1) : mContentRect.width();
        return Math.max(1, (int) Math.ceil(labelWidth / Math.max(1f, slot)));
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        List<Entry> entries = set.getYVals();
        int shown = (int) Math.ceil(entries.size() * mPhaseX);
        if (shown <= 0) {
            return;
        }
        float[] xs = new float[shown];
        float[] ys = new float[shown];
        for (int i = 0; i < shown; i++) {
            xs[i] = getPixelX(entries.get(i).getXIndex());
            ys[i] = getPixelY(mAxisLeft, entries.get(i).getVal());
        }
        Path line = new Path();
        line.moveTo(xs[0], ys[0]);
        for (int i = 1; i < shown; i++) {
            if (set.isDrawCubicEnabled()) {
                int previous = Math.max(0, i - 2);
                int next = Math.min(shown - 1, i + 1);
                float control1X = xs[i - 1] + (xs[i] - xs[previous]) * CUBIC_INTENSITY;
                float control1Y = ys[i - 1] + (ys[i] - ys[previous]) * CUBIC_INTENSITY;
                float control2X = xs[i] - (xs[next] - xs[i - 1]) * CUBIC_INTENSITY;
                float control2Y = ys[i] - (ys[next] - ys[i - 1]) * CUBIC_INTENSITY;
                line.cubicTo(control1X, control1Y, control2X, control2Y, xs[i], ys[i]);
            } else {
                line.lineTo(xs[i], ys[i]);
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            float baseY = getPixelY(mAxisLeft, Math.max(mAxisLeft.getAxisMinimum(), Math.min(0f, mAxisLeft.getAxisMaximum())));
            fill.lineTo(xs[shown - 1], baseY);
            fill.lineTo(xs[0], baseY);
            fill.close();
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(set.getFillColor());
            mRenderPaint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, mRenderPaint);
        }
        mRenderPaint.setStyle(Paint.Style.STROKE);
        // The line width and the circle radius below are fixed here, while the library reads both
        // from the data set.
        mRenderPaint.setStrokeWidth(1f * mDensity);
        mRenderPaint.setColor(set.getColor());
        canvas.drawPath(line, mRenderPaint);
        if (set.isDrawCirclesEnabled()) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < shown; i++) {
                canvas.drawCircle(xs[i], ys[i], 4f * mDensity, mRenderPaint);
            }
        }
        if (set.isDrawValuesEnabled()) {
            mTextPaint.setTextSize(set.getValueTextSize());
            mTextPaint.setColor(set.getColor());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < shown; i++) {
                // Values are printed with String.valueOf here rather than through the data set's
                // value formatter, as the library does.
                canvas.drawText(String.valueOf(entries.get(i).getVal()), xs[i], ys[i] - 5f * mDensity, mTextPaint);
            }
        }
    }

    private void drawHighlights(Canvas canvas) {
        if (!valuesToHighlight()) {
            return;
        }
        for (Highlight highlight : mIndicesToHighlight) {
            Entry e = mData.getEntryForHighlight(highlight);
            if (e == null) {
                continue;
            }
            LineDataSet set = mData.getDataSets().get(highlight.getDataSetIndex());
            mRenderPaint.setStyle(Paint.Style.STROKE);
            // The highlight line takes the line colour here, while the library draws it in the
            // data set's own highlight colour.
            mRenderPaint.setColor(set.getColor());
            float x = getPixelX(e.getXIndex());
            canvas.drawLine(x, mContentRect.top, x, mContentRect.bottom, mRenderPaint);
        }
    }

    private void drawLegend(Canvas canvas) {
        if (!hasLegend()) {
            return;
        }
        float x = mContentRect.left;
        float size = mLegend.getFormSize();
        float y = getHeight() - getPaddingBottom() - size * 1.5f;
        mTextPaint.setTextSize(mAxisLeft.getTextSize());
        mTextPaint.setColor(mAxisLeft.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        for (LineDataSet set : mData.getDataSets()) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(set.getColor());
            canvas.drawRect(x, y, x + size, y + size, mRenderPaint);
            x += size * 1.5f;
            if (!TextUtils.isEmpty(set.getLabel())) {
                canvas.drawText(set.getLabel(), x, y + size, mTextPaint);
                x += mTextPaint.measureText(set.getLabel()) + size;
            }
        }
    }

    private void drawDescription(Canvas canvas) {
        if (TextUtils.isEmpty(mDescription)) {
            return;
        }
        mTextPaint.setTextSize(mAxisLeft.getTextSize());
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mDescription, getWidth() - getPaddingRight() - 10f, getHeight() - getPaddingBottom() - 10f, mTextPaint);
    }

    /** Draws on the highlighted entries after everything else; nothing here, for subclasses. */
    protected void drawMarkers(Canvas canvas) {
    }
}
