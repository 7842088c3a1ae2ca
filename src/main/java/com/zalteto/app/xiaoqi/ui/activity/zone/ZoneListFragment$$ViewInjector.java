/*
 * Binds the fragment's mRecycler field to the view with id recycler when inject runs, and sets it
 * back to null on reset; the quoted field text labels the lookup in ButterKnife's messages.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone;

import android.view.View;

import butterknife.ButterKnife;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.PullToRefreshRecyclerView;

public class ZoneListFragment$$ViewInjector<T extends ZoneListFragment>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recycler, "field 'mRecycler'");
        target.mRecycler = finder.castView(view, R.id.recycler, "field 'mRecycler'");
    }


    @Override
    public void reset(T target) {
        target.mRecycler = null;
    }

}
