/*
 * Holds the Wi-Fi status reported over Bluetooth: a connection state, the network name, gateway,
 * MAC address and IP address. Jackson maps the fields by their @JsonProperty keys. The Parcelable
 * methods copy the same five fields in a fixed order so the object can be passed between Android
 * components. getType links the class to the "wifi_state" entry of the type table, which lets the
 * wrapper choose this class when it decodes a payload.
 */
package com.zalteto.app.xiaoqi.bean.glass;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class BluetoothDataWifiState implements Parcelable, IBluetoothData {

    /**
     * 未连接
     */
    private static final int STATE_DISCONNECTED = 0;
    /**
     * 已连接
     */
    private static final int STATE_CONNECTED = 1;

    /**
     * isConnected treats only 1 as connected; 0 is the default, and any other value also reads as
     * not connected.
     */
    @JsonProperty("state")
    private int state = STATE_DISCONNECTED;

    /**
     * wifi 热点名
     */
    @JsonProperty("name")
    private String name;

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gataway) {
        this.gateway = gataway;
    }

    @JsonProperty("gateway")
    private String gateway;

    @JsonProperty("macAddress")
    private String macAddress;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    @JsonProperty("ipAddress")
    private String ipAddress;

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public BluetoothDataWifiState() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or moving a field in
     * one method but not the other shifts every later value.
     */
    protected BluetoothDataWifiState(Parcel in) {
        state = in.readInt();
        name = in.readString();
        gateway = in.readString();
        macAddress = in.readString();
        ipAddress = in.readString();
    }

    public static final Creator<BluetoothDataWifiState> CREATOR = new Creator<BluetoothDataWifiState>() {
        @Override
        public BluetoothDataWifiState createFromParcel(Parcel in) {
            return new BluetoothDataWifiState(in);
        }

        @Override
        public BluetoothDataWifiState[] newArray(int size) {
            return new BluetoothDataWifiState[size];
        }
    };

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getName() {
        // Removes every double quote, so a name stored as "\"HomeNet\"" comes back as HomeNet; the
        // field itself keeps the quotes, and that is what gets parcelled.
        return null == name ? null : name.replace("\"", "");
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isConnected() {
        return state == STATE_CONNECTED;
    }

    @Override
    public String getType() {
        return IBluetoothDataType.WifiState.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
        dest.writeString(name);
        dest.writeString(gateway);
        dest.writeString(macAddress);
        dest.writeString(ipAddress);
    }
}
