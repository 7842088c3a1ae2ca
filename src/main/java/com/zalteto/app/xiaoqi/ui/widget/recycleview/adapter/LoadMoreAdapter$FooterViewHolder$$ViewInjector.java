/*
 * Binds the views of LoadMoreAdapter's footer holder. inject looks up the required txtHint view,
 * casts it to TextView and stores it, then stores the required ui_progress view as a plain View.
 * reset sets both fields to null so the holder stops holding the views.
 */
package com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter;

import com.zalteto.app.xiaoqi.R;

public class LoadMoreAdapter$FooterViewHolder$$ViewInjector<T extends com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter.LoadMoreAdapter.FooterViewHolder>
		implements
		butterknife.ButterKnife.Injector<T> {
	@Override
	public void inject(final butterknife.ButterKnife.Finder finder,final T target, Object source) {
		android.view.View view;
		view = (android.view.View) finder.findRequiredView(source, R.id.txtHint, "field 'txtHint'");
		target.txtHint = (android.widget.TextView) finder.castView(view, R.id.txtHint, "field 'txtHint'");
		view = (android.view.View) finder.findRequiredView(source, R.id.ui_progress, "field 'progress'");
		target.progress = view;
	}
	@Override 
	public void reset(T target) {
		target.txtHint = null;
		target.progress = null;
	}
}
