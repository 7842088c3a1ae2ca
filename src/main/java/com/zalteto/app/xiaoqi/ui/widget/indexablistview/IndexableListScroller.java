/*
 * Draws a fading alphabet index bar over the right edge of a ListView and lets a touch on it jump
 * the list to a section. Sections and positions come from an adapter that implements
 * SectionIndexer. onSizeChanged has to run before draw or onTouchEvent meet a visible bar, because
 * it builds the bounds they read. Visibility is a four-state machine in setState, advanced by a
 * Handler that ticks every 10 ms. fadeProgress, which runs from 0 to 1, scales the alpha that draw
 * uses.
 */
package com.zalteto.app.xiaoqi.ui.widget.indexablistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

class IndexableListScroller {

    private float density; // 屏幕密度
    private float scaledDensity; // 当前字体密度
    private float indexBarWidth;
    private float indexBarPadding; // 滚动条外边框
    private float previewPadding; // 选中Text输入边框

    /**
     * Starts hidden, so draw paints nothing and touches pass through to the list until show() is
     * called.
     */
    private int state = STATE_HIDDEN;
    private static final int STATE_HIDDEN = 0;
    private static final int STATE_SHOWING = 1;
    private static final int STATE_SHOWN = 2;
    private static final int STATE_HIDING = 3;
    private float fadeProgress; // 显现进度
    private RectF indexBarBounds; // 滚动条边框
    /**
     * -1 means no preview box is drawn; otherwise it is an index into sections chosen by
     * sectionAt.
     */
    private int selectedIndex = -1;
    private boolean touchActive = false;

    private int viewWidth;
    private int viewHeight;

    private ListView listView = null;
    private SectionIndexer sectionIndexer = null;
    private String[] sections = null;

    /**
     * Reads the adapter already set on the list, so a list without a SectionIndexer adapter leaves
     * sections null until setAdapter is called again. Sizes are dp times density: at density 3 the
     * 20 dp bar is 60 px wide.
     */
    public IndexableListScroller(Context context, ListView lv) {
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        listView = lv;
        setAdapter(listView.getAdapter());

        indexBarWidth = 20 * density;
        indexBarPadding = 10 * density;
        // text padding in the preview box
        previewPadding = 5 * density;
    }

