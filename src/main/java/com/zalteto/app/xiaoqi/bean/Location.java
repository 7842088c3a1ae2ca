/*
 * Plain data holder mapped to and from JSON by Jackson (org.codehaus.jackson) through the
 * @JsonProperty names on its fields; the getters and setters only copy values.
 */
package com.zalteto.app.xiaoqi.bean;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A place picked for navigation: coordinates, the address shown to the user and the city, sent
 * to the glasses as the start or end of a route.
 */
public class Location {
    /**
     * The annotations on the private fields bind them to JSON keys directly, so the keys stay
     * fixed if a getter is renamed; cityCode is the only field whose key differs from its Java
     * name.
     */
    @JsonProperty("latitude")
    private double latitude;
    @JsonProperty("longitude")
    private double longitude;
    @JsonProperty("address")
    private String address;
    @JsonProperty("city")
    private String city;
    @JsonProperty("city_code")
    private String cityCode;

    /**
     * No-argument constructor that lets Jackson create an instance before it fills the annotated
     * fields.
     */
    public Location() {
    }

    /**
     * city and cityCode stay null with this constructor until their setters are called.
     */
    public Location(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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
}
