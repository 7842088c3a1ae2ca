/*
 * Draws a strip of five square bars that slide left across a solid background and wrap back in at
 * the right. onLayout works out bar size, spacing and start positions on an io thread, then on the
 * main thread redraws and calls startAnimation. startAnimation runs a 16 ms interval that shifts
 * every bar by step and invalidates on the main thread; stopAnimation unsubscribes it. Visibility
 * changes and detaching start or stop the ticker through the running flag, and subscription holds
 * the one active ticker.
 */
package com.zalteto.app.xiaoqi.ui.widget.dialog;

import com.zalteto.app.xiaoqi.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoadingDialogBottomLineView extends View {

    /**
     * Rebuilt and moved on io threads while onDraw reads it on the UI thread, so a copy-on-write
     * list.
     */
    private List<Item> items = new CopyOnWriteArrayList<Item>();
    private Paint paint = new Paint();
    /**
     * Side length of each square bar, set equal to the view height in onLayout.
     */
    private int barHeight;
    private int width;
    private int height;
    private int backgroundColor;
    private int lineColor;
    /**
     * Distance between the left edges of neighbouring bars.
     */
    private float spacing;
    /**
     * Pixels each bar moves per tick: the empty gap between two bars split into 50 ticks.
     */
    private float step;
    private Subscription subscription;
    /**
     * Whether the ticker should be running; onVisibilityChanged reads it so it neither starts nor
     * stops twice.
     */
    private boolean running = false;

    /**
     * Position of one bar; y stays 0, so every bar is drawn from the top edge.
     */
    class Item {
        float x = 0;
        float y = 0;

        void setX(float x) {
            this.x = x;
        }
    }

    /**
     * Colours are read once here, and the single paint is shared by all bars.
     */
    public LoadingDialogBottomLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundColor = getContext().getResources().getColor(
                R.color.zone_name_link);
        lineColor = getContext().getResources().getColor(R.color.loading_line);
        paint.setColor(lineColor);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is filled first on every frame so that bars from the previous frame are
        // covered.
        canvas.drawColor(backgroundColor);

        for (Item item : items) {
            canvas.drawRect(item.x, item.y, item.x + barHeight, item.y
                    + barHeight, paint);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a layout that changed bounds and has a positive width rebuilds the bars; otherwise
        // the current bars and ticker carry on.
        if (!changed || right - left <= 0)
            return;
        Observable
        .create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(Subscriber<? super String> s) {
                width = right - left;
                height = bottom - top;
                barHeight = height;
                // Example: width 400 and height 20 give barHeight 20, spacing (400 + 20) / 5 = 84
                // and step (84 - 20) / 50 = 1.28. The five spacings add up to width + barHeight,
                // which is the distance a wrapping bar is moved.
                spacing = (width + barHeight) / 5.0F;
                step = (spacing - barHeight) / 50;
                // Clearing first keeps repeated layouts from piling up extra bars.
                items.clear();
                for (int i = 0; i < 5; i++) {
                    Item item = new Item();
                    // With the numbers above, bars start at x = 64, 148, 232, 316 and 400, so the
                    // last one starts at the right edge.
                    item.setX(spacing * (i + 1) - barHeight);
                    items.add(item);
                }

                // The single value only signals that setup has finished, so the main-thread
                // subscriber can redraw and start the ticker.
                s.onNext("1");
                s.onCompleted();
            }

        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<String>() {

            @Override
            public void call(String t) {
                LoadingDialogBottomLineView.this.invalidate();
                // startAnimation replaces any ticker already running, so a second layout does not
                // add a second ticker.
                startAnimation();
            }
        }, new Action1<Throwable>() {

            @Override
            public void call(Throwable err) {
                err.printStackTrace();
            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach ends the interval, so it no longer invalidates a view that has left
        // the window.
        stopAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only a change between visible and not visible starts or stops the ticker.
        boolean visible = visibility == View.VISIBLE;
        if (visible && !running)
            startAnimation();
        else if (!visible && running)
            stopAnimation();
    }

    void startAnimation() {
        running = true;
        // Stop a ticker that is still running so only one drives the animation
        if (null != subscription)
            subscription.unsubscribe();
        // map moves the bars off the main thread, and each tick is then passed to the main thread
        // only to trigger a redraw.
        subscription = Observable
        .interval(16, TimeUnit.MILLISECONDS)
        .map(new Func1<Long, Long>() {

            @Override
            public Long call(Long tick) {
                Item wrapItem = null;
                for (Item item : items) {
                    item.setX(item.x - step);

                    // A bar wraps once its right edge reaches 0 and is moved right by the view
                    // width plus one bar height. If several bars qualify in one tick, only the
                    // last one found is moved.
                    if (item.x + barHeight <= 0)
                        wrapItem = item;
                }
                if (null != wrapItem) {
                    // Example with width 400 and barHeight 20: the first bar reaches x = -20 after
                    // moving 84, when the last bar is at 316. It is moved to 400, which is one
                    // spacing behind the last bar.
                    wrapItem.setX(wrapItem.x + width + barHeight);
                }
                // The tick value passes through unchanged; the subscriber uses only its arrival.
                return tick;
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Long>() {

            @Override
            public void call(Long t) {
                LoadingDialogBottomLineView.this.invalidate();
            }
        }, new Action1<Throwable>() {

            @Override
            public void call(Throwable err) {
                err.printStackTrace();

            }
        });
    }

    /**
     * Clearing subscription lets startAnimation skip the unsubscribe step, and a second call
     * changes nothing.
     */
    synchronized void stopAnimation() {
        running = false;
        if (null != subscription)
            subscription.unsubscribe();
        subscription = null;
    }
}
