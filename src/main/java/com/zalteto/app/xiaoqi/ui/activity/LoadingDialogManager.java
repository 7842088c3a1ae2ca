/*
 * Keeps at most one LoadingDialog per tag. show first dismisses any dialog already stored under
 * the tag, then creates, stores and shows a new one; dismiss affects only its own tag, so dialogs
 * with different tags never hide one another. The no-argument variants use the tag "default".
 */
package com.zalteto.app.xiaoqi.ui.activity;

import android.content.Context;

import com.zalteto.app.xiaoqi.ui.widget.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Dialog manager
 * 对进度框的操作, 保证不会重复显示, 也不会隐藏掉其他的进度框
 */
public class LoadingDialogManager {

    private Context context;
    private Map<String, LoadingDialog> dialogs = new HashMap<>();

    public LoadingDialogManager(Context context) {
        this.context = context;
    }

    public void show() {
        show("default");
    }

    public void show(String tag) {
        // dismiss current exist dialog
        dismiss(tag);

        LoadingDialog dialog = new LoadingDialog(context);
        dialogs.put(tag, dialog);
        dialog.show();
    }

    public void dismiss() {
        dismiss("default");
    }

    /**
     * An unknown tag does nothing. A known tag's entry is removed even if its dialog is no longer
     * showing.
     */
    public void dismiss(String tag) {
        if (dialogs.containsKey(tag)) {
            LoadingDialog dialog = dialogs.get(tag);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialogs.remove(tag);
        }
    }
}
