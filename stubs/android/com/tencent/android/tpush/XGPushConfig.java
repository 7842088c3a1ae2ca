// Stand-in for Tencent XG push's com.tencent.android.tpush.XGPushConfig (the XG SDK is not served by any
// registry): settings of the stand-in push client.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    private static boolean debug;

    public static void enableDebug(Context context, boolean enabled) {
        debug = enabled;
    }

    static boolean isDebug() {
        return debug;
    }

    /** The device token of the last registration, or null before one. */
    public static String getToken(Context context) {
        return XGPushManager.preferences(context).getString(XGPushManager.KEY_TOKEN, null);
    }
}
