/*
 * Lays children out left to right and starts a new row when the next one would not fit the width,
 * so rows can hold different numbers of columns. onMeasure runs the same wrapping pass as onLayout
 * to get the height. onLayout places the children and, on its first run only, records the final
 * size and reports it to layoutListener. Children come from a ListAdapter through populateViews,
 * which the data set observer calls. Each child's click and long click are forwarded to the item
 * listeners with its adapter position.
 */
package cn.ixletro.plus.widget.abslistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import cn.ixletro.plus.R;

public class IrrColumGridView extends ViewGroup {
    /**
     * Gap in pixels between children in a row and between rows; 5 is used when the XML attribute
     * is missing.
     */
    private int horizontalSpacing = 5;
    private int verticalSpacing = 5;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;
    /**
     * Size captured by the first layout pass and read back through getRealWidth and getRealHeight.
     */
    private int realHeight;
    private int realWidth;
    public OnLayoutListener layoutListener;
    /**
     * Guards the one-time size report in onLayout; nothing in this class sets it back to false, so
     * later layouts do not report again.
     */
    boolean laidOut = false;

    public IrrColumGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IrrColumGridView);
        horizontalSpacing = ta.getDimensionPixelSize(R.styleable.IrrColumGridView_horizontalSpacing, 5);
        verticalSpacing = ta.getDimensionPixelSize(R.styleable.IrrColumGridView_verticalSpacing, 5);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is that of the rows, wrapped as onLayout wraps them.
        int lengthX = 0;
        int row = 0;
        int height = 0;
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            // measure(0, 0) passes UNSPECIFIED specs, so each child takes its wanted size
            // regardless of this view's width.
            child.measure(0, 0);
            lengthX += child.getMeasuredWidth() + (index == 0 ? 0 : horizontalSpacing);
            // The extra spacing in the test counts toward the fit. With width 100, spacing 5 and
            // children 45 wide: the second child gives 45+5+45 = 95, and 95+5 = 100 is not over
            // 100, so it fits; the third gives 145 and wraps.
            if (lengthX + horizontalSpacing > getMeasuredWidth()) {
                lengthX = child.getMeasuredWidth();
                row++;
            }
            // Every row is given the current child's height, matching how onLayout computes row
            // bottoms.
            height = (row + 1) * child.getMeasuredHeight() + row * verticalSpacing;
        }
        // resolveSize limits the wrapped height by the parent's spec, so EXACTLY and AT_MOST still
        // apply; the width stays what super.onMeasure gave.
        setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        int row = 0;
        // lengthX is the right edge of the last placed child and lengthY is the bottom of the
        // current row, in this view's own coordinates.
        int lengthX = 0;
        int lengthY = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            lengthX += width + (i == 0 ? 0 : horizontalSpacing);
            // The row bottom uses the current child's height, so rows assume equal heights, e.g.
            // height 40, spacing 5, row 2 gives 3*40 + 2*5 = 130.
            lengthY = (row + 1) * height + row * verticalSpacing;
            // On wrap the child starts at 0 on the next row, with no spacing before it.
            if (lengthX + horizontalSpacing > right - left) {
                lengthX = width;
                row++;
                lengthY = (row + 1) * height + row * verticalSpacing;
            }
            // Children are placed by their right and bottom edges, e.g. a width of 45 ending at 95
            // spans 50 to 95.
            child.layout(lengthX - width, lengthY - height, lengthX, lengthY);
        }
        if (!laidOut) {
            setRealWidth(right - left);
            setRealHeight(lengthY);
            if (layoutListener != null) {
                layoutListener.onSizeChanged(getRealWidth(), getRealHeight());
            }
            // Stores the laid-out size as the measured size so getMeasuredWidth and
            // getMeasuredHeight report the wrapped result; it does not move this view's bounds.
            setMeasuredDimension(getRealWidth(), getRealHeight());
            laidOut = true;
        }
    }

    /**
     * Both change and invalidation lead to the same refill from the adapter.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateViews();
        }

        @Override
        public void onInvalidated() {
            populateViews();
        }
    };

    private void populateViews() {
        // Each call adds one child per adapter item after any children already present.
        if (adapter != null && adapter.getCount() != 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // Copying the loop counter gives the listeners an effectively final position to
                // capture.
                int index = i;
                // convertView is always null, so the adapter builds a fresh view for each
                // position.
                View child = adapter.getView(index, null, this);
                addView(child);
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // Passes null as the AdapterView and the child's view id as the id
                            // argument.
                            itemClickListener.onItemClick(null, v, index, v.getId());
                        }
                    }
                });
                child.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (itemLongClickListener != null) {
                            itemLongClickListener.onItemLongClick(null, v, index, v.getId());
                        }
                        // Returning false leaves the long click unconsumed, so a normal click can
                        // still follow on release.
                        return false;
                    }
                });
            }
        }
    }

    public int getRealHeight() {
        return realHeight;
    }

    public void setRealHeight(int realHeight) {
        this.realHeight = realHeight;
    }

    public int getRealWidth() {
        return realWidth;
    }

    public void setRealWidth(int realWidth) {
        this.realWidth = realWidth;
    }

    /**
     * Receives the width and height recorded on the first layout.
     */
    public interface OnLayoutListener {
        void onSizeChanged(int width, int height);
    }
}
