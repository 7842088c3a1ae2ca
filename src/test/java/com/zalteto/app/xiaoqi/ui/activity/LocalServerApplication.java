package com.zalteto.app.xiaoqi.ui.activity;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zalteto.app.xiaoqi.ZalteToApplication;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app with its server setting already in place when it starts (as on a phone where it was
 * set before), so its first requests go to this machine: {@link #serverUrl}, by default a closed
 * local port; and with the permissions of its manifest granted, as at install for an app that
 * targets SDK 22. Tests use it with {@code @Config(application = LocalServerApplication.class)}.
 */
public class LocalServerApplication extends ZalteToApplication {

    public static String serverUrl = "http://127.0.0.1:9/";

    @Override
    public void onCreate() {
        try {
            shadowOf(this).grantPermissions(getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        getSharedPreferences("Server", Context.MODE_PRIVATE).edit().putString("base_url", serverUrl).commit();
        super.onCreate();
    }
}
