// Stand-in for ShareSDK's cn.sharesdk.tencent.qzone.QZone (ShareSDK is not served by any registry): the
// QZone platform of the stand-in; see cn.sharesdk.framework.Platform.
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    public QZone(Context context) {
        super(context, NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
