/*
 * Describes one recorded ride: summary figures, the track Points and the TravelMedia attachments.
 * Points and media exist in two forms, live lists and the JSON strings s_points and s_medias.
 * getPoints and getMedias parse the string when their list is empty, and getS_points and
 * getS_medias re-serialize a non-empty list. The long constructor sets only the strings, so the
 * lists are built on first access. The chart getters turn the points into per-point float arrays.
 * equals treats two rides as the same if either their local id or their server travelId matches,
 * which is why hashCode is constant. The parcel carries both forms.
 */
package com.zalteto.app.xiaoqi.bean.travel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.ixletro.plus.tools.http.Json;

import com.zalteto.app.xiaoqi.bean.ListItemable;
import com.zalteto.app.xiaoqi.sqlite.action.SQLiteActionFactory;
import com.zalteto.app.xiaoqi.utils.tools.TimeUtils;
import com.zalteto.app.xiaoqi.utils.tools.TravelDataUtils;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.type.TypeReference;

public class Travel implements Parcelable,ListItemable {
    /**
     * Values for state; isCreatedZone is true only for STATE_ZONE_CREATED.
     */
    public static final int STATE_ZONE_UNCREATE = 0;
    public static final int STATE_ZONE_CREATED = 1;
    @JsonProperty("state")
    private int state = STATE_ZONE_UNCREATE;

    @JsonProperty("user_id")
    private Long userId;
    /**
     * Kept out of JSON, but written to the parcel as a single byte.
     */
    @JsonIgnore
    private boolean isUploading = false;
    @JsonProperty("travel_id")
    private Long travelId;
    @JsonProperty("start_time")
    private Long startTime;        //开始时间
    @JsonProperty("end_time")
    private Long endTime;            //结束时间
    /**
     * The numeric durationLong and the text duration are stored separately; nothing here derives
     * one from the other.
     */
    @JsonProperty("durationLong")
    private Long durationLong;

    @JsonProperty("duration")
    private String duration; //骑行总时间
    @JsonProperty("month")
    private String month;
    @JsonProperty("distance")
    private Float distance;
    @JsonProperty("avg_speed")
    private Float avgSpeed;
    @JsonProperty("avg_cadence")
    private Float avgCadence;
    @JsonProperty("avg_heartrate")
    private Float avgHeartRate;
    @JsonProperty("calorie")
    private Float calorie;

    @JsonProperty("up_alt")
    private Float upAlt;

    /**
     * Unlike upAlt, downAlt is kept out of JSON; it defaults to 0 and is written last in the
     * parcel.
     */
    @JsonIgnore
    private Float downAlt = 0f;
    @JsonProperty("time")
    private Long time;

    public String getGlassImageThumbDir() {
        return glassImageThumbDir;
    }

    public void setGlassImageThumbDir(String glassImageThumbDir) {
        this.glassImageThumbDir = glassImageThumbDir;
    }

    @JsonProperty("image_thumb_dir")
    private String glassImageThumbDir;

    /**
     * JSON text forms of points and medias. They are filled by the long constructor, the parcel or
     * the getters below, and kept out of Jackson output.
     */
    @JsonIgnore
    private String s_points;
    @JsonIgnore
    private String s_medias;
    /**
     * Public, and serialized under the JSON key "id".
     */
    @JsonProperty("id")
    public Long localId;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Boolean getIsUploading() {
        return isUploading;
    }

    public void setIsUploading(boolean isUploading) {
        this.isUploading = isUploading;
    }

    public void setIsUploading(Boolean isUploading) {
        this.isUploading = isUploading;
    }

    public Long getDurationLong() {
        return durationLong;
    }

    public void setDurationLong(Long durationLong) {
        this.durationLong = durationLong;
    }

