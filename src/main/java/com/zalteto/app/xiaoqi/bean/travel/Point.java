/*
 * Holds one sampled track position with its speed, mileage, cadence, heart rate and time. Jackson
 * annotations map it to JSON, and the Parcelable methods pass it between Android components. The
 * numeric getters return zero where a field is null, so callers can unbox them safely. The three
 * ids are kept out of JSON but still travel through the parcel. Because writeToParcel and the
 * Parcel constructor walk the fields in the same fixed order, the two must be changed together.
 */
package com.zalteto.app.xiaoqi.bean.travel;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class Point implements Parcelable {
    /**
     * Local identifier, kept out of JSON but carried through the parcel.
     */
    @JsonIgnore
    private Long localId;
    @JsonProperty("latitude")
    private Double latitude = 0.0;
    @JsonProperty("longitude")
    private Double longitude = 0.0;
    @JsonProperty("altitude")
    private Float altitude = 0f;
    @JsonProperty("speed")
    private Float speed = 0f;
    @JsonProperty("mileage")
    private Float mileage = 0f;
    @JsonProperty("cadence")
    private Float cadence = 0f;
    /**
     * Unlike the other measurements, heartRate has no default, so it stays null until set;
     * getHeartRate reports that as 0.
     */
    @JsonProperty("heartrate")
    private Float heartRate;
    @JsonProperty("time")
    private Long time;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order that Point(Parcel) reads back. writeValue tags each entry with its
        // type, so null fields survive the round trip.
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
        dest.writeValue(this.altitude);
        dest.writeValue(this.speed);
        dest.writeValue(this.mileage);
        dest.writeValue(this.cadence);
        dest.writeValue(this.time);
        dest.writeValue(this.heartRate);
        dest.writeValue(this.localId);
        dest.writeValue(this.id);
        dest.writeValue(this.travelId);
    }
    public Point() {
    }
    public Long getLocalId() {
        return localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    /**
     * Must read the fields in exactly the order writeToParcel wrote them; a field added to one
     * method needs the same position in the other.
     */
    protected Point(Parcel in) {
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
        this.altitude = (Float) in.readValue(Float.class.getClassLoader());
        this.speed = (Float) in.readValue(Float.class.getClassLoader());
        this.mileage = (Float) in.readValue(Float.class.getClassLoader());
        this.cadence = (Float) in.readValue(Float.class.getClassLoader());
        this.time = (Long) in.readValue(Long.class.getClassLoader());
        this.heartRate = (Float) in.readValue(Float.class.getClassLoader());
        this.localId = (Long) in.readValue(Long.class.getClassLoader());
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.travelId = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<Point> CREATOR = new Parcelable.Creator<Point>() {
        @Override
        public Point createFromParcel(Parcel source) {
            return new Point(source);
        }

        @Override
        public Point[] newArray(int size) {
            return new Point[size];
        }
    };


    public Double getLatitude() {
        return latitude==null?0.0:latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude==null?0.0:longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Float getAltitude() {
        return altitude==null?0.0f:altitude;
    }

    public void setAltitude(Float altitude) {
        this.altitude = altitude;
    }

    public Float getSpeed() {
        return speed==null?0.0f:speed;
    }

    public void setSpeed(Float speed) {
        this.speed = speed;
    }

    public Float getMileage() {
        return mileage==null?0:mileage;
    }

    public void setMileage(Float mileage) {
        this.mileage = mileage;
    }

    public Float getCadence() {
        return cadence==null?0:cadence;
    }

    public void setCadence(Float cadence) {
        this.cadence = cadence;
    }

    public Float getHeartRate() {
        return heartRate==null?0:heartRate;
    }

    public void setHeartRate(Float heartRate) {
        this.heartRate = heartRate;
    }

    public Long getTime() {
        // Passes the stored value through TimeUtils.toSeconds and writes the result back into the
        // field, so reading the time also updates it.
        return time = com.zalteto.app.xiaoqi.utils.tools.TimeUtils.toSeconds(time);
    }

    public void setTime(Long time) {
        // Values set here are normalized on entry, while the Parcel constructor stores whatever
        // was written without normalizing.
        this.time = com.zalteto.app.xiaoqi.utils.tools.TimeUtils.toSeconds(time);
    }

    /**
     * id and travelId are not part of JSON; in this class they are carried only by the parcel
     * methods.
     */
    @JsonIgnore
    private Long id;
    @JsonIgnore
    private Long travelId;
}
