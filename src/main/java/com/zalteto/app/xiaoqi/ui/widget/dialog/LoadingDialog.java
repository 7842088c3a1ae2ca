package com.zalteto.app.xiaoqi.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Dialog with a fixed theme. Its layout is set in onCreate, which runs the first time the dialog
 * is shown.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, 2131362318);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2130903117);
    }
}
