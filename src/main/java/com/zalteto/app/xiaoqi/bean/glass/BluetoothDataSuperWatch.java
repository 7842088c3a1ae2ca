/*
 * Bundles a time string, a perimeter value and two AntDisplayConfig pairs for sending as Bluetooth
 * data of the SuperWatch type, mapped to JSON as first, second, perimeter and time. It is also
 * Parcelable, writing the two configs as nested Parcelables followed by the perimeter and the
 * time.
 */
package com.zalteto.app.xiaoqi.bean.glass;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class BluetoothDataSuperWatch implements Parcelable, IBluetoothData {

    public static final int DEFAULT_CIRCUMFERENCE = 2095;

    @JsonProperty("time")
    String time;
    @JsonProperty("first")
    AntDisplayConfig config = new AntDisplayConfig();
    @JsonProperty("second")
    AntDisplayConfig config2 = new AntDisplayConfig();
    @JsonProperty("perimeter")
    double perimeter =  2.095;


    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getPerimeter() {
        return perimeter;
    }

    public void setPerimeter(double perimeter) {
        this.perimeter = perimeter;
    }

    /**
     * Differs from the plain constructor: the first config shows Distance and Speed, the second
     * HeartRate and Cadence, and perimeter stays 2.095.
     */
    public static BluetoothDataSuperWatch getDefault(){
        BluetoothDataSuperWatch d = new BluetoothDataSuperWatch();
        AntDisplayConfig c = new AntDisplayConfig();
        c.setLeftType(AntDisplayConfig.AntDisplayType.Distance.getIndex());
        c.setRightType(AntDisplayConfig.AntDisplayType.Speed.getIndex());
        AntDisplayConfig c2 = new AntDisplayConfig();
        c2.setLeftType(AntDisplayConfig.AntDisplayType.HeartRate.getIndex());
        c2.setRightType(AntDisplayConfig.AntDisplayType.Cadence.getIndex());
        d.setConfig(c);
        d.setConfig2(c2);
        return d;
    }

    public AntDisplayConfig getConfig() {
        return config;
    }

    public void setConfig(AntDisplayConfig config) {
        this.config = config;
    }

    public AntDisplayConfig getConfig2() {
        return config2;
    }

    public void setConfig2(AntDisplayConfig config2) {
        this.config2 = config2;
    }

    @Override
    public String getType() {
        return IBluetoothDataType.SuperWatch.getType();
    }

    public BluetoothDataSuperWatch() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BluetoothDataSuperWatch> CREATOR = new Creator<BluetoothDataSuperWatch>() {
        @Override
        public BluetoothDataSuperWatch createFromParcel(Parcel source) {
            return new BluetoothDataSuperWatch(source);
        }

        @Override
        public BluetoothDataSuperWatch[] newArray(int size) {
            return new BluetoothDataSuperWatch[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order config, config2, perimeter, time must match the Parcel constructor;
        // writeParcelable writes each config together with its class name.
        dest.writeParcelable(this.config, flags);
        dest.writeParcelable(this.config2, flags);
        dest.writeDouble(this.perimeter);
        dest.writeString(this.time);
    }

    protected BluetoothDataSuperWatch(Parcel in) {
        // AntDisplayConfig's class loader is passed so readParcelable can find its CREATOR; a
        // config that was written as null reads back as null.
        this.config = in.readParcelable(AntDisplayConfig.class.getClassLoader());
        this.config2 = in.readParcelable(AntDisplayConfig.class.getClassLoader());
        this.perimeter = in.readDouble();
        this.time = in.readString();
    }
}
