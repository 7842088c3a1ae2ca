/*
 * Message dialog that uses MessageDialogStyle by default, sets its own enter and exit animations,
 * and fills the screen width.
 */
package com.zalteto.app.xiaoqi.ui.widget.dialog;

import com.zalteto.app.xiaoqi.R;

import android.content.Context;

/**
 * 某项设定的提示消息窗口
 */

public class MessageDialog extends BaseSimpleDialog {

    public MessageDialog(Context context) {
        this(context, R.style.MessageDialogStyle);
    }

    public MessageDialog(Context context, int styleId) {
        super(context, styleId);

        inAnimation(R.anim.message_dialog_in).outAnimation(R.anim.message_dialog_out);

        setFullWidth();
    }

}
