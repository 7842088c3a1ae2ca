package cn.ixletro.plus;

import android.util.Log;

/**
 * Log helper over android.util.Log. Debug and info output is silenced by
 * {@code Joy.init(ctx).setDebug(false)}; warnings and errors are always logged.
 */
public class Logs {

    private static final String TAG = "Logs";

    public static void logDebug(String msg) {
        logDebugWithTag(TAG, msg);
    }

    public static void logInfo(String msg) {
        logInfoWithTag(TAG, msg);
    }

    public static void logError(String msg) {
        logErrorWithTag(TAG, msg);
    }

    public static void logJson(String json) {
        logDebugWithTag("Json", json);
    }

    public static void info(String msg) {
        logInfo(msg);
    }

    public static void d(String tag, String msg) {
        logDebugWithTag(tag, msg);
    }

    public static void debug(String tag, String msg) {
        logDebugWithTag(tag, msg);
    }

    public static void logDebugWithTag(String tag, String msg) {
        if (Joy.isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void logInfoWithTag(String tag, String msg) {
        if (Joy.isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void logWarnWithTag(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void logErrorWithTag(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
