/*
 * Vertical tab row that accepts any child as a tab and draws no selection state itself, so the
 * look depends only on each view's selected flag.
 */
package cn.ixletro.plus.widget.tab;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Vertical tab group whose tabs can be rebuilt from a ListAdapter.
 */

public class TabListViewGroup extends TabViewBase<ViewGroup> {


    public TabListViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public boolean isTabView(View v) {
        return true;
    }

    @Override
    public void onTabSelected(int currentSelectId) {
    }

    /**
     * A change and an invalidation both trigger the same full rebuild.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindClickListeners();
        }

        @Override
        public void onInvalidated() {
            bindClickListeners();
        }
    };

    /**
     * Children are recreated from scratch through getView with no recycled view, added through
     * addView so each also becomes a tab, and index 0 is then selected, which notifies listeners.
     */
    private void bindClickListeners() {
        removeAllViews();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View v = adapter.getView(i, null, this);
                addView(v);
            }
            selectItem(0);
        }
    }

    private ListAdapter adapter;
}
