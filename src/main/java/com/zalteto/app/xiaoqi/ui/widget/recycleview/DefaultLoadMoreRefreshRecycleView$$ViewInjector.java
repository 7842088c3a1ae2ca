/*
 * Binds the pull-to-refresh layout and the RecyclerView of a DefaultLoadMoreRefreshRecycleView by
 * view id, casting each one to its field type. Finding fails with the quoted field description
 * when an id is absent, and reset sets both fields back to null.
 */
package com.zalteto.app.xiaoqi.ui.widget.recycleview;

import android.view.View;

import butterknife.ButterKnife;

import com.zalteto.app.xiaoqi.R;

public class DefaultLoadMoreRefreshRecycleView$$ViewInjector<T extends DefaultLoadMoreRefreshRecycleView> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ptr, "field 'ptrLayout'");
        target.ptrLayout = finder.castView(view, R.id.ptr, "field 'ptrLayout'");
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    }

    @Override
    public void reset(T target) {
        target.ptrLayout = null;
        target.recyclerView = null;
    }
}
