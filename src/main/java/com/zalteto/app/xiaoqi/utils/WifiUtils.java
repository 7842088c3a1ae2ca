package com.zalteto.app.xiaoqi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.security.SecureRandom;

import com.zalteto.libs.wlanhotspot.WLANManager;

/**
 * The phone's Wi-Fi as the glass screens see it: the station connection (network, BSSID) and the
 * phone's own hotspot, which is named with the same "ZALTETO_GLASS_" prefix the hotspot service
 * checks for.
 */
public class WifiUtils {
    public static final String WIFI_AP_SSID_PREFIX = "ZALTETO_GLASS_";

    private final Context context;
    private final WifiManager wifiManager;
    private final WLANManager wlanManager;
    private String apSsid;
    private String apPassword;

    public WifiUtils(Context context) {
        this.context = context.getApplicationContext();
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        this.wlanManager = new WLANManager(this.context);
    }

    public boolean isWifiApEnabled() {
        return wlanManager.isWifiApEnabled();
    }

    /**
     * Opens the hotspot under a fresh name and password; the outcome arrives as the hotspot state
     * broadcast.
     */
    public boolean openWifiAp() {
        long now = System.currentTimeMillis();
        apSsid = WIFI_AP_SSID_PREFIX + (now >> 5);
        apPassword = String.format("%016x", new SecureRandom().nextLong());
        return wlanManager.openWifiAp(apSsid, apPassword);
    }

    /**
     * The name of the hotspot as configured on the phone, or the one this object opened it with.
     */
    public String getApSsid() {
        WifiConfiguration configuration = wlanManager.getWifiApConfiguration();
        if (configuration != null && configuration.SSID != null) {
            return configuration.SSID;
        }
        return apSsid;
    }

    public String getApPassword() {
        WifiConfiguration configuration = wlanManager.getWifiApConfiguration();
        if (configuration != null && configuration.preSharedKey != null) {
            return configuration.preSharedKey;
        }
        return apPassword;
    }

    public boolean isWifiConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /**
     * The access point the phone is joined to. Without location permission Android reports
     * "02:00:00:00:00:00".
     */
    public String getConnectedBssid() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    public void disableWifi() {
        wifiManager.setWifiEnabled(false);
    }
}
