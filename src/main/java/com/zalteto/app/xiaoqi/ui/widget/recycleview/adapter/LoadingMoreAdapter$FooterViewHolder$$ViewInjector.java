/*
 * Binds the txtHint field of LoadingMoreAdapter's footer holder. inject finds the required view by
 * R.id.txtHint in source, casts it to TextView and stores it. reset sets the field to null. The
 * holder's constructor reaches this through ButterKnife.inject.
 */
package com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter;

import com.zalteto.app.xiaoqi.R;

public class LoadingMoreAdapter$FooterViewHolder$$ViewInjector<T extends com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter.LoadingMoreAdapter.FooterViewHolder>
		implements
		butterknife.ButterKnife.Injector<T> {
	@Override
	public void inject(final butterknife.ButterKnife.Finder finder,final T target, Object source) {
		android.view.View view;
		view = (android.view.View) finder.findRequiredView(source, R.id.txtHint, "field 'txtHint'");
		target.txtHint = (android.widget.TextView) finder.castView(view, R.id.txtHint, "field 'txtHint'");
	}
	@Override 
	public void reset(T target) {
		target.txtHint = null;
	}
}
