/*
 * Runs on the device that hosts the hotspot. A receiver ties the socket channel to access-point
 * state: it opens the channel and starts a presence-check thread when the AP comes up, and closes
 * the channel when the AP goes down. Incoming frames whose header type equals the client's
 * sync-media action are parsed through the DataParser singleton, which must be initialized first,
 * and then handed to onReceiveMedia. The check thread polls the AP's client list to raise join and
 * leave events for the channel's remote address.
 */
package com.zalteto.libs.wlanhotspot.glass;

import android.util.Log;

import com.zalteto.libs.wlanhotspot.Header;
import com.zalteto.libs.wlanhotspot.WLANSocketChannelService;
import com.zalteto.libs.wlanhotspot.WLANStateReceiver;
import com.zalteto.libs.wlanhotspot.glass.bean.GlassDataMedia;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

public class GlassWLANServiceService extends WLANSocketChannelService {
    private static final String TAG = "GlassWifiAp";
    private WLANStateReceiver mReceiver = new WLANStateReceiver() {

        @Override
        public void onWifiApClosed() {
            super.onWifiApClosed();
            onWifiApStateChanged(false);
        }

        @Override
        public void onWifiApOpenSuccess() {
            super.onWifiApOpenSuccess();
            onWifiApStateChanged(true);
        }

        @Override
        public void onWifiApOpenFail() {
            super.onWifiApOpenFail();
            // A failed open still closes the AP and removes its saved network.
            closeWifiAp();
        }
    };
    /**
     * Written by the check thread and read by callers of isGlassConnectedLocal.
     */
    private boolean isGlassConnect = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mReceiver.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mReceiver.unRegister();
    }


    @Override
    protected void onReceiveData(Header header, DataInputStream in) {
        switch (header.getType()) {
            case GlassWLANClientService.ACTION_SYNC_MEDIA:
                // The header data holds the serialized GlassDataMedia; the stream is passed on
                // unread.
                GlassDataMedia dataMedia = DataParser.getInstance().read(header.getData(), GlassDataMedia.class);
                onReceiveMedia(dataMedia, in);
                break;
        }
    }

    /**
     * Empty hook that subclasses override to consume the media record and its stream.
     */
    protected void onReceiveMedia(GlassDataMedia dataMedia, DataInputStream in) {

    }

    public boolean openWifiAp() {
        // The SSID is a fixed prefix plus the current millis shifted right by 5 (divided by 32);
        // for example, 3200 ms gives 100, so opens made at least 32 ms apart get different names.
        return getWLANManager().openWifiAp("ZALTETO_GLASS_" + (System.currentTimeMillis() >> 5), "CHANGE_ME_AP_PASSWORD");
    }

    public void closeWifiAp() {
        // The SSID is read before closing so the matching saved network can still be removed
        // afterwards.
        String ssid = getWifiApSSID();
        getWLANManager().closeWifiAp();
        getWLANManager().removeNetwork(ssid);
    }

    protected void onWifiApStateChanged(boolean enable) {
        Log.i(TAG, "WIFIAP STATE CHANGED " + enable);
        if (enable) {
            getSocketChannel().open();
            // A new check thread starts on each enable; it exits once the channel stops running.
            new WLANRemoteDeviceCheckThread().start();
        } else {
            getSocketChannel().close();
        }
    }

    protected void onGlassConnectedWifiApStateChanged(boolean join) {
        Log.i(TAG, "有glass " + (join ? "加入" : "退出"));
        isGlassConnect = join;
    }

    public boolean isWifiApReady() {
        // Ready only when the AP is on and its SSID contains the prefix that openWifiAp uses.
        return getWLANManager().isWifiApEnabled() && getWLANManager().getWifiApConfiguration().SSID.contains("ZALTETO_GLASS_");
    }

    public String getWifiApSSID() {
        return getWLANManager().getWifiApConfiguration().SSID;
    }

    public boolean isGlassConnectedLocal() {
        return isGlassConnect;
    }

    class WLANRemoteDeviceCheckThread extends Thread {
        private List<String> devices = new ArrayList<>();

        @Override
        public void run() {
            while (getSocketChannel().isRunning()) {
                try {
                    Thread.sleep(2000);
                    List<String> currentDevices = getWLANManager().getApRemoteDevicesIp();
                    // devices holds the remote address only while it is seen, so join and leave
                    // each fire once per change; polls of present, present, absent fire join once
                    // and then leave.
                    if (currentDevices.contains(getSocketChannel().getRemoteAddress())) {
                        if (!devices.contains(getSocketChannel().getRemoteAddress())) {
                            onGlassConnectedWifiApStateChanged(true);
                            devices.add(getSocketChannel().getRemoteAddress());
                        }
                    } else if (devices.contains(getSocketChannel().getRemoteAddress())) {
                        onGlassConnectedWifiApStateChanged(false);
                        devices.remove(getSocketChannel().getRemoteAddress());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // When the channel stops, a device that is still joined gets a final leave event.
            if (!devices.isEmpty()) {
                onGlassConnectedWifiApStateChanged(false);
                devices.clear();
            }
        }
    }
}
