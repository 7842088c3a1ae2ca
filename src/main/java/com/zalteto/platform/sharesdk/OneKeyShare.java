/*
 * Fluent builder for a share. Each setter stores its value in one ShareParams and returns this, so
 * calls can be chained before share2. share2 converts the stored values into the target's own
 * parameter type, sends them through a freshly reset platform and logs what was sent.
 */
package com.zalteto.platform.sharesdk;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;

public class OneKeyShare extends ShareSdk {

    /**
     * Every setter writes into this one instance, so values set earlier stay in place across
     * repeated share2 calls.
     */
    ShareParams params = new ShareParams();
    ShareSdkListener listener;

    public OneKeyShare(Context context) {
        super(context);
    }

    public static OneKeyShare create(Context context){
        return new OneKeyShare(context);
    }

    public OneKeyShare setShareType(int shareType) {
        params.setShareType(shareType);
        return this;
    }

    public OneKeyShare setTitle(String title){
        params.setTitle(title);
        return this;
    }

    public OneKeyShare setContent(String content){
        params.setContent(content);
        return this;
    }

    public OneKeyShare setImageUrl(String imageUrl){
        params.setImage(imageUrl);
        return this;
    }

    public OneKeyShare setTargetUrl(String targetUrl){
        params.setTargetUrl(targetUrl);
        return this;
    }

    public OneKeyShare setListener(ShareSdkListener listener){
        this.listener = listener;
        return this;
    }

    public void share2(ShareSdk.Target target){
        Platform.ShareParams shareParams = null;
        // Every Target constant has a case here, so shareParams is always assigned before use.
        switch (target){
            case QQ:
                shareParams = params.toQQ();
                break;
            case QZone:
                shareParams = params.toQZone();
                break;
            case Sina:
                shareParams = params.toSinaWeibo();
                break;
            case WeChat:
                shareParams = params.toWechat();
                break;
            case WeChatCircle:
                shareParams = params.toWechatMoments();
                break;
        }
        // getPlatform clears the platform's stored account before each share and attaches the
        // current listener.
        Platform platform = getPlatform(target.getName(), listener);
        platform.share(shareParams);
        Log.w("OneKeyShare", "params is " + shareParams.toString());
    }

}
