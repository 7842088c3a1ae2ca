/*
 * Starts a third-party login for a chosen target. It clears any stored account, attaches the
 * listener and then calls authorize.
 */
package com.zalteto.platform.sharesdk;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class OneKeyLogin extends ShareSdk {
    private ShareSdkListener listener;

    public OneKeyLogin(Context context) {
        super(context);
    }

    public OneKeyLogin setListener(ShareSdkListener listener){
        this.listener = listener;
        return this;
    }

    public void login(Target target){
        // If setListener was never called, the platform receives a null listener.
        Platform platform = getPlatform(target.getName(), listener);
        platform.SSOSetting(false);
        platform.authorize();
    }
}
