package cn.ixletro.plus.widget.linearlist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that draws the android:divider drawable between its children, dividerHeight thick
 * when vertical and dividerWidth thick when horizontal (both start at the drawable's own size;
 * subclasses may change them).
 */
public class IcsLinearLayout extends LinearLayout {

    private static final int[] DIVIDER_ATTRS = new int[]{android.R.attr.divider};

    private Drawable divider;
    protected int dividerWidth;
    protected int dividerHeight;

    public IcsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, DIVIDER_ATTRS);
        Drawable drawable = typedArray.getDrawable(0);
        typedArray.recycle();
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(drawable);
    }

    @Override
    public void setDividerDrawable(Drawable divider) {
        this.divider = divider;
        dividerWidth = divider == null ? 0 : Math.max(divider.getIntrinsicWidth(), 0);
        dividerHeight = divider == null ? 0 : Math.max(divider.getIntrinsicHeight(), 0);
        applyDivider();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The thickness fields may have changed since the divider was set.
        applyDivider();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void applyDivider() {
        Drawable current = getDividerDrawable();
        if (divider == null) {
            if (current != null) {
                super.setDividerDrawable(null);
            }
            return;
        }
        if (!(current instanceof SizedDrawable) || ((SizedDrawable) current).width != dividerWidth
                || ((SizedDrawable) current).height != dividerHeight) {
            super.setDividerDrawable(new SizedDrawable(divider, dividerWidth, dividerHeight));
        }
    }

    /**
     * Draws the wrapped drawable but reports the given size as its own.
     */
    private static class SizedDrawable extends Drawable {
        private final Drawable drawable;
        private final int width;
        private final int height;

        SizedDrawable(Drawable drawable, int width, int height) {
            this.drawable = drawable;
            this.width = width;
            this.height = height;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            drawable.setBounds(bounds);
        }

        @Override
        public void draw(Canvas canvas) {
            drawable.draw(canvas);
        }

        @Override
        public int getIntrinsicWidth() {
            return width;
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }

        @Override
        public void setAlpha(int alpha) {
            drawable.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            drawable.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return drawable.getOpacity();
        }
    }
}
