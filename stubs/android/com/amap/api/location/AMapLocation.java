// Stand-in for AMap's com.amap.api.location.AMapLocation (AMap SDK is not served by any
// registry): a location fix with the city it lies in and the request's outcome.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

    private String city = "";
    private String cityCode = "";
    private String address = "";
    private AMapLocException aMapException = new AMapLocException();

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public AMapLocException getAMapException() {
        return aMapException;
    }

    public void setAMapException(AMapLocException aMapException) {
        this.aMapException = aMapException;
    }
}
