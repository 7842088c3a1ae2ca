/*
 * Holds system release time, model, display, version, date-time, download and description values,
 * sent as Bluetooth data of the Launcher type. Each field is both mapped to a JSON key and written
 * to a Parcel, so a new field has to be added to the annotations, writeToParcel and the Parcel
 * constructor together.
 */
package com.zalteto.app.xiaoqi.bean.glass;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class BluetoothDataLauncher implements Parcelable, IBluetoothData {

    /**
     * Several JSON keys differ from the field names: systemMode maps to systemModel,
     * launcherVersionCode to systemVersion, systemDateTime to datetime, and this field to
     * systemReleaseTiem exactly as spelled here, so renaming a key stops it matching existing
     * JSON.
     */
    @JsonProperty("systemReleaseTiem")
    public long systemReleaseTime;
    @JsonProperty("systemModel")
    public String systemMode;
    @JsonProperty("systemDisplay")
    public String systemDisplay;

    @JsonProperty("systemVersion")
    public String launcherVersionCode;
    @JsonProperty("datetime")
    public String systemDateTime;
    @JsonProperty("download")
    public String systemDownload;
    @JsonProperty("desc")
    public String systemDesc;

    public long getSystemReleaseTime() {
        return systemReleaseTime;
    }

    public void setSystemReleaseTime(long systemReleaseTime) {
        this.systemReleaseTime = systemReleaseTime;
    }

    public String getSystemMode() {
        return systemMode;
    }

    public void setSystemMode(String systemMode) {
        this.systemMode = systemMode;
    }

    public String getSystemDisplay() {
        return systemDisplay;
    }

    public void setSystemDisplay(String systemDisplay) {
        this.systemDisplay = systemDisplay;
    }

    public String getLauncherVersionCode() {
        return launcherVersionCode;
    }

    public void setLauncherVersionCode(String launcherVersionCode) {
        this.launcherVersionCode = launcherVersionCode;
    }

    public String getSystemDesc() {
        return systemDesc;
    }

    public void setSystemDesc(String systemDesc) {
        this.systemDesc = systemDesc;
    }

    public String getSystemDateTime() {
        return systemDateTime;
    }

    public void setSystemDateTime(String systemDateTime) {
        this.systemDateTime = systemDateTime;
    }

    public String getSystemDownload() {
        return systemDownload;
    }

    public void setSystemDownload(String systemDownload) {
        this.systemDownload = systemDownload;
    }


    @Override
    public String getType() {
        return IBluetoothDataType.Launcher.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is release time, model, display, version, description, date-time,
        // download, which is not the declaration order; the Parcel constructor reads in this same
        // order, and any change must be made to both.
        dest.writeLong(this.systemReleaseTime);
        dest.writeString(this.systemMode);
        dest.writeString(this.systemDisplay);
        dest.writeString(this.launcherVersionCode);
        dest.writeString(this.systemDesc);
        dest.writeString(this.systemDateTime);
        dest.writeString(this.systemDownload);
    }

    public BluetoothDataLauncher() {
    }

    /**
     * Reads fields strictly in the order writeToParcel wrote them; a Parcel has no keys, so a
     * swapped pair of strings would land in the wrong fields without any error.
     */
    protected BluetoothDataLauncher(Parcel in) {
        this.systemReleaseTime = in.readLong();
        this.systemMode = in.readString();
        this.systemDisplay = in.readString();
        this.launcherVersionCode = in.readString();
        this.systemDesc = in.readString();
        this.systemDateTime = in.readString();
        this.systemDownload = in.readString();
    }

    public static final Creator<BluetoothDataLauncher> CREATOR = new Creator<BluetoothDataLauncher>() {
        @Override
        public BluetoothDataLauncher createFromParcel(Parcel source) {
            return new BluetoothDataLauncher(source);
        }

        @Override
        public BluetoothDataLauncher[] newArray(int size) {
            return new BluetoothDataLauncher[size];
        }
    };
}
