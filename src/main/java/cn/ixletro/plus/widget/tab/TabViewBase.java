/*
 * Base for a linear row of typed tab views that keeps its own tab list, separate from the child
 * views, plus one selected index. Styled attributes supply selection drawables and text colors for
 * the subclasses' onTabSelected. Tabs enter the list through addTab, both from matching children
 * after inflation and from every single-argument addView call, and each tab gets a click handler
 * that selects it. performSelect updates the subclass styling, each view's selected flag and then
 * the two listeners, in that order.
 */
package cn.ixletro.plus.widget.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.ixletro.plus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base tab view group
 */
public abstract class TabViewBase<T extends View> extends LinearLayout {
    /**
     * Set to -1 when a negative index clears the selection.
     */
    private int selectedIndex = 0;
    private OnSelecterChangedListener<T> selectedListener;
    private OnSelecterChangedListener2<T> selectedListener2;
    private List<T> tabs = new ArrayList<>();

    public Drawable selectedDrawable, unselectedDrawable;
    public int selectedTextColor, unselectedTextColor;

    public TabViewBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabViewBase);
        if (ta.hasValue(R.styleable.TabViewBase_selectedDrawable)) {
            selectedDrawable = ta.getDrawable(R.styleable.TabViewBase_selectedDrawable);
        }
        if (ta.hasValue(R.styleable.TabViewBase_unselectedDrawable)) {
            unselectedDrawable = ta.getDrawable(R.styleable.TabViewBase_unselectedDrawable);
        }

        if (ta.hasValue(R.styleable.TabViewBase_selectedTextColor)) {
            selectedTextColor = ta.getInteger(R.styleable.TabViewBase_selectedTextColor, getResources().getColor(android.R.color.black));
        }
        if (ta.hasValue(R.styleable.TabViewBase_unselectedTextColor)) {
            unselectedTextColor = ta.getInteger(R.styleable.TabViewBase_unselectedTextColor, getResources().getColor(android.R.color.black));
        }
        // Recycling hands the TypedArray back for reuse, so it must follow every read.
        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                if (isTabView(view)) {
                    addTab((T) view);
                }
            }
            // Selecting index 0 styles the initial state and notifies listeners; if no child
            // matched, the call fails and nothing changes.
            selectItem(0);
        }
    }

    /**
     * 检查是不是你要的Tab
     */
    public abstract boolean isTabView(View v);

    public abstract void onTabSelected(int currentSelectId);


    public void setSelectedListener(OnSelecterChangedListener<T> mListener) {
        selectedListener = mListener;
    }

    public void setSelectedListener2(OnSelecterChangedListener2<T> mListener) {
        selectedListener2 = mListener;
    }

    public boolean selectItem(int index) {
        return performSelect(index, false);
    }

    public boolean performSelect(int index, boolean isFromUser) {
        // An index at or past the tab count matches neither branch, leaves all state unchanged and
        // returns false.
        boolean isSuccess = false;
        // A negative index only clears every selected flag; onTabSelected and the listeners are
        // not called.
        if (index < 0) {
            for (int i = 0; i < getTabs().size(); i++) {
                ((View) getTabs().get(i)).setSelected(false);
            }
            selectedIndex = -1;
            // clearing the selection counts as success
            isSuccess = true;
        } else if (getTabs().size() > index) {
            selectedIndex = index;
            // With three tabs and index 1, subclass styling runs first, then tabs 0 and 2 lose the
            // selected flag and tab 1 gains it, then both listeners get (1, tab 1); isFromUser is
            // true for clicks and false through selectItem.
            onTabSelected(index);
            for (int i = 0; i < getTabs().size(); i++) {
                ((View) getTabs().get(i)).setSelected(i == index);
            }

            if (selectedListener != null) {
                selectedListener.onSelected(index, getTabs().get(index));
            }
            if (selectedListener2 != null) {
                selectedListener2.onSelectedChanged(index, getTabs().get(index), isFromUser);
            }
            isSuccess = true;
        }
        return isSuccess;
    }

    public int getItemCount() {
        return tabs.size();
    }

    public void addTab(T t) {
        tabs.add(t);
        // Rebinding every tab on each add keeps each click handler tied to that tab's current
        // position in the list.
        bindClickListeners();
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        // Every single-argument addView also records the child as a tab, cast unchecked to T.
        addTab((T) child);
    }

    private void bindClickListeners() {
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            tabs.get(index).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performSelect(index, true);
                }
            });
        }
    }

    public List<T> getTabs() {
        return tabs;
    }
}
