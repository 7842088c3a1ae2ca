// Stand-in for Tencent Bugly's crash reporter (com.tencent.bugly.crashreport.CrashReport), which
// no public Maven registry serves. It only keeps the settings it is given; no report is sent.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    private static Context context;
    private static String appId;
    private static boolean debug;

    /**
     * Accepts the app id and debug flag; crashes stay with the system's default handler.
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashReport.context = context.getApplicationContext();
        CrashReport.appId = appId;
        CrashReport.debug = isDebug;
    }

    public static String getAppId() {
        return appId;
    }

    public static boolean isDebug() {
        return debug;
    }
}
