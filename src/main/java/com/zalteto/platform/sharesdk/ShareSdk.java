/*
 * Base class for share and login helpers. The constructor initializes the third-party SDK with the
 * given context. getPlatform gives subclasses a platform instance whose stored account is cleared
 * and whose listener is attached. Target maps each supported destination to the SDK's platform
 * name.
 */
package com.zalteto.platform.sharesdk;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSdk {
    /**
     * Each constant carries the platform NAME constant that getPlatform passes to the SDK lookup.
     */
    public enum Target {
        Sina(SinaWeibo.NAME),
        QQ(cn.sharesdk.tencent.qq.QQ.NAME),
        QZone(cn.sharesdk.tencent.qzone.QZone.NAME),
        WeChat(Wechat.NAME),
        WeChatCircle(WechatMoments.NAME);
        String name;

        Target(String name) {
            this.name = name;
        }

        String getName() {
            return name;
        }
    }

    protected Context context;

    public ShareSdk(Context context){
        this.context = context;
        // The SDK is initialized again for every helper that is created.
        ShareSDK.initSDK(context);
    }

    protected Platform getPlatform(String target, PlatformActionListener listener){
        Platform platform = ShareSDK.getPlatform(context, target);
        // Clearing the account means each login or share starts without a cached authorization.
        platform.removeAccount();
        platform.setPlatformActionListener(listener);
        return platform;
    }

}
