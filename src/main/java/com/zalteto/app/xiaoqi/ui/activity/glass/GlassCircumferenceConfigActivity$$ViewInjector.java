/*
 * Binds the perimeter editor and the tire list onto the activity. The edit text is stored in mEdit
 * and gets a text watcher that forwards each change to onPerimeterChanged. The recycler view is
 * stored in mRecycler. reset clears both fields.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import com.zalteto.app.xiaoqi.R;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

public class GlassCircumferenceConfigActivity$$ViewInjector<T extends GlassCircumferenceConfigActivity> implements ButterKnife.Injector<T> {
	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.edit, "field 'mEdit' and method 'onPermeterChanged'");
		target.mEdit = (EditText) finder.castView(view, R.id.edit, "field 'mEdit'");
		((TextView) view).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				target.onPerimeterChanged(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		view = (View) finder.findRequiredView(source, R.id.wheel_theme, "field 'mRecycler'");
		target.mRecycler = (RecyclerView) finder.castView(view, R.id.wheel_theme, "field 'mRecycler'");
	}

	/**
	 * The watcher added in inject is not removed here.
	 */
	@Override public void reset(T target) {
		target.mEdit = null;
		target.mRecycler = null;
	}
}
