/*
 * Wraps a subclass-built tab row in a horizontal scroll view and keeps the selected tab in view.
 * The row reports each selection to this class, which scrolls to the tab and then forwards the
 * event to its own optional listeners; both listener fields are read at call time. The row can be
 * rebuilt from a CustomViewAdapter whose created views become tabs, after which the first tab is
 * selected.
 */
package cn.ixletro.plus.widget.tab;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontal Scroll Tab View
 */

public abstract class TabHorizontalViewGroupBase<T extends View> extends HorizontalScrollView {

    private TabViewBase<T> tabView;
    private OnSelecterChangedListener<T> selectedListener;
    private OnSelecterChangedListener2<T> selectedListener2;
    private CustomViewAdapter<T> adapter;
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildViews();
        }

        @Override
        public void onInvalidated() {
            rebuildViews();
        }
    };

    public TabHorizontalViewGroupBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);

        //创建视图
        tabView = createTabView(context, attrs);
        tabView.setOrientation(LinearLayout.HORIZONTAL);
        // Layout params are read from the same XML attributes as this view.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(context, attrs);
        addView(tabView, params);

        //设置监听器
        tabView.setSelectedListener(new OnSelecterChangedListener<T>() {
            @Override
            public void onSelected(int position, T selectedView) {
                scrollToItem(position);
                if (selectedListener != null) {
                    selectedListener.onSelected(position, selectedView);
                }
            }
        });
        tabView.setSelectedListener2(new OnSelecterChangedListener2<T>() {
            @Override
            public void onSelectedChanged(int position, T selectedView, boolean isFromUser) {
                if (selectedListener2 != null) {
                    selectedListener2.onSelectedChanged(position, selectedView, isFromUser);
                }
            }
        });
    }

    private void rebuildViews() {
        // Both steps are needed because removing the child views leaves the separate tab list
        // untouched; addView below then refills it in adapter order.
        tabView.removeAllViews();
        tabView.getTabs().clear();
        if (this.adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View v = adapter.createView(i, null, tabView);
                tabView.addView(v);
            }
            // With no items there is no tab 0, so selectTab returns false and nothing is notified.
            selectTab(0);
        }
    }

    public boolean selectTab(int index) {
        return tabView.selectItem(index);
    }

    public abstract TabViewBase<T> createTabView(Context context, AttributeSet attrs);

    public static abstract class CustomViewAdapter<T> extends BaseAdapter {
        public abstract T createView(final int position, T convertView, ViewGroup parent);
    }

    private void scrollToItem(final int currentIndex) {
        // With zero or one tab there is no tab at index 1 to measure from, so no scrolling
        // happens.
        if (tabView.getItemCount() <= 1) {
            return;
        }
        View pre = tabView.getTabs().get(currentIndex);
        // scroll relative to the left edge of the tab at index 1
        int moveTo = pre.getLeft() - tabView.getTabs().get(1).getLeft();
        // For tabs 100 pixels wide starting at 0, selecting index 3 gives 300 - 100 = 200, so the
        // selected tab lands where tab 1 sits unscrolled; index 0 gives -100.
        smoothScrollTo(moveTo, 0);
    }
}
