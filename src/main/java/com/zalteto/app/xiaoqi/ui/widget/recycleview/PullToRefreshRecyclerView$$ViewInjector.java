/*
 * Binds five views of a PullToRefreshRecyclerView by view id: the loading, empty and error stubs,
 * the RecyclerView and the pull-to-refresh layout, casting each one to its field type. A missing
 * id fails with the quoted field description. reset nulls all five fields, and the target must not
 * use them until they are bound again.
 */
package com.zalteto.app.xiaoqi.ui.widget.recycleview;

import android.view.View;

import butterknife.ButterKnife;

import com.zalteto.app.xiaoqi.R;

public class PullToRefreshRecyclerView$$ViewInjector<T extends PullToRefreshRecyclerView> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.stub_loading, "field 'mStubLoading'");
        target.mStubLoading = finder.castView(view, R.id.stub_loading, "field 'mStubLoading'");
        view = finder.findRequiredView(source, R.id.stub_none, "field 'mStubNone'");
        target.mStubNone = finder.castView(view, R.id.stub_none, "field 'mStubNone'");
        view = finder.findRequiredView(source, R.id.stub_error, "field 'mStubError'");
        target.mStubError = finder.castView(view, R.id.stub_error, "field 'mStubError'");
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecycler'");
        target.mRecycler = finder.castView(view, R.id.recyclerView, "field 'mRecycler'");
        view = finder.findRequiredView(source, R.id.ptr, "field 'mPtrLayout'");
        target.mPtrLayout = finder.castView(view, R.id.ptr, "field 'mPtrLayout'");
    }

    @Override
    public void reset(T target) {
        target.mStubLoading = null;
        target.mStubNone = null;
        target.mStubError = null;
        target.mRecycler = null;
        target.mPtrLayout = null;
    }
}