    public Long getLocalId() {
        return localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public Long getTravelId() {
        // Returns 0 when no server id is set. isUploaded reads the raw field and also requires a
        // value above 0.
        return travelId==null?0l:travelId;
    }

    public void setTravelId(Long travelId) {
        this.travelId = travelId;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Long getTime() {
        // Falls back to the raw endTime field, which is not passed through toSeconds here, and
        // then to 0. For example, with time null and endTime 1500, the result is 1500.
        return time==null?(endTime==null?0:endTime):time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Long getStartTime() {
        // Normalizes the stored value through TimeUtils.toSeconds and keeps the result, so reading
        // the start time also updates it; getEndTime does the same.
        return startTime = com.zalteto.app.xiaoqi.utils.tools.TimeUtils.toSeconds(startTime);
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime = com.zalteto.app.xiaoqi.utils.tools.TimeUtils.toSeconds(endTime);
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Float getDistance() {
        return distance == null ? 0 : distance;
    }

    public void setDistance(Float distance) {
        // These setters turn null into 0. Getters still check for null because the constructors
        // and the parcel can store null directly.
        this.distance = distance==null?0:distance;
    }

    public Float getAvgSpeed() {
        return avgSpeed==null?0:avgSpeed;
    }

    public void setAvgSpeed(Float avgSpeed) {
        this.avgSpeed = avgSpeed==null?0:avgSpeed;
    }

    public Float getAvgCadence() {
        return avgCadence==null?0:avgCadence;
    }

    public void setAvgCadence(Float avgCadence) {
        this.avgCadence = avgCadence==null?0:avgCadence;
    }

    public Float getAvgHeartRate() {
        return avgHeartRate==null?0:avgHeartRate;
    }

    public void setAvgHeartRate(Float avgHeartRate) {
        this.avgHeartRate = avgHeartRate==null?0:avgHeartRate;
    }

    public Float getCalorie() {
        return calorie==null?0:calorie;
    }

    public void setCalorie(Float calorie) {
        this.calorie = calorie==null?0:calorie;
    }

    public Float getUpAlt() {
        return upAlt==null?0:upAlt;
    }

    public void setUpAlt(Float upAlt) {
        this.upAlt = upAlt==null?0:upAlt;
    }
    public Float getDownAlt() {
        return downAlt==null?0:downAlt;
    }

    public void setDownAlt(Float downAlt) {
        this.downAlt = downAlt==null?0:downAlt;
    }
    @JsonProperty("points")
    private List<Point> points = new ArrayList<Point>();
    @JsonProperty("medias")
    private List<TravelMedia> medias = new ArrayList<TravelMedia>();;

    /** The chart arrays' source: the points, parsed from s_points if need be, or none. */
    private List<Point> pointsOrEmpty() {
        // getPoints returns null when points was set to null and s_points is empty.
        List<Point> parsed = getPoints();
        return parsed == null ? new ArrayList<Point>() : parsed;
    }

    @JsonIgnore
    public float[] getSpeeds(){
        // Each speed is passed through TravelDataUtils.roundToOneDecimal. The array has one entry
        // per point, and no points gives a zero-length array.
        List<Point> points = pointsOrEmpty();
        float[] mSpeeds = new float[points.size()];
        for (int i=0;i<points.size();i++){
            mSpeeds[i] = TravelDataUtils.roundToOneDecimal(points.get(i).getSpeed());
        }
        return mSpeeds;
    }
    @JsonIgnore
    public float[] getCadences() {
        List<Point> points = pointsOrEmpty();
        float [] mCadences = new float[points.size()];
        for (int i=0;i<points.size();i++){
         // Cadences are copied unrounded; Point.getCadence supplies 0 for a missing value.
         mCadences[i] = points.get(i).getCadence();
        }
        return mCadences;
    }
    @JsonIgnore
    public float[] getHeartRates() {
        List<Point> points = pointsOrEmpty();
        float [] hrs = new float[points.size()];
        for (int i=0;i<points.size();i++){
            // A point without a heart rate contributes 0, through Point.getHeartRate.
            hrs[i] = points.get(i).getHeartRate();
        }
        return hrs;
    }
    @JsonIgnore
    public float[] getAltitudes(){
        List<Point> points = pointsOrEmpty();
        float [] hrs = new float[points.size()];
        for (int i=0;i<points.size();i++){
            hrs[i] = points.get(i).getAltitude();
        }
        return hrs;
    }
    public String getMonth() {
        // Formats the month from the raw startTime field and caches it. If both month and
        // startTime are unset, the empty or null value is returned unchanged.
        if (TextUtils.isEmpty(month)) {
            if (startTime != null)
                month = TimeUtils.formatShortDate(startTime);
        }
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getS_points() {
        // Re-serializes on every call while points is non-empty, overwriting s_points. With no
        // points, it returns whatever string was last stored.
        if (points != null && points.size() > 0)
            s_points = Json.getInstance().toJson(points);
        return s_points;
    }

    public void setS_points(String s_points) {
        this.s_points = s_points;
    }

    public String getS_medias() {
        if (medias != null && medias.size() > 0)
            s_medias = Json.getInstance().toJson(medias);
        return s_medias;
    }

    public void setS_medias(String s_medias) {
        this.s_medias = s_medias;
    }

    public List<TravelMedia> getMedias() {
        // Parses only when the list is empty and text is present, then keeps the parsed list in
        // medias so later calls skip the parse.
        if ((medias == null || medias.size() == 0) && !TextUtils.isEmpty(s_medias)) {
            medias = Json.getInstance().fromJson(s_medias, new TypeReference<List<TravelMedia>>() {
            });
        }
        return medias;
    }

    public void setMedias(List<TravelMedia> medias) {
        this.medias = medias;
    }
    @JsonIgnore
    public List<TravelMedia> getImages() {
        List<TravelMedia> imgs = new ArrayList<>();
        // Goes through getMedias so media held only as s_medias text are parsed before filtering.
        if (getMedias()!=null&&getMedias().size()>0)
            for (TravelMedia media : getMedias()) {
                if (media.isImage())
                    imgs.add(media);
            }
        return imgs;
    }
    @JsonIgnore
    public void setImages(List<TravelMedia> images) {
        // Keeps every non-image media and drops the current images, then appends the new ones.
        // Passing null therefore removes all images, and images always end up after the other
        // media.
        List<TravelMedia> all = new ArrayList<>();
        if (getMedias() != null)
            for (TravelMedia media : getMedias()) {
                if (!media.isImage())
                    all.add(media);
            }
        if (images != null)
            all.addAll(images);
        this.medias = all;
    }
    public List<Point> getPoints() {
        // Same lazy parse as getMedias: s_points is read only when the list is empty, and the
        // parsed list replaces points.
        if ((points == null || points.size() == 0) && !TextUtils.isEmpty(s_points)) {
            points = Json.getInstance().fromJson(s_points, new TypeReference<List<Point>>() {
            });
        }
        return points;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }


    public static final String RXBUS_TAG_RECEIVED_TRAVEL = "RXBUS_TAG_RECEIVED_TRAVEL";
    public static final Parcelable.Creator<Travel> CREATOR = new Parcelable.Creator<Travel>() {
        @Override
        public Travel createFromParcel(Parcel source) {
            return new Travel(source);
        }

        @Override
        public Travel[] newArray(int size) {
            return new Travel[size];
        }
    };

    public void update() {
        // Persists this ride through the travel SQLite action.
        SQLiteActionFactory.getTravelAction().update(this);
    }
    @JsonIgnore
    public boolean isUploaded() {
        return (travelId != null && travelId > 0);
    }

    public Travel(Long localId) {
        this.localId = localId;
    }

    @Override
    public String toString() {
        return Json.getInstance().toJson2(this);
    }

    public Travel() {
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
    @JsonIgnore
    public boolean isCreatedZone(){
        return state == STATE_ZONE_CREATED?true:false;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o != null && o instanceof Travel) {
            Travel t = (Travel) o;
            // Unboxed subtraction compares the id values rather than the Long references. Matching
            // local ids are enough; otherwise the other ride's travelId must be non-zero and
            // equal. For example, localIds 5 and 5 match whatever their travelIds are.
            return ((t.localId != null && localId != null && t.localId - localId == 0) || (t.travelId != null && travelId != null && t.travelId!=0 && t.travelId - travelId == 0));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Travels may be equal through either localId or travelId, so no single id can be hashed;
        // a constant keeps hashCode consistent with equals.
        return 0;
    }

    /**
     * Sets the string forms of points and medias but leaves both lists empty, so the first
     * getPoints or getMedias call parses them. month and state keep their defaults.
     */
    public Travel(Long localId, Long travelId, Long use_id, Long time, Long start_time, Long end_time, Long durationLong, String duration, Float distance, Float avg_speed, Float avg_cadence, Float avg_heartrate, Float calorie, Float up_alt, Float down_alt, String s_points, String s_medias, String glassImageThumbDir, Boolean isUploading){
        this.localId = localId;
        this.travelId = travelId;
        this.userId = use_id;
        this.time = time;
        this.startTime = start_time;
        this.endTime = end_time;
        this.durationLong = durationLong;
        this.duration = duration;
        this.distance = distance;
        this.avgSpeed = avg_speed;
        this.avgCadence = avg_cadence;
        this.avgHeartRate = avg_heartrate;
        this.calorie = calorie;
        this.upAlt = up_alt;
        this.downAlt = down_alt;
        this.s_points = s_points;
        this.s_medias = s_medias;
        this.glassImageThumbDir = glassImageThumbDir;
        this.isUploading = isUploading;
    }
    @JsonIgnore
    @Override
    public Long getItemId() {
        // Returns the raw travelId, which can be null, unlike getTravelId.
        return travelId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes both the string and list forms. The order here must match Travel(Parcel) field
        // for field, including downAlt at the end.
        dest.writeString(this.s_points);
        dest.writeString(this.s_medias);
        dest.writeValue(this.userId);
        dest.writeValue(this.travelId);
        dest.writeValue(this.startTime);
        dest.writeValue(this.endTime);
        dest.writeValue(this.durationLong);
        dest.writeString(this.duration);
        dest.writeString(this.month);
        dest.writeValue(this.distance);
        dest.writeValue(this.avgSpeed);
        dest.writeValue(this.avgCadence);
        dest.writeValue(this.avgHeartRate);
        dest.writeValue(this.calorie);
        dest.writeValue(this.upAlt);
        dest.writeValue(this.time);
        dest.writeInt(this.state);
        dest.writeValue(this.localId);
        dest.writeString(this.glassImageThumbDir);
        dest.writeByte(isUploading ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.points);
        dest.writeTypedList(this.medias);
        dest.writeValue(this.downAlt);
    }

    protected Travel(Parcel in) {
        this.s_points = in.readString();
        this.s_medias = in.readString();
        this.userId = (Long) in.readValue(Long.class.getClassLoader());
        this.travelId = (Long) in.readValue(Long.class.getClassLoader());
        this.startTime = (Long) in.readValue(Long.class.getClassLoader());
        this.endTime = (Long) in.readValue(Long.class.getClassLoader());
        this.durationLong = (Long) in.readValue(Long.class.getClassLoader());
        this.duration = in.readString();
        this.month = in.readString();
        this.distance = (Float) in.readValue(Float.class.getClassLoader());
        this.avgSpeed = (Float) in.readValue(Float.class.getClassLoader());
        this.avgCadence = (Float) in.readValue(Float.class.getClassLoader());
        this.avgHeartRate = (Float) in.readValue(Float.class.getClassLoader());
        this.calorie = (Float) in.readValue(Float.class.getClassLoader());
        this.upAlt = (Float) in.readValue(Float.class.getClassLoader());
        this.time = (Long) in.readValue(Long.class.getClassLoader());
        this.state = in.readInt();
        this.localId = (Long) in.readValue(Long.class.getClassLoader());
        this.glassImageThumbDir = in.readString();
        this.isUploading = in.readByte() != 0;
        // Rebuilds the lists through the element types' CREATORs, so Point and TravelMedia must
        // keep their own parcel formats in step.
        this.points = in.createTypedArrayList(Point.CREATOR);
        this.medias = in.createTypedArrayList(TravelMedia.CREATOR);
        this.downAlt = (Float) in.readValue(Float.class.getClassLoader());
    }
}
