/*
 * Dispatches the Wi-Fi, network and hotspot broadcasts to empty hook methods that subclasses
 * override. register must run first, because it keeps the context that unRegister later uses.
 * unRegister ignores a receiver that was never registered. The receiver remembers whether it has
 * seen a connection, so a plain disconnect counts as a connection failure only after a success,
 * while an explicit FAILED state always does.
 */
package com.zalteto.libs.wlanhotspot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Turns the Wi-Fi and hotspot broadcasts into hooks; subclasses override the ones they need.
 */
public class WLANStateReceiver extends BroadcastReceiver {
    /** Hotspot states of WIFI_AP_STATE_CHANGED_ACTION. */
    private static final int WIFI_AP_STATE_DISABLED = 11;
    private static final int WIFI_AP_STATE_ENABLED = 13;
    private static final int WIFI_AP_STATE_FAILED = 14;

    private Context mContext;
    /**
     * Set by each connected network report and cleared by each reported failure. It starts false,
     * so DISCONNECTED reports before any connection call no hook.
     */
    private boolean wifiConnected = false;

    public void register(Context context) {
        mContext = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_AP_STATE_CHANGED_ACTION);
        context.registerReceiver(this, filter);
    }

    public void unRegister() {
        if (mContext != null) {
            try {
                mContext.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                // was not registered
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.WIFI_AP_STATE_CHANGED_ACTION.equals(action)) {
            // A missing state extra counts as FAILED. States without a case, such as the
            // in-between ones, call no hook.
            switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_AP_STATE, WIFI_AP_STATE_FAILED)) {
                case WIFI_AP_STATE_ENABLED:
                    onWifiApOpenSuccess();
                    break;
                case WIFI_AP_STATE_DISABLED:
                    onWifiApClosed();
                    break;
                case WIFI_AP_STATE_FAILED:
                    onWifiApOpenFail();
                    break;
            }
        } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // Both states default to WIFI_STATE_UNKNOWN when the extra is absent.
            onWifiStateChanged(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN),
                    intent.getIntExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (info == null) {
                // A network report without its NetworkInfo is dropped.
                return;
            }
            if (info.isConnected()) {
                wifiConnected = true;
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // The WifiInfo is read from the system when the broadcast arrives, not taken from
                // the intent.
                onConnectWifiSuccess(info, wifiManager.getConnectionInfo());
            } else if (info.getDetailedState() == NetworkInfo.DetailedState.FAILED
                    || (wifiConnected && info.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED)) {
                wifiConnected = false;
                onConnectWifiFail(info);
            }
        }
    }

    /**
     * The hooks run on the thread that delivers broadcasts to this receiver, which is the main
     * thread for a registerReceiver call without a handler. Each one does nothing here.
     */
    public void onWifiApOpenSuccess() {
    }

    public void onWifiApClosed() {
    }

    public void onWifiApOpenFail() {
    }

    public void onWifiStateChanged(int state, int old) {
    }

    public void onConnectWifiSuccess(NetworkInfo info, WifiInfo wifiInfo) {
    }

    public void onConnectWifiFail(NetworkInfo info) {
    }
}
