/*
 * Sizes a TextView's compound drawables either to the text size, keeping each drawable's aspect
 * ratio, or to fixed pixel dimensions read from XML. The constructor reads the three attributes
 * and then resizes once. setRightDrawable swaps in a new right drawable and then resizes all four
 * again, so bounds are recomputed whenever a drawable is replaced through this class.
 */
package cn.ixletro.plus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.ixletro.plus.R;

/**
 * 扩展TextView<br>
 * 可设置是否根据text大小自动设置Drawable高度<br>
 * 也可以单独设置Drawable宽和高
 */
public class TextViewPlus extends TextView {
    /**
     * When true, drawableHeight and drawableWidth are ignored; the XML default is true.
     */
    private boolean autoSize;
    private int drawableHeight;
    private int drawableWidth;

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        autoSize = ta.getBoolean(R.styleable.TextViewPlus_autoSize, true);
        // -1 is the value when the attribute is absent, and it is passed to setBounds as is when
        // autoSize is false.
        drawableHeight = ta.getDimensionPixelSize(R.styleable.TextViewPlus_drawableHeight, -1);
        drawableWidth = ta.getDimensionPixelSize(R.styleable.TextViewPlus_drawableWidth, -1);
        ta.recycle();
        resizeDrawables();
    }

    /**
     * 根据新设置Drawable或者text字体大小刷新Drawable尺寸
     */
    private void resizeDrawables() {
        Drawable[] drawables = getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                int height = autoSize ? (int) getTextSize() : drawableHeight;
                // Width scales by the intrinsic aspect ratio, e.g. a 48x24 drawable with 20px text
                // gets 40x20; the float cast keeps the ratio from truncating to a whole number
                // before it is multiplied.
                int width = autoSize ? (int) (((float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight()) * height) : drawableWidth;
                drawable.setBounds(0, 0, width, height);
            }
        }
        // Reapplying the array in left, top, right, bottom order, the order getCompoundDrawables
        // returns, makes the TextView use the new bounds.
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public void setRightDrawable(Drawable rightDrawable) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], rightDrawable, drawables[3]);
        // Resizing must follow the set, because setCompoundDrawables uses whatever bounds a
        // drawable already has.
        resizeDrawables();
    }
}
