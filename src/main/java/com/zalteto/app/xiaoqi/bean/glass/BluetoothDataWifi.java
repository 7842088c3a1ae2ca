/*
 * Carries Wi-Fi details (type, SSID, password and cap string) as Bluetooth data of the Wifi type,
 * each under its own wifi_ JSON key.
 */
package com.zalteto.app.xiaoqi.bean.glass;

import org.codehaus.jackson.annotate.JsonProperty;

public class BluetoothDataWifi implements IBluetoothData {

    public final static int WIFI_TYPE_DEFAULT = 0;
    public final static int WIFI_TYPE_HOT = 1;

    /**
     * These two values share wifiType with the two type constants, so wifiType runs from 0 to 3;
     * the int constructor sets only this field and leaves the strings null.
     */
    public final static int WIFI_DISCONNECT = 2;
    public final static int WIFI_SCAN = 3;

//    0代表手机，1代表热点
    @JsonProperty("wifi_type")
    protected int wifiType;
    @JsonProperty("wifi_ssid")
    protected String ssid;
    @JsonProperty("wifi_password")
    protected String password;

    @JsonProperty("wifi_cap")
    protected String cap;

    public String getCap() {
        return cap;
    }

    public void setCap(String cap) {
        this.cap = cap;
    }

    public BluetoothDataWifi() {
    }
    public BluetoothDataWifi(int type) {
        this.wifiType = type;
    }

    /**
     * Delegates to the four-argument constructor with WIFI_TYPE_DEFAULT, so wifiType becomes 0.
     */
    public BluetoothDataWifi(String ssid, String password,String cap) {
        this(ssid,password,cap,WIFI_TYPE_DEFAULT);
    }

    /**
     * Stores all four values as given with no checks, so a null ssid or password passes straight
     * through.
     */
    public BluetoothDataWifi(String ssid, String password, String cap, int type) {
        this.ssid = ssid;
        this.password = password;
        this.cap = cap;
        this.wifiType = type;
    }


    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getWifiType() {
        return wifiType;
    }

    public void setWifiType(int wifi_type) {
        this.wifiType = wifi_type;
    }

    @Override
    public String getType() {
        return IBluetoothDataType.Wifi.getType();
    }

}
