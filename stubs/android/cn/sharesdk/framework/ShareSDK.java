// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (ShareSDK is not served by any
// registry): hands out the platforms of the stand-in by name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static Context appContext;

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Platform getPlatform(Context context, String name) {
        if (appContext == null) {
            initSDK(context);
        }
        if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo(appContext);
        } else if (QQ.NAME.equals(name)) {
            return new QQ(appContext);
        } else if (QZone.NAME.equals(name)) {
            return new QZone(appContext);
        } else if (Wechat.NAME.equals(name)) {
            return new Wechat(appContext);
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments(appContext);
        }
        return null;
    }
}
