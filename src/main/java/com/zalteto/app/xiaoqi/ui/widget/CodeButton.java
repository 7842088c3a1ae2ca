package com.zalteto.app.xiaoqi.ui.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * "Get code" button: during a countdown it shows the seconds left ("60s", "59s", ...), then its
 * own text again. The listener hears the start and the end.
 */
public class CodeButton extends AppCompatTextView {

    public interface OnTimerListener {
        void onTimerStart();

        void onTimerFinish();
    }

    private OnTimerListener onTimerListener;
    private CountDownTimer timer;
    private CharSequence normalText;

    public CodeButton(Context context) {
        super(context);
    }

    public CodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CodeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTimerListener(OnTimerListener onTimerListener) {
        this.onTimerListener = onTimerListener;
    }

    /**
     * Counts down from seconds; a countdown already running starts over.
     */
    public void startTimer(int seconds) {
        if (timer != null) {
            timer.cancel();
        } else {
            normalText = getText();
        }
        setText(seconds + "s");
        timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(((millisUntilFinished + 999) / 1000) + "s");
            }

            @Override
            public void onFinish() {
                stopTimer();
            }
        };
        if (onTimerListener != null) {
            onTimerListener.onTimerStart();
        }
        timer.start();
    }

    public void startCountDown(int seconds) {
        startTimer(seconds);
    }

    /**
     * Ends a running countdown now and shows the button's own text again.
     */
    public void stopTimer() {
        if (timer == null) {
            return;
        }
        timer.cancel();
        timer = null;
        setText(normalText);
        if (onTimerListener != null) {
            onTimerListener.onTimerFinish();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            stopTimer();
        }
    }
}
