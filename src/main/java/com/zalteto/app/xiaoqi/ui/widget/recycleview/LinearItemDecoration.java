/*
 * Reserves a gap after every item except the last in getItemOffsets and, when a color was given,
 * paints those gaps in onDraw. Both steps use isLast, which checks the view's adapter position
 * against the count from RecyclerViewHelper. Vertical gaps sit below rows and span the parent's
 * width inside its padding. Horizontal gaps sit to the right of columns and span the parent's
 * height inside its padding.
 */
package com.zalteto.app.xiaoqi.ui.widget.recycleview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space of the given size between the rows of a linear list (below each row when Vertical, right
 * of each column when Horizontal), except after the last; filled with the color when one is given.
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    public enum Orientation {
        Horizontal,
        Vertical
    }

    private final int space;
    private final Orientation orientation;
    /**
     * Null when no color was given, and then onDraw draws nothing.
     */
    private final Paint paint;

    public LinearItemDecoration(int space, Orientation orientation) {
        this.space = space;
        this.orientation = orientation;
        this.paint = null;
    }

    public LinearItemDecoration(int space, Orientation orientation, int color) {
        this.space = space;
        this.orientation = orientation;
        this.paint = new Paint();
        this.paint.setColor(color);
        this.paint.setStyle(Paint.Style.FILL);
    }

    private boolean isLast(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION counts as last, so a view without an adapter position gets no gap. With 5
        // items, position 4 is the last and gets no gap.
        return position == RecyclerView.NO_POSITION || position == RecyclerViewHelper.getItemCount(parent) - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            // All four sides are zeroed, so the last item has no gap on any side.
            outRect.set(0, 0, 0, 0);
        } else if (orientation == Orientation.Vertical) {
            outRect.set(0, 0, 0, space);
        } else {
            outRect.set(0, 0, space, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (paint == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == Orientation.Vertical) {
                // The fill starts below the child's bottom margin and follows its translationY, so
                // it moves with a translated child; for example, bottom 200, margin 8 and
                // translationY 3.6 give a fill from 212 to 212 + space.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                canvas.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + space, paint);
            } else {
                // This is the horizontal case: the fill starts right of the child's right margin
                // and follows its translationX.
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                canvas.drawRect(left, parent.getPaddingTop(), left + space, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
