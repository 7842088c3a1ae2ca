/*
 * Pull-to-refresh layout with no behaviour of its own; each of the three view constructors hands
 * its arguments unchanged to the classic layout from the pull-to-refresh library.
 */
package com.zalteto.app.xiaoqi.ui.widget.ptr;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * This pull to refresh layout uses the classic implementation.
 */
public class PtrRecycleFrameLayout extends PtrClassicFrameLayout {
    public PtrRecycleFrameLayout(Context context) {
        super(context);
    }

    public PtrRecycleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrRecycleFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
