// Stand-in for ShareSDK's cn.sharesdk.tencent.qq.QQ (ShareSDK is not served by any registry): the
// QQ platform of the stand-in; see cn.sharesdk.framework.Platform.
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ(Context context) {
        super(context, NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
