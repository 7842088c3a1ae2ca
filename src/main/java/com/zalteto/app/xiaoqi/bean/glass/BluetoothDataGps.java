/*
 * Describes GPS status and a location for sending as Bluetooth data: a signal value, an open or
 * closed state, whether the client GPS is available, and a Location2 that adds a city and an
 * isAMap flag to an Android Location. The outer object is mapped to JSON, while Location2 also
 * writes itself to a Parcel by appending its two extra fields after the base Location data.
 */
package com.zalteto.app.xiaoqi.bean.glass;

import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class BluetoothDataGps implements IBluetoothData {


    @JsonProperty("signal")
    private int gpsSignal;
    /**
     * New objects start closed but with the client GPS marked available; STATE_OPEN and
     * STATE_AVAILABLE share the value 1, and STATE_CLOSE and STATE_UNAVAILABLE share 0.
     */
    @JsonProperty("state")
    private int state = STATE_CLOSE;//0:关闭 1:打开
    @JsonProperty("clientGpsAvailable")
    private int clientGpsAvailable = STATE_AVAILABLE; //0关闭 1:开启


    @JsonProperty("location")
    private Location2 location;

    public static final int STATE_CLOSE = 0;
    public static final int STATE_OPEN = 1;
    public static final int STATE_AVAILABLE = 1;
    public static final int STATE_UNAVAILABLE = 0;

    public BluetoothDataGps() {
    }

    public BluetoothDataGps(Location location) {
        this.location = new Location2(location);
    }

    /**
     * Copies the given Location into a Location2, then sets city and isAMap on the copy; the
     * one-argument constructor leaves city null and isAMap false.
     */
    public BluetoothDataGps(Location l,String city,boolean isAMap) {
        location = new Location2(l);
        location.city = city;
        location.isAMap = isAMap;
    }

    public int getGpsSignal() {
        return gpsSignal;
    }

    public void setGpsSignal(int gpsSignal) {
        this.gpsSignal = gpsSignal;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getClientGpsAvailable() {
        return clientGpsAvailable;
    }

    public void setClientGpsAvailable(int clientGpsAvailable) {
        this.clientGpsAvailable = clientGpsAvailable;
    }

    public Location2 getLocation() {
        return location;
    }

    public void setLocation(Location2 latLng) {
        this.location = latLng;
    }

    @Override
    public String getType() {
        return IBluetoothDataType.Gps.getType();
    }

    public static class Location2 extends Location{

        @JsonProperty("isAMap")
        private boolean isAMap=false;

        @JsonProperty("city")
        private String city;

        /**
         * Starts from the GPS provider, which gives the class a no-argument constructor for
         * building instances when reading JSON.
         */
        public Location2() {
            super(LocationManager.GPS_PROVIDER);
        }

        protected Location2(Location location) {
            super(location);
        }


        public boolean isAMap() {
            return isAMap;
        }

        public void setAMap(boolean AMap) {
            isAMap = AMap;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }


        public static final Creator<Location2> CREATOR = new Creator<Location2>() {
            @Override
            public Location2 createFromParcel(Parcel source) {
                Location location = Location.CREATOR.createFromParcel(source);
                Location2 location2 = new Location2(location);
                location2.city = source.readString();
                // isAMap is stored inverted: writeToParcel writes 0 for true and 1 for false, so
                // reading 0 gives true, and both ends must keep this mapping.
                location2.isAMap = source.readInt() == 0 ? true : false;
                return location2;
            }

            @Override
            public Location2[] newArray(int size) {
                return new Location2[size];
            }
        };

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
            parcel.writeString(city);
            parcel.writeInt(isAMap? 0:1);
        }
    }

}
