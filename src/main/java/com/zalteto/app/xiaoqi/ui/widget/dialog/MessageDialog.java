package com.zalteto.app.xiaoqi.ui.widget.dialog;

import android.content.Context;

/**
 * 某项设定的提示消息窗口
 */

public class MessageDialog extends BaseSimpleDialog {

    public MessageDialog(Context context) {
        this(context, 2131362296);
    }

    public MessageDialog(Context context, int styleId) {
        super(context, styleId);

        inAnimation(2130968601).outAnimation(2130968602);

        // Applied after the base dialog is built with styleId.
        setFullWidth();
    }

}
