// Stand-in for Tencent XG push's com.tencent.android.tpush.XGPushRegisterResult (the XG SDK is not served
// by any registry): the device token and account a registration produced.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final String token;
    private final String account;

    public XGPushRegisterResult(String token, String account) {
        this.token = token;
        this.account = account;
    }

    public String getToken() {
        return token;
    }
}
