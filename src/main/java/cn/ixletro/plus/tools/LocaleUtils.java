package cn.ixletro.plus.tools;

import android.content.Context;

public class LocaleUtils {

    /**
     * Restores a locale the user chose in the app. The app offers no locale setting, so the
     * system locale stays as it is.
     */
    public static void restoreLocale(Context context) {
    }
}
