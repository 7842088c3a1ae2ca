/*
 * Dialog whose content is the inflated dialog_progress layout; the constructor sets that layout as
 * content and looks up its message text and progress views.
 */
package com.zalteto.app.xiaoqi.ui.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.ProgressView;
import com.zalteto.app.xiaoqi.R;

public class ProgressDialog extends SimpleDialog {

	private View loadingView;
	private TextView messageText;
	private ProgressView progressView;

	public ProgressDialog(Context context) {
		super(context, R.style.SimpleDialogStyle);
		loadingView = LayoutInflater.from(context).inflate(
				R.layout.dialog_progress, null);
		setContentView(loadingView);
		// A touch outside the dialog does not dismiss it, so it stays until it is closed some
		// other way.
		setCanceledOnTouchOutside(false);
		messageText = (TextView) loadingView.findViewById(R.id.tv_message);
		progressView = (ProgressView) loadingView
				.findViewById(R.id.pgroressbar);
	}

}
