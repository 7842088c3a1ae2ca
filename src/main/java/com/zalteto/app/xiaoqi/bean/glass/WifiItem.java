package com.zalteto.app.xiaoqi.bean.glass;

import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.zalteto.app.xiaoqi.R;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One Wi-Fi network the glass found: its SSID, its signal level (RSSI in dBm) and its capabilities
 * (e.g. "[WPA2-PSK-CCMP][ESS]"). Items are equal when their names are. The password is typed on
 * the phone and never read from the glass.
 */
public class WifiItem {

    private static final int ICON_LEVELS = 4;

    @JsonProperty("name")
    private String name;

    @JsonProperty("level")
    private int level;

    @JsonProperty("capabilities")
    private String capabilities;

    @JsonIgnore
    private String password;

    public WifiItem() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    @JsonIgnore
    public String getPassword() {
        return password;
    }

    @JsonIgnore
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * A network asks for a password when its capabilities name WEP, PSK or EAP.
     */
    @JsonIgnore
    public boolean isLock() {
        return capabilities != null
                && (capabilities.contains("WEP") || capabilities.contains("PSK") || capabilities.contains("EAP"));
    }

    /**
     * The signal icon for the level, from no bar to full.
     */
    @JsonIgnore
    public int getIcon() {
        switch (WifiManager.calculateSignalLevel(level, ICON_LEVELS)) {
            case 0:
                return R.drawable.ic_wifi_signal_1;
            case 1:
                return R.drawable.ic_wifi_signal_2;
            case 2:
                return R.drawable.ic_wifi_signal_3;
            default:
                return R.drawable.ic_wifi_signal_4;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WifiItem && TextUtils.equals(name, ((WifiItem) o).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
