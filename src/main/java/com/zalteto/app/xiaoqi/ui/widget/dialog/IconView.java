/*
 * Draws two rings side by side: a static white outline and an orange fill that sweeps along it,
 * looping while the view is attached to a window. onSizeChanged derives the ring geometry from
 * dimension resources and builds both paths. AnimRunnable is rescheduled on the view to rebuild
 * the orange path over a 1200 ms decelerating cycle, then holds 500 ms and restarts.
 * Observable.just evaluates buildArcPath inside run, which the view posts to the UI thread. The Rx
 * chain only delivers onProgress back on the main thread, which invalidates the view and posts the
 * next frame.
 */
package com.zalteto.app.xiaoqi.ui.widget.dialog;

import com.zalteto.app.xiaoqi.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IconView extends View {
    PointF leftCenter = new PointF();
    PointF rightCenter = new PointF();
    RectF leftOuterRect = new RectF();
    RectF leftInnerRect = new RectF();
    RectF rightOuterRect = new RectF();
    RectF rightInnerRect = new RectF();
    float radius;
    float innerRadius;
    float strokeWidth;
    Paint whitePaint;
    Paint orangePaint;
    Path whitePath;
    Path orangePath;
    AnimRunnable animRunnable;

    public IconView(Context context) {
        super(context);
        initPaints();
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    void initPaints() {
        Resources resources = getContext().getResources();
        radius = resources.getDimension(R.dimen.icon_view_radius);
        innerRadius = resources.getDimension(R.dimen.icon_view_inner_radius);
        // Both rings have a thickness of half the outer radius, so the left ring's inner radius is
        // radius / 2.
        strokeWidth = radius / 2.0f;

        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setColor(Color.WHITE);

        orangePaint = new Paint();
        orangePaint.setAntiAlias(true);
        orangePaint.setColor(Color.parseColor("#ff9500"));

        animRunnable = new AnimRunnable(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The left ring sits just left of centre; the right ring's centre is placed so that the
        // rings overlap by one stroke width.
        leftCenter.set(w / 2 - radius, h / 2);
        rightCenter.set(w / 2 + innerRadius - strokeWidth, h / 2);
        leftOuterRect.set(leftCenter.x - radius, leftCenter.y - radius, leftCenter.x + radius, leftCenter.y + radius);
        leftInnerRect.set(leftCenter.x - radius + strokeWidth, leftCenter.y - radius + strokeWidth, leftCenter.x + radius - strokeWidth, leftCenter.y + radius - strokeWidth);
        rightOuterRect.set(rightCenter.x - innerRadius, rightCenter.y - innerRadius, rightCenter.x + innerRadius, rightCenter.y + innerRadius);
        rightInnerRect.set(rightCenter.x - innerRadius + strokeWidth, rightCenter.y - innerRadius + strokeWidth, rightCenter.x + innerRadius - strokeWidth, rightCenter.y + innerRadius - strokeWidth);

        whitePath = new Path();
        // White is the full shape at progress 1 and serves as the backdrop; orange starts as the
        // degenerate shape at progress 0.
        animRunnable.buildArcPath(whitePath, 1.0f);

        orangePath = new Path();
        animRunnable.buildArcPath(orangePath, 0.0f);
    }

    // The orange arc runs while the view is in a window.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animRunnable.running = true;
        animRunnable.startTime = SystemClock.uptimeMillis();
        // Starts a new cycle at progress 0 on each attach.
        animRunnable.postNext(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animRunnable.running = false;
        // Removes the queued frame, while running = false stops an onProgress already in flight
        // from posting another.
        removeCallbacks(animRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paths stay null until the first onSizeChanged, so nothing is drawn before then.
        if (whitePath != null)
            canvas.drawPath(whitePath, whitePaint);
        if (orangePath != null)
            canvas.drawPath(orangePath, orangePaint);
    }

    class AnimRunnable implements Runnable {

        private View view;
        private Interpolator interpolator;
        private long startTime;
        private boolean running = false;
        PointF point;

        AnimRunnable(View parent) {
            this.view = parent;
            this.interpolator = new DecelerateInterpolator();
        }

        void postNext(long defDelay) {
            view.postDelayed(this, defDelay);
        }

        @Override
        public void run() {
            if (view != null) {
                long curTime = SystemClock.uptimeMillis();
                // Clamps at 1 once 1200 ms have passed since startTime.
                float progress = Math.min((curTime - startTime) / 1200.f, 1.f);
                Observable.just(buildArcPath(orangePath, interpolator.getInterpolation(progress)))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe((p) -> onProgress(progress, p), (e) -> e.printStackTrace());
            }
        }

        void onProgress(float progress, Path p) {
            view.postInvalidate();
            // Frames come every 16 ms during the sweep and pause 500 ms at full progress.
            long defDelay = progress == 1.0f ? 500 : 16;
            if (running) {
                postNext(defDelay);
            }
            if (progress == 1.f) {
                // Moves the cycle start past the 500 ms hold, so the next frame measures elapsed
                // time from the end of the hold.
                startTime = SystemClock.uptimeMillis() + defDelay;
            }
        }

        Path buildArcPath(Path path, float pgs) {
            // Returns null before onSizeChanged has created the paths.
            if (path == null) return null;
            path.reset();

            // The first half of the progress sweeps the left ring from 60° by up to 300°, and the
            // second half sweeps the right ring backwards from 180° by up to 310°. For example,
            // 0.75 doubles to 1.5, giving a full 300° on the left and -155° on the right, which
            // ends at 25°.
            pgs = pgs * 2;
            float rightPgs = Math.min(1.f, pgs);
            float leftPgs = pgs - rightPgs;

            float angle = 60.f;
            float angleRightRange = 300.f;
            float angleRight = rightPgs * angleRightRange;

            PointF sp1 = polarPoint(point, leftCenter.x, leftCenter.y, angle, radius);
            path.moveTo(sp1.x, sp1.y);
            path.arcTo(leftOuterRect, angle, angleRight);

            // In the second half, the path runs along the right ring's inner edge, steps out at
            // the end angle and returns along its outer edge to 180° before closing back over the
            // left ring's inner edge.
            if (leftPgs > 0) {
                float angleLeftRange = 310.f;
                float angleLeft = -leftPgs * angleLeftRange;
                path.arcTo(rightInnerRect, 180.f, angleLeft);
                PointF sp2 = polarPoint(point, rightCenter.x, rightCenter.y, 180.f + angleLeft, innerRadius);
                path.lineTo(sp2.x, sp2.y);
                path.arcTo(rightOuterRect, 180.f + angleLeft, -angleLeft);
            } else {
                // In the first half, the path only steps inward to the left ring's inner edge at
                // the sweep's end.
                PointF sp2 = polarPoint(point, leftCenter.x, leftCenter.y, angle + angleRight, radius - strokeWidth);
                path.lineTo(sp2.x, sp2.y);
            }
            path.arcTo(leftInnerRect, angle + angleRight, -angleRight);
            path.close();
            return path;
        }

        /**
         * Converts degrees to radians; with the screen's y axis pointing down, angles increase
         * clockwise, as in arcTo.
         */
        private PointF polarPoint(PointF point, float ox, float oy, float angle, float radius) {
            if (point == null)
                point = new PointF();
            point.set((float) (ox + radius * Math.cos(angle * Math.PI / 180.0f)), (float) (oy + radius * Math.sin(angle * Math.PI / 180.0f)));
            return point;
        }
    }
}
