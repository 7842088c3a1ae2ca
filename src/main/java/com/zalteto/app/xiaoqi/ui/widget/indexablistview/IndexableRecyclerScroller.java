/*
 * Paints a thin rail with a thumb along the right edge of a RecyclerView, plus a bubble beside the
 * thumb that shows the section letter of the visible item. layout sets the track, the rail and the
 * track height. Scroll callbacks move the thumb through updateThumbPosition and grow or shrink the
 * bubble through MarkerAnimator. draw clamps the thumb to the rail, rebuilds the bubble path and
 * paints it all. Sections come from an adapter that implements SectionIndexer, passed to
 * setAdapter.
 */
package com.zalteto.app.xiaoqi.ui.widget.indexablistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.SectionIndexer;

import com.zalteto.app.xiaoqi.ui.widget.recycleview.RecyclerViewHelper;

class IndexableRecyclerScroller {

    private String[] sections = null;
    private SectionIndexer sectionIndexer = null;

    private RecyclerView recyclerView;

    private Paint trackPaint;
    private Paint railPaint;
    private Paint thumbPaint;
    private Paint bubblePaint;
    private Paint textPaint;

    /**
     * 四边内边距：下标 0、2 为右侧，1 为上，3 为下
     */
    private float[] padding = {0, 0, 0, 0};

    /**
     * 滚动区域
     */
    private RectF trackRect = new RectF();

    /**
     * 滚动区域的轨迹
     */
    private RectF barRect = new RectF();

    /**
     * 拖动的那个矩形
     */
    private RectF thumbRect = new RectF();
    /**
     * Width of the thumb, which sits just left of the rail rather than on top of it.
     */
    private float thumbInset;
    /**
     * Top of the thumb in view coordinates, kept from the last update that saw a non-zero extent;
     * draw clamps it to the rail.
     */
    private float thumbPosition;
    private float thumbHeight;

    /**
     * 拖动块左侧的气泡
     */
    private RectF bubbleRect = new RectF();

    /**
     * Set in layout and read by updateThumbPosition, so thumb positions mean nothing before layout
     * has run.
     */
    private float trackHeight;
    private float cornerRadius;
    private float barWidth;
    private float indexBarWidth;
    private float bubbleSize;
    private float bubbleOffset;

    private float textX;
    private float textY;
    private String label;
    private Path bubblePath;

    private boolean ignoreScroll = false;
    private MarkerAnimator markerAnimator;

