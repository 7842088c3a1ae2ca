/*
 * Builds the share dialog as a OneKeyShareDialog but returns it typed as ShareDialog, so callers
 * depend only on that type.
 */
package com.zalteto.app.xiaoqi.utils.platform;

import android.content.Context;

import com.zalteto.app.xiaoqi.utils.platform.share.OneKeyShareDialog;
import com.zalteto.app.xiaoqi.utils.platform.share.ShareDialog;

public class PlatformShare {
    public static ShareDialog createDialog(Context context) {
        ShareDialog dialog = new OneKeyShareDialog(context);
        return dialog;
    }
}
