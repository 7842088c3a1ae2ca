/*
 * A fixed-height header view driven by PtrFrameLayout callbacks. onUIPositionChange records the
 * pull distance, onUIRefreshBegin turns on the spinning arc, and onUIRefreshComplete starts the
 * shrink. Every callback invalidates, so onDraw repaints from these fields. While the arc spins or
 * the drop shrinks, onDraw keeps itself animating with postInvalidateOnAnimation. Once the shrink
 * ends, nothing is drawn until onUIRefreshPrepare clears the shrunk state.
 */
package com.zalteto.app.xiaoqi.ui.widget.recycleview.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull header drawn as a drop: while pulled, a circle (primary color) hangs from the top edge and
 * its tail stretches with the pull distance; while refreshing, an arc (secondary color) turns
 * around it. When the refresh completes the drop shrinks away and OnViewAniDone is told.
 */
public class DropAnimPtrHandler extends View implements PtrUIHandler {

    public interface OnViewAniDone {
        void onViewAniDone();
    }

    private static final int HEADER_HEIGHT_DP = 64;
    /**
     * This is in milliseconds, measured against SystemClock.uptimeMillis.
     */
    private static final long SHRINK_DURATION = 300;

    private final Paint primaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dropPath = new Path();
    private final RectF arcBounds = new RectF();
    private final int headerHeight;
    private final float radius;

    private OnViewAniDone onViewAniDone;
    private int currentPosY;
    private boolean refreshing;
    /**
     * -1 means no shrink is running; otherwise it holds the uptime in milliseconds at which the
     * shrink began.
     */
    private long shrinkStart = -1;
    /**
     * Set once the shrink has finished; onDraw then draws nothing until onUIRefreshPrepare clears
     * it.
     */
    private boolean shrunk;

    public DropAnimPtrHandler(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2 this gives a 128 px header and a 24 px radius.
        headerHeight = Math.round(HEADER_HEIGHT_DP * density);
        radius = 12 * density;
        primaryPaint.setStyle(Paint.Style.FILL);
        secondaryPaint.setStyle(Paint.Style.STROKE);
        secondaryPaint.setStrokeWidth(3 * density);
        secondaryPaint.setStrokeCap(Paint.Cap.ROUND);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
    }

    public void setOnViewAniDone(OnViewAniDone onViewAniDone) {
        this.onViewAniDone = onViewAniDone;
    }

    public void setPrimaryColor(int color) {
        primaryPaint.setColor(color);
        invalidate();
    }

    public void setSecondaryColor(int color) {
        secondaryPaint.setColor(color);
        invalidate();
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    /**
     * How far the content is pulled down now, in pixels.
     */
    public int getCurrentPosY() {
        return currentPosY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to headerHeight whatever the parent offers; the width is measured
        // normally.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shrunk) {
            return;
        }
        float scale = 1f;
        if (shrinkStart >= 0) {
            // Progress is the fraction of the shrink elapsed; 150 ms into the 300 ms shrink gives
            // 0.5, so the drop is drawn at half size.
            float progress = (SystemClock.uptimeMillis() - shrinkStart) / (float) SHRINK_DURATION;
            if (progress >= 1f) {
                shrinkStart = -1;
                shrunk = true;
                if (onViewAniDone != null) {
                    // The listener fires from the draw pass in which progress reaches 1, so it is
                    // told only if the view gets drawn then.
                    onViewAniDone.onViewAniDone();
                }
                return;
            }
            scale = 1f - progress;
            postInvalidateOnAnimation();
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float r = radius * scale;
        // The tail reaches up to the top edge, stretched by how far the header is pulled out.
        float pulled = Math.min(currentPosY / (float) headerHeight, 1f);
        // With no pull, tailTop equals the circle's top and no tail shows; at a full pull it
        // reaches the top edge. For example, height 128, r 24 and a 64 px pull give pulled 0.5 and
        // tailTop 40 - 0.5 * 40 = 20.
        float tailTop = centerY - r - pulled * (centerY - r);
        dropPath.reset();
        dropPath.moveTo(centerX - r, centerY);
        // Two quadratic curves run from the ends of the circle's horizontal diameter to the tail
        // tip. Their control points sit a third of r from the centre line, which keeps the tail
        // narrow.
        dropPath.quadTo(centerX - r / 3, (tailTop + centerY) / 2, centerX, tailTop);
        dropPath.quadTo(centerX + r / 3, (tailTop + centerY) / 2, centerX + r, centerY);
        dropPath.close();
        canvas.drawPath(dropPath, primaryPaint);
        canvas.drawCircle(centerX, centerY, r, primaryPaint);
        if (refreshing) {
            // The arc circles the drop two stroke widths outside it.
            float arcRadius = r + secondaryPaint.getStrokeWidth() * 2;
            arcBounds.set(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius, centerY + arcRadius);
            // The start angle makes one full turn per second of uptime; an uptime ending in 250 ms
            // starts the arc at 90 degrees.
            float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000f;
            canvas.drawArc(arcBounds, start, 270, false, secondaryPaint);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        refreshing = false;
        // Only the arc and the pull distance are reset here; the shrink state is cleared in
        // onUIRefreshPrepare.
        currentPosY = 0;
        invalidate();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        refreshing = false;
        shrinkStart = -1;
        shrunk = false;
        invalidate();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        refreshing = true;
        invalidate();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        refreshing = false;
        // onDraw measures the shrink's progress from this moment.
        shrinkStart = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        currentPosY = indicator.getCurrentPosY();
        invalidate();
    }
}