    @SuppressLint("HandlerLeak")
    private Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (state) {
                case STATE_SHOWING: {
                    // Closes 20% of the remaining gap per 10 ms tick: 0, 0.2, 0.36, 0.488 and so
                    // on. It first exceeds 0.9 after 11 ticks (1 − 0.8^11 ≈ 0.914).
                    fadeProgress += (1 - fadeProgress) * 0.2;
                    if (fadeProgress > 0.9) {
                        fadeProgress = 1f;
                        // scheduleAnimation below reposts after setState has cleared the queue, so
                        // 10 ms later the SHOWN branch runs and starts the hide countdown by
                        // itself.
                        setState(STATE_SHOWN);
                    }

                    listView.invalidate();
                    scheduleAnimation(10);
                    break;
                }
                case STATE_SHOWN: {
                    // Reached from the tick posted after fade-in. A touch on the bar also sets
                    // SHOWN but removes pending messages, which keeps the bar up until ACTION_UP.
                    setState(STATE_HIDING);
                    break;
                }
                case STATE_HIDING: {
                    // Loses 20% per tick once the 3 s delay from setState has passed: 1, 0.8, 0.64
                    // and so on. It drops under 0.1 after 11 ticks (0.8^11 ≈ 0.086).
                    fadeProgress -= fadeProgress * 0.2;
                    if (fadeProgress < 0.1) {
                        fadeProgress = 0f;
                        // The tick scheduled just after this lands in HIDDEN, matches no case and
                        // schedules nothing, which ends the loop.
                        setState(STATE_HIDDEN);
                    }

                    listView.invalidate();
                    scheduleAnimation(10);
                    break;
                }
            }
        }
    };

    public void draw(Canvas canvas) {
        if (state == STATE_HIDDEN)
            return;

        // draw background
        Paint indexbarPaint = new Paint();
        indexbarPaint.setColor(0xff000000);
        // The background peaks at alpha 64 of 255 and follows fadeProgress.
        indexbarPaint.setAlpha((int) (64 * fadeProgress));
        indexbarPaint.setAntiAlias(true);
        canvas.drawRoundRect(indexBarBounds, 5 * density, 5 * density, indexbarPaint);

        if (sections != null && sections.length > 0) {
            // draw the current section in preview box
            if (selectedIndex >= 0) {
                Paint previewPaint = new Paint();
                previewPaint.setColor(0xff000000);
                previewPaint.setAlpha(0x60);
                previewPaint.setAntiAlias(true);
                previewPaint.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));
                Paint previewTextPaint = new Paint();
                previewTextPaint.setColor(0xffffffff);
                previewTextPaint.setAntiAlias(true);
                previewTextPaint.setTextSize(50 * scaledDensity);
                float previewTextWidth = previewTextPaint.measureText(sections[selectedIndex]);
                // The preview is a square whose side is the height of the 50 sp text plus
                // previewPadding on both sides, centred in the view. Its alpha is fixed and does
                // not fade.
                float previewSize = 2 * previewPadding + previewTextPaint.descent()
                        - previewTextPaint.ascent();
                RectF previewRect = new RectF((viewWidth - previewSize) / 2, (viewHeight - previewSize) / 2, (viewWidth - previewSize)
                        / 2 + previewSize, (viewHeight - previewSize) / 2 + previewSize);
                canvas.drawRoundRect(previewRect, 5 * density, 5 * density, previewPaint);
                // Text is centred horizontally, and its baseline sits previewPadding below the box
                // top plus the ascent. The −1 and +1 shift it by one pixel.
                canvas.drawText(sections[selectedIndex], previewRect.left
                                + (previewSize - previewTextWidth) / 2 - 1, previewRect.top + previewPadding - previewTextPaint.ascent() + 1,
                        previewTextPaint);
            }

            // draw all the sections
            Paint indexPaint = new Paint();
            indexPaint.setColor(0xffffffff);
            indexPaint.setAlpha((int) (255 * fadeProgress));
            indexPaint.setAntiAlias(true);
            indexPaint.setTextSize(12 * scaledDensity);

            // Splits the bar height, minus top and bottom padding, evenly among the sections. A
            // 600 px bar with 30 px padding and 26 sections gives (600 − 60) / 26 ≈ 20.8 px per
            // letter, and sectionAt uses the same split to map touches back.
            float sectionHeight = (indexBarBounds.height() - 2 * indexBarPadding) / sections.length;
            // Offset that centres one line of 12 sp text in its slot. Subtracting the ascent below
            // turns the slot top into a baseline.
            float paddingTop = (sectionHeight - (indexPaint.descent() - indexPaint.ascent())) / 2;
            for (int i = 0; i < sections.length; i++) {
                float paddingLeft = (indexBarWidth - indexPaint.measureText(sections[i])) / 2;
                canvas.drawText(sections[i], indexBarBounds.left + paddingLeft,
                        indexBarBounds.top
                                + indexBarPadding + sectionHeight * i + paddingTop - indexPaint.ascent(), indexPaint);
            }
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Returns true only for events this scroller consumes. Everything else, including
        // ACTION_UP, returns false so the list still handles it.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch starts on the bar only while the bar is drawn; in HIDDEN the list gets
                // the event. sectionIndexer must be set here, since getPositionForSection is
                // called on it without a check.
                if (state != STATE_HIDDEN && isInsideIndexBar(ev.getX(), ev.getY())) {
                    setState(STATE_SHOWN);

                    touchActive = true;
                    selectedIndex = sectionAt(ev.getY());
                    listView.setSelection(sectionIndexer.getPositionForSection(selectedIndex));
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchActive) {
                    // Moving outside the bar keeps the last selection, but the gesture is still
                    // consumed.
                    if (isInsideIndexBar(ev.getX(), ev.getY())) {
                        selectedIndex = sectionAt(ev.getY());
                        listView.setSelection(sectionIndexer.getPositionForSection(selectedIndex));
                    }
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (touchActive) {
                    touchActive = false;
                    // Clearing selectedIndex removes the preview box on the next draw.
                    selectedIndex = -1;
                }

                // if a cell is selected in the indexbar, then start timer to hide the overlay
                if (state == STATE_SHOWN)
                    setState(STATE_HIDING);

                break;
        }
        return false;
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;

        // The bar hugs the right edge, with indexBarPadding on its top, right and bottom. For
        // example, w = 1080, padding 30 and width 60 give left = 990 and right = 1050.
        indexBarBounds = new RectF(w - indexBarPadding - indexBarWidth,
                indexBarPadding,
                w - indexBarPadding,
                h - indexBarPadding);
    }

    public void show() {
        // From HIDDEN it fades in. During HIDING it restarts at full opacity with a fresh 3 s
        // delay. SHOWING and SHOWN are left alone.
        if (state == STATE_HIDDEN)
            setState(STATE_SHOWING);
        else if (state == STATE_HIDING)
            setState(STATE_HIDING);
    }

    public void hide() {
        // Only a fully shown bar starts hiding; a bar that is still fading in keeps going.
        if (state == STATE_SHOWN)
            setState(STATE_HIDING);
    }

    /**
     * getSections must return a String[], or the cast throws. A non-indexer adapter leaves the
     * previous indexer and sections in place.
     */
    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof SectionIndexer) {
            sectionIndexer = (SectionIndexer) adapter;
            sections = (String[]) sectionIndexer.getSections();
        }
    }

    /**
     * Values outside 0–3 are ignored. Entering SHOWING or HIDING resets fadeProgress to that
     * fade's starting end and schedules the first tick, while HIDDEN and SHOWN cancel pending
     * ticks.
     */
    private void setState(int state) {
        if (state < STATE_HIDDEN || state > STATE_HIDING)
            return;

        this.state = state;
        // remove all pending animations
        switch (this.state) {
            case STATE_HIDDEN:
                animHandler.removeMessages(0);
                break;
            case STATE_SHOWING:
                fadeProgress = 0f;
                scheduleAnimation(0);
                break;
            case STATE_SHOWN:
                animHandler.removeMessages(0);
                break;
            case STATE_HIDING:
                fadeProgress = 1f;
                scheduleAnimation(3000);
                break;
        }
    }

    private boolean isInsideIndexBar(float x, float y) {
        // Only the left edge is checked horizontally, so the right margin between the bar and the
        // view edge also counts as inside.
        return x >= indexBarBounds.left && y >= indexBarBounds.top
                && y <= indexBarBounds.top + indexBarBounds.height();
    }

    private int sectionAt(float y) {
        // Clamps to the first or last section outside the padded area, and returns 0 when there
        // are no sections. Otherwise it divides by the per-section height used in draw: with top
        // 30, padding 30 and a 20.8 px slot, y = 300 gives (300 − 60) / 20.8 ≈ 11.5, which is
        // section 11.
        if (sections == null || sections.length == 0 || y < indexBarBounds.top + indexBarPadding)
            return 0;
        else if (y >= indexBarBounds.top + indexBarBounds.height() - indexBarPadding)
            return sections.length - 1;
        else
            return (int) ((y - indexBarBounds.top - indexBarPadding) / ((indexBarBounds.height() - 2 * indexBarPadding) / sections.length));
    }

    private void scheduleAnimation(long delay) {
        // remove all messages then resend
        animHandler.removeMessages(0);
        // Removing first keeps a single pending message, so repeated calls replace the timer
        // instead of stacking ticks.
        animHandler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delay);
    }

}
