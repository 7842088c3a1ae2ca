/*
 * Dialog in the loading theme whose content is the dialog_loading layout. The layout is set in
 * onCreate, so it is inflated when the dialog is first created for showing.
 */
package com.zalteto.app.xiaoqi.ui.widget.dialog;

import com.zalteto.app.xiaoqi.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_loading);
    }
}
