/*
 * Reacts to network changes reported by NetworkChangeReceiver. After the base handling, any state
 * other than the no-network value starts UserLoginManager's automatic login check, so the login is
 * re-checked once connectivity returns.
 */
package com.zalteto.app.xiaoqi.receiver;

import android.content.Context;

import cn.ixletro.plus.tools.http.NetworkChangeReceiver;

import com.zalteto.app.xiaoqi.utils.UserLoginManager;

public class UserCheckLoginReceiver extends NetworkChangeReceiver {
    @Override
    public void notifyNetworkState(Context context, int newState) {
        super.notifyNetworkState(context, newState);
        // -1: no network
        if(newState != -1){
            UserLoginManager.getInstance().autoCheckLogin();
        }
    }
}
