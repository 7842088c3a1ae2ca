/*
 * Holds riding statistics for a week or a month, marked by TYPE_WEEK or TYPE_MONTH. It combines
 * period totals and averages with per-day lists that the server sends under day_* keys. type and
 * date are kept out of JSON, and hasData arrives as an int flag. As a Parcelable it is passed
 * between Android components, and writeToParcel and the Parcel constructor must list the fields in
 * the same order.
 */
package com.zalteto.app.xiaoqi.bean.travel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class TravelData implements Parcelable {

    public static final String RXBUS_TAG_EARLIEST_DATA = "RXBUS_TAG_EARLIEST_DATA";
    /**
     * Values meant for type, which is kept out of JSON and carried only by the parcel.
     */
    public static final int TYPE_WEEK = 0x01;
    public static final int TYPE_MONTH = 0x02;

    @JsonIgnore
    private int type;
    @JsonIgnore
    private String date;

    @JsonProperty("distance")
    private float distance;

    @JsonProperty("riding_time")
    private String duration;

    /**
     * Has no JsonProperty, so Jackson maps it through the public getCalorie and setCalorie under
     * the name calorie.
     */
    private float calorie;

    @JsonProperty("avg_speed")
    private float avgSpeed;

    @JsonProperty("avg_altitude")
    private float avgAltitude;

    /**
     * The field is named cadence but maps to the server key avg_cadence; heartrate likewise maps
     * to avg_heartrate.
     */
    @JsonProperty("avg_cadence")
    private float cadence;

    @JsonProperty("avg_heartrate")
    private float heartrate;

    /**
     * Kept as an int as received; hasData() treats any non-zero value as true.
     */
    @JsonProperty("has_data")
    private int hasData;

    @JsonProperty("earliest_date")
    private String earliestDate;

    /**
     * Per-day series. Each list defaults to empty, but the setters accept null.
     */
    @JsonProperty("day_mileage")
    private List<Float> mileages = new ArrayList<>();
    @JsonProperty("day_time")
    private List<String> durations = new ArrayList<>();
    @JsonProperty("day_calorie")
    private List<Float> calories = new ArrayList<>();
    @JsonProperty("day_altitude")
    private List<Float> altitudes = new ArrayList<>();
    @JsonProperty("day_cadence")
    private List<Float> cadences = new ArrayList<>();
    @JsonProperty("day_heartrate")
    private List<Float> heartrates = new ArrayList<>();
    @JsonProperty("day_speed")
    private List<Float> speeds = new ArrayList<>();
    /**
     * Written with writeList; since Date is Serializable, each entry goes into the parcel as a
     * serialized object.
     */
    @JsonProperty("date")
    private List<Date> dates = new ArrayList<>();

    public List<Date> getDates() {
        return dates;
    }

    public void setDates(List<Date> dates) {
        this.dates = dates;
    }

    public List<Float> getMileages() {
        return mileages;
    }

    public void setMileages(List<Float> mileages) {
        this.mileages = mileages;
    }

    public List<String> getDurations() {
        return durations;
    }

    public void setDurations(List<String> durations) {
        this.durations = durations;
    }

    public List<Float> getCalories() {
        return calories;
    }

    public void setCalories(List<Float> calories) {
        this.calories = calories;
    }

    public List<Float> getAltitudes() {
        return altitudes;
    }

    public void setAltitudes(List<Float> altitudes) {
        this.altitudes = altitudes;
    }

    public List<Float> getCadences() {
        return cadences;
    }

    public void setCadences(List<Float> cadences) {
        this.cadences = cadences;
    }

    public List<Float> getHeartrates() {
        return heartrates;
    }

    public void setHeartrates(List<Float> heartrates) {
        this.heartrates = heartrates;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public float getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public float getAvgAltitude() {
        return avgAltitude;
    }

    public void setAvgAltitude(float avgAltitude) {
        this.avgAltitude = avgAltitude;
    }

    public float getCadence() {
        return cadence;
    }

    public void setCadence(float cadence) {
        this.cadence = cadence;
    }

    public float getHeartrate() {
        return heartrate;
    }

    public void setHeartrate(float heartrate) {
        this.heartrate = heartrate;
    }


    public List<Float> getSpeeds() {
        return speeds;
    }

    public void setSpeeds(List<Float> speeds) {
        this.speeds = speeds;
    }

    public TravelData() { }

    /**
     * The date text is local to the app and never read from or written to JSON.
     */
    @JsonIgnore
    public String getDate() {
        return date;
    }

    @JsonIgnore
    public void setDate(String date) {
        this.date = date;
    }

    public boolean hasData() {
        // Any non-zero flag counts as data; for example, 2 gives true and 0 gives false.
        return hasData==0?false:true;
    }

    public void setHasData(int hasData) {
        this.hasData = hasData;
    }

    public String getEarliestDate() {
        return earliestDate;
    }

    public void setEarliestDate(String earliestData) {
        this.earliestDate = earliestData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match TravelData(Parcel): type, date, the eight lists, the summary values,
        // hasData and earliestDate.
        dest.writeInt(this.type);
        dest.writeString(this.date);
        dest.writeList(this.mileages);
        dest.writeStringList(this.durations);
        dest.writeList(this.calories);
        dest.writeList(this.altitudes);
        dest.writeList(this.cadences);
        dest.writeList(this.heartrates);
        dest.writeList(this.speeds);
        dest.writeList(this.dates);
        dest.writeFloat(this.distance);
        dest.writeString(this.duration);
        dest.writeFloat(this.calorie);
        dest.writeFloat(this.avgSpeed);
        dest.writeFloat(this.avgAltitude);
        dest.writeFloat(this.cadence);
        dest.writeFloat(this.heartrate);
        dest.writeInt(this.hasData);
        dest.writeString(this.earliestDate);
    }

    protected TravelData(Parcel in) {
        this.type = in.readInt();
        this.date = in.readString();
        // Each list is created first because readList appends into an existing list. List's class
        // loader resolves the boxed Float and Date entries.
        this.mileages = new ArrayList<Float>();
        in.readList(this.mileages, List.class.getClassLoader());
        // Durations are strings, so they use the dedicated string-list format that writeStringList
        // produced.
        this.durations = in.createStringArrayList();
        this.calories = new ArrayList<Float>();
        in.readList(this.calories, List.class.getClassLoader());
        this.altitudes = new ArrayList<Float>();
        in.readList(this.altitudes, List.class.getClassLoader());
        this.cadences = new ArrayList<Float>();
        in.readList(this.cadences, List.class.getClassLoader());
        this.heartrates = new ArrayList<Float>();
        in.readList(this.heartrates, List.class.getClassLoader());
        this.speeds = new ArrayList<Float>();
        in.readList(this.speeds, List.class.getClassLoader());
        this.dates = new ArrayList<Date>();
        in.readList(this.dates, List.class.getClassLoader());
        this.distance = in.readFloat();
        this.duration = in.readString();
        this.calorie = in.readFloat();
        this.avgSpeed = in.readFloat();
        this.avgAltitude = in.readFloat();
        this.cadence = in.readFloat();
        this.heartrate = in.readFloat();
        this.hasData = in.readInt();
        // Read last, matching its position at the end of writeToParcel.
        this.earliestDate = in.readString();
    }

    public static final Creator<TravelData> CREATOR = new Creator<TravelData>() {
        @Override
        public TravelData createFromParcel(Parcel source) {
            return new TravelData(source);
        }

        @Override
        public TravelData[] newArray(int size) {
            return new TravelData[size];
        }
    };
}
