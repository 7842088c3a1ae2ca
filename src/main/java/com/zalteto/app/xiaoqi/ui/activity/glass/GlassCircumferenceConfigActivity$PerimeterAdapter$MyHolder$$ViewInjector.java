/*
 * Binds a tire row holder's label TextView, found by id in the row view, into mTxt, and clears it
 * on reset.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import com.zalteto.app.xiaoqi.R;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class GlassCircumferenceConfigActivity$PerimeterAdapter$MyHolder$$ViewInjector<T extends GlassCircumferenceConfigActivity.PerimeterAdapter.MyHolder> implements ButterKnife.Injector<T> {
	@Override
	public void inject(ButterKnife.Finder finder, T target, Object source) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.wheel_tire_label, "field 'mTxt'");
		target.mTxt = (TextView) finder.castView(view, R.id.wheel_tire_label, "field 'mTxt'");
	}

	@Override public void reset(T target) {
		target.mTxt = null;
	}
}
