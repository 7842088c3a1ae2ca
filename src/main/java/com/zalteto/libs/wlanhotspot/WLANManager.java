package com.zalteto.libs.wlanhotspot;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps WifiManager for the hotspot (soft AP) and the station Wi-Fi. The hotspot calls are hidden
 * framework methods reached by reflection; where a platform no longer has them (API 26+), they
 * report failure and change nothing.
 */
public class WLANManager {
    private static final String TAG = "GlassWifiAp";
    private static final String ARP_TABLE = "/proc/net/arp";

    private WifiManager mWifiManager;

    public WLANManager(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Turns Wi-Fi off (a phone cannot be station and hotspot at once) and opens a WPA2 hotspot.
     * The result arrives as the WIFI_AP_STATE_CHANGED broadcast.
     */
    public boolean openWifiAp(String ssid, String pwd) {
        Method method = findMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
        if (method == null) {
            Log.i(TAG, "openWifiAp: setWifiApEnabled is not available on this platform");
            return false;
        }
        if (mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(false);
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = ssid;
        config.preSharedKey = pwd;
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        return invokeBoolean(method, config, true);
    }

    public void closeWifiAp() {
        Method method = findMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
        if (method != null) {
            invokeBoolean(method, null, false);
        }
    }

    public boolean isWifiApEnabled() {
        Method method = findMethod("isWifiApEnabled");
        return method != null && invokeBoolean(method);
    }

    /**
     * The hotspot's configuration; an empty one (no SSID, no key) where the platform has none or
     * does not tell.
     */
    public WifiConfiguration getWifiApConfiguration() {
        WifiConfiguration configuration = null;
        Method method = findMethod("getWifiApConfiguration");
        if (method != null) {
            try {
                configuration = (WifiConfiguration) method.invoke(mWifiManager);
            } catch (Exception e) {
                Log.i(TAG, "getWifiApConfiguration failed: " + e);
            }
        }
        return configuration != null ? configuration : new WifiConfiguration();
    }

    /**
     * Forgets each saved network whose SSID matches, given quoted or bare.
     */
    public void removeNetwork(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return;
        }
        String bare = ssid.replace("\"", "");
        List<WifiConfiguration> networks = mWifiManager.getConfiguredNetworks();
        if (networks == null) {
            return;
        }
        for (WifiConfiguration network : networks) {
            if (network.SSID != null && network.SSID.replace("\"", "").equals(bare)) {
                mWifiManager.removeNetwork(network.networkId);
            }
        }
        mWifiManager.saveConfiguration();
    }

    public WifiInfo getWifiInfoConnected() {
        return mWifiManager.getConnectionInfo();
    }

    /**
     * The gateway of the joined network: the hotspot owner (the phone) as seen from the glass.
     */
    public String getWifiApOwnerHostAddress() {
        DhcpInfo info = mWifiManager.getDhcpInfo();
        if (info == null) {
            return null;
        }
        int address = info.gateway;
        return (address & 0xFF) + "." + ((address >> 8) & 0xFF) + "." + ((address >> 16) & 0xFF) + "."
                + ((address >> 24) & 0xFF);
    }

    /**
     * Addresses of the hotspot's clients, from the kernel's ARP table (entries with a known MAC).
     * Platforms that hide the table give an empty list.
     */
    public List<String> getApRemoteDevicesIp() {
        List<String> devices = new ArrayList<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(ARP_TABLE));
            String line = reader.readLine();
            while ((line = reader.readLine()) != null) {
                String[] columns = line.trim().split("\\s+");
                if (columns.length >= 4 && !"00:00:00:00:00:00".equals(columns[3])) {
                    devices.add(columns[0]);
                }
            }
        } catch (IOException e) {
            Log.i(TAG, "getApRemoteDevicesIp: " + e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return devices;
    }

    public boolean isWifiEnable() {
        return mWifiManager.isWifiEnabled();
    }

    public void openWifi() {
        mWifiManager.setWifiEnabled(true);
    }

    private Method findMethod(String name, Class<?>... types) {
        try {
            return mWifiManager.getClass().getMethod(name, types);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private boolean invokeBoolean(Method method, Object... args) {
        try {
            Object result = method.invoke(mWifiManager, args);
            return result instanceof Boolean && (Boolean) result;
        } catch (Exception e) {
            Log.i(TAG, method.getName() + " failed: " + e);
            return false;
        }
    }
}
