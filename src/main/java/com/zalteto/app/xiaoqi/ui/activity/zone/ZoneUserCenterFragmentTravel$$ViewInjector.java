/*
 * Binds the fragment's recycler field to the view with id recycler when inject runs, and clears
 * that field again in reset.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone;

import android.view.View;

import butterknife.ButterKnife;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.PullToRefreshRecyclerView;

public class ZoneUserCenterFragmentTravel$$ViewInjector<T extends ZoneUserCenterFragmentTravel>
        implements ButterKnife.Injector<T> {

    public void reset(T target) {
        target.mRecycler = null;
    }

    @Override // butterknife.ButterKnife.Injector
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with the given field description if the layout lacks this id, so
        // a missing view shows up at injection time instead of as a later null.
        View view = (View) finder.findRequiredView(source, R.id.recycler, "field 'mRecycler'");
        target.mRecycler = (PullToRefreshRecyclerView) finder.castView(view, R.id.recycler, "field 'mRecycler'");
    }
}