    /**
     * All sizes are dp times density. At density 3 the track is 60 px wide and the full-size
     * bubble text is 90 px.
     */
    public IndexableRecyclerScroller(Context context, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;

        float density = context.getResources().getDisplayMetrics().density;

        this.thumbInset = density * 5;
        this.thumbHeight = 40 * density;
        this.cornerRadius = 1.5f * density;
        this.barWidth = 1 * density;
        this.indexBarWidth = 20 * density;
        this.bubbleSize = 30 * density;
        this.bubbleOffset = 5 * density;

        padding[0] = padding[1] = padding[2] = padding[3] = 5 * density;

        trackPaint = new Paint();
        trackPaint.setColor(Color.TRANSPARENT);

        railPaint = new Paint();
        railPaint.setAntiAlias(true);
        railPaint.setColor(Color.parseColor("#29000000"));

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(Color.parseColor("#4d4d4d"));

        bubblePaint = new Paint();
        bubblePaint.setAntiAlias(true);
        bubblePaint.setStyle(Paint.Style.FILL);
        bubblePaint.setColor(Color.parseColor("#ff00ddff"));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(bubbleSize);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The thumb moves only after an indexer adapter has been set.
                if (!ignoreScroll && sectionIndexer != null) {
                    updateThumbPosition();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Created on the first scroll-state change; until then updateBubble leaves the
                // bubble path empty.
                if (markerAnimator == null) {
                    markerAnimator = new MarkerAnimator(recyclerView);
                }
                // Idle shrinks the bubble to nothing over 500 ms, and dragging or settling grows
                // it back. bubbleSize is both the final text size and half the bubble's side.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    markerAnimator.animateTo(0);
                } else {
                    if (markerAnimator.targetValue != bubbleSize) {
                        markerAnimator.animateTo(bubbleSize);
                    }
                }
            }

        });
    }

    /**
     * getSections must return a String[], or the cast throws. Other adapters keep the current
     * indexer and trigger no redraw.
     */
    @SuppressWarnings("unchecked")
    public void setAdapter(RecyclerView.Adapter adapter) {
        if ((adapter instanceof SectionIndexer)) {
            sectionIndexer = (SectionIndexer) adapter;
            sections = (String[]) sectionIndexer.getSections();
            invalidateView();
        }
    }

    public void layout(int w, int h) {
        // The track takes indexBarWidth at the right edge, inside the padding, and the rail is
        // barWidth wide and centred in it. At density 3 with w = 1080 the track spans 1005–1065
        // and the rail 1033.5–1036.5.
        trackRect.set(w - padding[0] - indexBarWidth,
                padding[1],
                w - padding[2],
                h - padding[3]);

        barRect.set((indexBarWidth - barWidth) / 2 + trackRect.left,
                trackRect.top,
                trackRect.right - (indexBarWidth - barWidth) / 2,
                trackRect.bottom);

        // Computed before updateThumbPosition, which reads it.
        this.trackHeight = trackRect.bottom - trackRect.top;

        updateThumbPosition();
        invalidateView();
    }

    /**
     * 更新滚动的那个rect
     *
     * @return 更新后的yrect位置
     */
    private float updateThumbPosition() {
        // Maps the scroll offset over the scrollable distance (range minus track height) onto the
        // thumb's travel (track height minus thumb height). Range 2000, track 500, offset 750 and
        // thumb 120 give 750 / 1500 × 380 = 190 px below the track top. Offsets past that distance
        // pin the thumb at the bottom, and content no taller than the track keeps it at the top.
        float tp;
        // With zero extent it returns 0 and leaves thumbPosition unchanged.
        if (recyclerView.computeVerticalScrollExtent() == 0) {
            tp = 0;
        } else {
            float cy = recyclerView.computeVerticalScrollOffset();
            float ny = recyclerView.computeVerticalScrollRange() - trackHeight;
            float yr = trackHeight - thumbHeight;
            tp = trackRect.top + (ny <= 0 ? 0 : cy > ny ? ny / ny * yr : cy / ny * yr);
            thumbPosition = tp;
        }
        return tp;
    }

    /**
     * 更新气泡
     */
    private void updateBubble() {

        if (bubblePath == null) {
            bubblePath = new Path();
        }
        bubblePath.reset();

        // The path is reset before this check, so without an animator or indexer draw paints an
        // empty bubble.
        if (markerAnimator == null || sectionIndexer == null) return;
        /**
         * 背景气泡
         */
        float mc = markerAnimator.currentValue;
        // The animated value sets the text size and half the bubble's side, so the letter scales
        // with the bubble.
        textPaint.setTextSize(mc);

        //气泡
        float bl = thumbRect.left - bubbleOffset;
        float bt = thumbRect.top;
        // The bubble goes above the thumb when a full-size bubble (2 × bubbleSize) fits between
        // the track top and the thumb top; otherwise it goes below the thumb.
        boolean toUp = thumbRect.top - bubbleSize * 2 > trackRect.top;
        if (toUp) {
            bubbleRect.set(bl - mc * 2,
                    bt - mc * 2,
                    bl,
                    bt);

            // The outline climbs the right edge, then arcs 270° from the oval's bottom through
            // left and top to right. The added rect squares off the bottom-right quarter, so that
            // corner points at the thumb's top-left.
            bubblePath.moveTo(bubbleRect.right, bubbleRect.bottom);
            bubblePath.lineTo(bubbleRect.right, bubbleRect.top + bubbleRect.height() / 2);
            bubblePath.arcTo(bubbleRect, 90, 270);
            bubblePath.close();
            bubblePath.addRect(bubbleRect.centerX(),
                    bubbleRect.centerY(),
                    bubbleRect.right,
                    bubbleRect.bottom,
                    Path.Direction.CW);
        } else {
            // Assigning bt inside the call moves the bubble's top to the thumb bottom. The added
            // rect fills the top-right quarter, so the square corner meets the thumb's
            // bottom-left.
            bubbleRect.set(bl - mc * 2,
                    bt = thumbRect.bottom,
                    bl,
                    bt + mc * 2);

            bubblePath.moveTo(bubbleRect.right, bubbleRect.top);
            bubblePath.lineTo(bubbleRect.left + bubbleRect.width() / 2, bubbleRect.top);
            bubblePath.arcTo(bubbleRect, 0, 270);
            bubblePath.close();
            bubblePath.addRect(bubbleRect.centerX(),
                    bubbleRect.centerY(),
                    bubbleRect.right,
                    bubbleRect.top,
                    Path.Direction.CCW);
        }

        // The section number indexes sections directly, so the indexer must return numbers within
        // that array for the position RecyclerViewHelper gives.
        int p = sectionIndexer.getSectionForPosition(RecyclerViewHelper.getVisibleItemPosition(recyclerView, false));
        label = sections[p];

        textX = bubbleRect.left + (bubbleRect.width() - textPaint.measureText(label)) / 2;
        float th = (textPaint.descent() - textPaint.ascent());
        // Centres the text box (ascent to descent) vertically in the bubble, then subtracts the
        // descent to turn its bottom into a baseline.
        textY = bubbleRect.bottom - (bubbleRect.height() - th) / 2 - textPaint.descent();

    }

    public void draw(Canvas canvas) {

        canvas.drawRect(trackRect, trackPaint);

        canvas.drawRect(barRect, railPaint);

        // Rebuilt on every frame from thumbPosition before updateBubble reads it. Clamping keeps
        // the thumb inside the rail, so near the ends it shortens instead of overflowing.
        thumbRect.set(barRect.left - thumbInset,
                thumbPosition < barRect.top ? barRect.top : thumbPosition,
                barRect.left,
                (thumbPosition + thumbHeight) > barRect.bottom ? barRect.bottom : (thumbPosition + thumbHeight));

        canvas.drawRoundRect(thumbRect, cornerRadius, cornerRadius, thumbPaint);

        // 更新下气泡的信息
        updateBubble();
        //画气泡
        canvas.drawPath(bubblePath, bubblePaint);

        // No letter is drawn until an indexer has produced a label.
        if (!TextUtils.isEmpty(label)) {
            canvas.drawText(label, textX, textY, textPaint);
        }
    }

    public void invalidateView() {
        recyclerView.invalidate();
    }

    /**
     * Animates currentValue from its value at the last animateTo call to targetValue over 500 ms
     * with deceleration. It reposts itself every 16 ms on the given view and invalidates the
     * recycler view on each frame.
     */
    class MarkerAnimator implements Runnable {

        final int frameDelay = 16;

        final int duration = 500;

        float startValue;

        float targetValue;

        View view;

        boolean isAnimating = false;

        long startTime;

        float currentValue;

        float startSize;

        float currentSize;

        Interpolator interpolator;

        MarkerAnimator(View view) {
            this.view = view;
            this.interpolator = new DecelerateInterpolator();
        }

        void captureStart() {
            startTime = SystemClock.uptimeMillis();
            // Starting from currentValue lets a reversal partway through continue from the present
            // size instead of jumping.
            startValue = currentValue;
            startSize = currentSize;
        }

        void animateTo(float value) {
            // Repeated calls with the same target are ignored, so repeated scroll-state changes do
            // not restart the timing.
            if (targetValue != value) {
                targetValue = value;
                isAnimating = true;
                captureStart();
                scheduleNextFrame();
            }
        }

        void scheduleNextFrame() {
            if (view != null) {
                view.postDelayed(this, frameDelay);
            }
        }

        @Override
        public void run() {
            long curTime = SystemClock.uptimeMillis();
            // Progress is elapsed time over duration, capped at 1. For example, 250 ms in gives
            // 0.5, which the decelerate curve maps to 0.75.
            float progress = Math.min(1f, ((float) (curTime - startTime)) / duration);
            float value = interpolator.getInterpolation(progress);
            currentValue = startValue + (targetValue - startValue) * value;
            invalidateView();
            // Reposting stops once progress reaches 1, which leaves currentValue exactly at the
            // target.
            isAnimating = progress != 1f;
            if (isAnimating) {
                scheduleNextFrame();
            }
        }
    }

}
