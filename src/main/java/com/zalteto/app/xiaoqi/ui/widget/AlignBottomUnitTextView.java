package com.zalteto.app.xiaoqi.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;

import com.zalteto.app.xiaoqi.R;

/**
 * TextView for a number with its unit (app:unitText, e.g. "km") after it in a smaller size
 * (app:unitTextSize, default half the text size), both sitting on the same bottom line.
 */
public class AlignBottomUnitTextView extends AppCompatTextView {

    private CharSequence unitText;
    private int unitTextSize;

    public AlignBottomUnitTextView(Context context) {
        this(context, null);
    }

    public AlignBottomUnitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AlignBottomUnitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AlignBottomUnitTextView);
        unitText = typedArray.getText(R.styleable.AlignBottomUnitTextView_unitText);
        unitTextSize = typedArray.getDimensionPixelSize(R.styleable.AlignBottomUnitTextView_unitTextSize, 0);
        typedArray.recycle();
        // The text from XML was set before the unit was known.
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (TextUtils.isEmpty(unitText) || text == null) {
            super.setText(text, type);
            return;
        }
        String value = text.toString();
        if (value.endsWith(unitText.toString())) {
            // already carries the unit (the text read back from this view)
            super.setText(text, type);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(value);
        int start = builder.length();
        builder.append(unitText);
        int size = unitTextSize > 0 ? unitTextSize : Math.round(getTextSize() / 2);
        builder.setSpan(new AbsoluteSizeSpan(size), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setText(builder, BufferType.SPANNABLE);
    }
}
