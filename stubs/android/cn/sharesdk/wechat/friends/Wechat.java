// Stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat (ShareSDK is not served by any registry): the
// Wechat platform of the stand-in; see cn.sharesdk.framework.Platform.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context, NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
