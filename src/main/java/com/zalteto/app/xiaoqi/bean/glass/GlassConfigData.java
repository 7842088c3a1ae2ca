/*
 * Groups the glasses' configuration (Wi-Fi state, launcher info and super-watch data) with a local
 * Bluetooth-connected flag, and passes it between components as one Parcelable. The getters never
 * return null: a missing part is replaced by a default object that is not stored. Edits made to
 * that returned default are therefore lost unless they are passed back through the matching
 * setter.
 */
package com.zalteto.app.xiaoqi.bean.glass;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * 类描述：配置信息
 */
public class GlassConfigData implements Parcelable{

    private BluetoothDataWifiState wifiState;

    private BluetoothDataLauncher launcher;

    private BluetoothDataSuperWatch superWatch;

    public GlassConfigData() {
    }

    /**
     * The order must match writeToParcel. Each nested value is read with its own class loader, and
     * a null written by writeParcelable comes back as null, so the field stays null and the
     * getter's default applies.
     */
    protected GlassConfigData(Parcel in) {
        wifiState = in.readParcelable(BluetoothDataWifiState.class.getClassLoader());
        launcher = in.readParcelable(BluetoothDataLauncher.class.getClassLoader());
        superWatch = in.readParcelable(BluetoothDataSuperWatch.class.getClassLoader());
        isBluetoothConnect = in.readByte() != 0;
    }

    public static final Creator<GlassConfigData> CREATOR = new Creator<GlassConfigData>() {
        @Override
        public GlassConfigData createFromParcel(Parcel in) {
            return new GlassConfigData(in);
        }

        @Override
        public GlassConfigData[] newArray(int size) {
            return new GlassConfigData[size];
        }
    };

    public BluetoothDataWifiState getConnectedWifiInfo() {
        return wifiState == null ? new BluetoothDataWifiState() : wifiState;
    }

    public void setConnectedWifiInfo(BluetoothDataWifiState wifiState) {
        this.wifiState = wifiState;
    }

    public BluetoothDataLauncher getLauncherInfo() {
        return launcher == null ? new BluetoothDataLauncher() : launcher;
    }

    public void setLauncherInfo(BluetoothDataLauncher launcher) {
        this.launcher = launcher;
    }

    public BluetoothDataSuperWatch getSuperWatchData() {
        return superWatch == null ? BluetoothDataSuperWatch.getDefault() : superWatch;
    }

    public void setSuperWatchData(BluetoothDataSuperWatch superWatchData) {
        this.superWatch = superWatchData;
    }

    /**
     * 是否连接
     */
    private boolean isBluetoothConnect = false;

    @JsonIgnore
    public boolean isBluetoothConnect() {
        return isBluetoothConnect;
    }

    public void setBluetoothConnect(boolean bluetoothConnect) {
        isBluetoothConnect = bluetoothConnect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(wifiState, flags);
        dest.writeParcelable(launcher, flags);
        dest.writeParcelable(superWatch, flags);
        dest.writeByte(isBluetoothConnect ? (byte) 1 : (byte) 0);
    }

}
