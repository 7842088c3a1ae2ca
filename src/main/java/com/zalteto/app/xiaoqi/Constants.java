/*
 * Holds a global debug switch and builds the media folder path under the app's external files
 * directory.
 */
package com.zalteto.app.xiaoqi;

import android.content.Context;

import cn.ixletro.plus.tools.DeviceHelper;

public class Constants {
    public static boolean debugEnabled = false;

    public static String getMediaDir(Context context) {
        return DeviceHelper.getExternalFilesPath(context) + "/medias/";
    }

}
