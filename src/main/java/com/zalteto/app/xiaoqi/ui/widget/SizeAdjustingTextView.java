/*
 * Shrinks the font one pixel at a time until the wrapped text's height fits the view's content
 * area, stopping at a 20 px floor. Text changes restore the base size and mark a resize as
 * pending, and onLayout or setText then runs the fitting loop. The loop measures each candidate
 * size with a StaticLayout on a copy of the paint. The setTextSize overrides record the base size
 * in pixels, and setLineSpacing records the spacing so that measurement matches drawing.
 */
package com.zalteto.app.xiaoqi.ui.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class SizeAdjustingTextView extends TextView {
    private boolean needsResize = false;
    private float currentTextSize = 0;
    /**
     * Lower bound for the fitting loop, in pixels, because it is compared with
     * TextPaint.getTextSize.
     */
    private float minTextSize = 20f;

    private float lineSpacingMult = 1.0f;
    private float lineSpacingAdd = 0.0f;

    private boolean autoSizeEnabled = true;

    /**
     * Base size in pixels that every text change restores; while it is 0, resize does nothing.
     */
    private float originalTextSize;

    public SizeAdjustingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // During the super constructor this field is still 0, so any setText issued there returns
        // early in resize.
        originalTextSize = getTextSize();
    }

    public SizeAdjustingTextView(Context context) {
        this(context, null);
    }

    public SizeAdjustingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        // Restoring the base size first lets a shorter new text grow back, because fitting only
        // ever shrinks from the current size.
        needsResize = true;
        applyOriginalTextSize();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Before the first layout, getWidth and getHeight are 0, so resize returns early and
        // onLayout does the work later.
        resizeToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only flags the resize; onLayout does it with the new bounds.
        if (w != oldw || h != oldh) {
            needsResize = true;
        }
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // getTextSize reports pixels whatever unit was passed, so the base is always stored in
        // pixels.
        originalTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        originalTextSize = getTextSize();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        // Kept so that measureTextHeight lays out text with the same spacing the view draws with.
        lineSpacingMult = mult;
        lineSpacingAdd = add;
    }

    public void applyOriginalTextSize() {
        if (originalTextSize > 0) {
            // Calls the superclass directly so the override does not re-record originalTextSize.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            currentTextSize = originalTextSize;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed || needsResize) {
            // Compound padding covers both padding and compound drawables, which gives the space
            // the text actually gets.
            int widthLimit = (right - left) - getCompoundPaddingLeft()
                    - getCompoundPaddingRight();
            int heightLimit = (bottom - top) - getCompoundPaddingBottom()
                    - getCompoundPaddingTop();
            resize(widthLimit, heightLimit);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    public void resizeToView() {
        int heightLimit = getHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();
        int widthLimit = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        resize(widthLimit, heightLimit);
    }

    public void resize(int width, int height) {
        CharSequence text = getText();
        // Do not resize if the view does not have dimensions or there is no
        // text
        if (text == null || text.length() == 0 || height <= 0 || width <= 0 || originalTextSize == 0) {
            return;
        }

        float newTextSize = findFittingTextSize(width, height, text);
        applyTextSize(newTextSize);
        // The pending flag is cleared only after a real resize, so an early return leaves it set
        // for the next layout.
        needsResize = false;
    }

    private void applyTextSize(float newTextSize) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
        // Re-applies the stored spacing after the size change.
        setLineSpacing(lineSpacingAdd, lineSpacingMult);
    }

    private float findFittingTextSize(int width, int height, final CharSequence text) {
        TextPaint textPaint;
        // Measures on a copy so trial sizes never change the paint the view draws with.
        textPaint = new TextPaint(getPaint());

        // Start from the paint's current text size
        float targetTextSize = textPaint.getTextSize();

        // Until we either fit within our text view or we had reached our min
        // text size, incrementally try smaller sizes
        int textHeight = measureTextHeight(text, textPaint, width, targetTextSize);
        // For example, with a 30 px start and text that first fits at 27 px, it tries 29, 28 and
        // 27, then stops. If nothing fits, it ends at 20 px, which may still overflow.
        while ((textHeight > height) && (targetTextSize > minTextSize)) {
            // The clamp makes a fractional start such as 20.5 end at exactly 20 instead of 19.5.
            targetTextSize = Math.max(targetTextSize - 1, minTextSize);
            textHeight = measureTextHeight(text, textPaint, width, targetTextSize);
        }
        return targetTextSize;
    }

    private int measureTextHeight(final CharSequence source, final TextPaint paint, final int width,
                                  final float textSize) {
        paint.setTextSize(textSize);
        // Wraps at the given width with the stored spacing and includes font padding. The height
        // is the total height of all wrapped lines.
        StaticLayout layout =
                new StaticLayout(source, paint, width, Layout.Alignment.ALIGN_NORMAL, lineSpacingMult, lineSpacingAdd, true);
        return layout.getHeight();
    }
}
