/*
 * Binds the Bluetooth settings screen's views and click handlers onto the activity. inject looks
 * up each required view by id in the source and casts it into the target's switch and text fields.
 * It then puts debouncing click listeners on the share and rename rows that call the target's
 * switchTethering and renameBluetooth. reset clears the three view fields again.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import com.zalteto.app.xiaoqi.R;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.rey.material.widget.Switch;

public class GlassBluetoothSettingActivity$$ViewInjector<T extends GlassBluetoothSettingActivity> implements ButterKnife.Injector<T> {
	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.setting_bluetooth_switch, "field 'mSwitch'");
		target.mSwitch = (Switch) finder.castView(view, R.id.setting_bluetooth_switch, "field 'mSwitch'");
		view = (View) finder.findRequiredView(source, R.id.setting_bluetooth_name, "field 'mTxName'");
		target.mTxName = (TextView) finder.castView(view, R.id.setting_bluetooth_name, "field 'mTxName'");
		view = (View) finder.findRequiredView(source, R.id.txt_bluetooth_share, "field 'mTxBluetoothShare'");
		target.mTxBluetoothShare = (TextView) finder.castView(view, R.id.txt_bluetooth_share, "field 'mTxBluetoothShare'");
		// The share and rename rows are not kept in fields; only their listeners are attached, and
		// each reuses the local view variable.
		view = (View) finder.findRequiredView(source, R.id.other_bluetooth_share, "method 'switchTethering'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.switchTethering();
			}
		});
		view = (View) finder.findRequiredView(source, R.id.other_rename, "method 'renameBluetooth'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.renameBluetooth();
			}
		});
	}

	/**
	 * Only the stored fields are nulled; the click listeners stay on their views.
	 */
	@Override public void reset(T target) {
		target.mSwitch = null;
		target.mTxName = null;
		target.mTxBluetoothShare = null;
	}
}
