/*
 * A View that draws a picker wheel itself, using the text of a WheelViewAdapter; the row height
 * comes from the adapter's text size. Touch moves feed scroll, which collects scrollOffset and
 * steps currentItem one row at a time through setCurrentItem. setCurrentItem clamps the index and
 * notifies the listeners. Release snaps the wheel back to a row. The data observer clamps
 * currentItem and remeasures when the items change, and setViewAdapter moves that observer from
 * the old adapter to the new one.
 */
package com.zalteto.app.xiaoqi.ui.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalteto.app.xiaoqi.ui.widget.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: shows visibleItems items of its adapter with the current one in the
 * middle between two lines, the others fading towards the edges. Dragging turns the wheel item by
 * item; on release it settles on the nearest item. Listeners hear each change of the current
 * item.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private int currentItem = 0;
    /**
     * Listeners are called over a copy of this list, so a listener that adds another one during
     * onChanged does not disturb the loop.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * Drag distance in pixels not yet turned into whole items (positive = dragged down).
     */
    private float scrollOffset;
    private float lastTouchY;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            int count = getItemsCount();
            // If the items shrink below the current index, the wheel moves to the last item. With
            // zero items currentItem is left as it is, because setCurrentItem ignores an empty
            // adapter.
            if (count > 0 && currentItem >= count) {
                setCurrentItem(count - 1);
            }
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // An invalidation is handled the same way as a change.
            onChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setVisibleItems(int count) {
        // The wheel always keeps at least one row, so visibleItems never gives a zero height.
        visibleItems = Math.max(count, 1);
        requestLayout();
        invalidate();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            // The old adapter stops notifying this wheel.
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        scrollOffset = 0;
        // The observer is run once by hand, so currentItem is clamped to the new count and the
        // view remeasured; currentItem is not reset to 0.
        dataObserver.onChanged();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to index (kept within the items); listeners hear it when the item changes.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // With 10 items, 12 becomes 9 and -3 becomes 0; listeners are told only if the clamped
        // index differs from the current one.
        index = Math.max(0, Math.min(index, count - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int getItemHeight() {
        // A row is 2.2 times the text size. A 36 px text, such as 18sp at scaled density 2, gives
        // a 79 px row.
        float textSize = viewAdapter == null ? 18 * getResources().getDisplayMetrics().scaledDensity : viewAdapter.getTextSize();
        return Math.round(textSize * 2.2f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the rows plus the padding, for example 5 rows of 79 plus padding;
        // resolveSize lets an exact or smaller at-most spec take over.
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getWidth() / 2f;
        // These two lines, one row apart around the centre, mark the selected row.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (viewAdapter == null) {
            return;
        }
        textPaint.setTextSize(viewAdapter.getTextSize());
        int color = viewAdapter.getTextColor();
        // One extra row is drawn on each side so rows dragged partly into view still show;
        // visibleItems 5 gives half 3, which draws seven rows from -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            // Indexes before the first or past the last item rely on getItemText returning null,
            // and are skipped.
            CharSequence text = viewAdapter.getItemText(currentItem + i);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollOffset;
            // The distance runs from 0 at the centre to 1 at half + 0.5 rows away, and the alpha
            // fades to 30% of the adapter color's alpha. One row out with half 3 gives 1 / 3.5 ≈
            // 0.286, so alpha 255 becomes about 204.
            float distance = Math.min(Math.abs(y - centerY) / (itemHeight * (half + 0.5f)), 1f);
            int alpha = Math.round(((color >>> 24) & 0xFF) * (1f - 0.7f * distance));
            textPaint.setColor((color & 0x00FFFFFF) | (alpha << 24));
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // The baseline is shifted by half of ascent plus descent, so the text is centred
            // vertically on y.
            canvas.drawText(text.toString(), centerX, y - (metrics.ascent + metrics.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                // This stops parents such as scrolling containers from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scroll(event.getY() - lastTouchY);
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // settle on the nearest item
                int itemHeight = getItemHeight();
                // More than half a row left over steps one more item; a positive offset, from
                // dragging down, goes to the previous item. With 79 px rows, an offset of 45 steps
                // and 30 stays, and the offset is cleared either way.
                if (Math.abs(scrollOffset) > itemHeight / 2f) {
                    setCurrentItem(currentItem + (scrollOffset > 0 ? -1 : 1));
                }
                scrollOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void scroll(float dy) {
        int itemHeight = getItemHeight();
        scrollOffset += dy;
        // Dragging down brings earlier items into the middle.
        while (scrollOffset >= itemHeight && currentItem > 0) {
            scrollOffset -= itemHeight;
            setCurrentItem(currentItem - 1);
        }
        while (scrollOffset <= -itemHeight && currentItem < getItemsCount() - 1) {
            scrollOffset += itemHeight;
            setCurrentItem(currentItem + 1);
        }
        // No room past the first or last item.
        if ((currentItem == 0 && scrollOffset > 0) || (currentItem == getItemsCount() - 1 && scrollOffset < 0)) {
            scrollOffset = 0;
        }
        invalidate();
    }
}
