/*
 * Describes one photo or video tied to a travel: where and when it was taken, a distance value,
 * glassPath/glassThumbPath and local file paths, and an attached Image. Jackson fills the
 * annotated fields from JSON. The object also passes between Android components as a Parcelable,
 * with writeToParcel and the Parcel constructor agreeing on field order. Timestamps are normalized
 * to seconds through TimeUtils on get and set. Equality rests only on the two glass paths, which
 * is why hashCode is a constant.
 */
package com.zalteto.app.xiaoqi.bean.travel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.ixletro.plus.tools.http.Json;

import com.amap.api.maps.model.LatLng;
import com.zalteto.app.xiaoqi.bean.image.Image;
import com.zalteto.app.xiaoqi.utils.tools.TimeUtils;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class TravelMedia implements Parcelable {
    /**
     * type holds one of these two codes; a new instance starts as TYPE_IMAGE, and isImage tests
     * for it.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    public enum Source {
        Glass,
        Local,
        QiNiu
    }

    protected Long localId;
    /**
     * source has no JSON key annotation and defaults to Glass; it is parcelled by enum ordinal.
     */
    protected Source source = Source.Glass;
    @JsonProperty("latitude")
    protected Double latitude;
    @JsonProperty("longitude")
    protected Double longitude;
    @JsonProperty("timestamp")
    protected Long time;
    @JsonProperty("distance")
    protected Float distance;

    private int type = TYPE_IMAGE;
    @JsonProperty("image")
    private String glassPath;
    @JsonProperty("image_thumb")
    private String glassThumbPath;
    @JsonProperty("pic")
    protected Image image;

    /**
     * The local paths carry no JSON annotation but are written to the parcel.
     */
    private String localPath, localThumbPath;
    @JsonIgnore
    private boolean isSelected = false;

    public TravelMedia() {
    }

    public TravelMedia(Image image) {
        super();
        this.image = image;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public Long getLocalId() {
        return localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Long getTime() {
        // Normalizes through TimeUtils.toSeconds and stores the result back, so time stays in
        // seconds even when the field was filled without setTime, as the Parcel constructor does.
        time = TimeUtils.toSeconds(time);
        return time;
    }

    public void setTime(Long time) {
        this.time = TimeUtils.toSeconds(time);
    }

    public Float getDistance() {
        return distance;
    }

    /**
     * Takes a primitive float, so this setter can never store null; only paths that write the
     * field directly, such as the Parcel constructor, can leave it null.
     */
    public void setDistance(float distance) {
        this.distance = distance;
    }

    public String getGlassPath() {
        return glassPath;
    }

    public void setGlassPath(String glassPath) {
        this.glassPath = glassPath;
    }

    public String getGlassThumbPath() {
        return glassThumbPath;
    }

    public void setGlassThumbPath(String glassThumbPath) {
        this.glassThumbPath = glassThumbPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalThumbPath(String localThumbPath) {
        this.localThumbPath = localThumbPath;
    }

    public String getLocalThumbPath() {
        return localThumbPath;
    }

    @JsonIgnore
    public LatLng getLocation() {
        // LatLng takes primitive doubles, so both latitude and longitude must be non-null here or
        // unboxing throws NullPointerException.
        return new LatLng(latitude, longitude);
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    @JsonIgnore
    public boolean isImage() {
        return type == TYPE_IMAGE;
    }

    @Override
    public String toString() {
        // Returns the JSON text produced by the shared Json helper.
        return Json.getInstance().toJson(this);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        boolean result = false;
        if (o != null && o instanceof TravelMedia) {
            TravelMedia t = (TravelMedia) o;
            // Equal only when the other's non-empty glassPath matches this one's, or its non-empty
            // glassThumbPath does. Local paths, ids and location are ignored, so two distinct media
            // with empty glass paths never compare equal.
            result = (!TextUtils.isEmpty(t.glassPath) && t.glassPath.equals(glassPath)) || (!TextUtils.isEmpty(t.glassThumbPath) && t.glassThumbPath.equals(glassThumbPath));
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Media may be equal through either glassPath or glassThumbPath, so no single path can be
        // hashed; a constant keeps hashCode consistent with equals.
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.localId);
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
        dest.writeValue(this.time);
        dest.writeValue(this.distance);
        dest.writeInt(this.type);
        dest.writeString(this.glassPath);
        dest.writeString(this.glassThumbPath);
        dest.writeParcelable(this.image, 0 );
        dest.writeString(this.localPath);
        dest.writeString(this.localThumbPath);
        // A null source is encoded as -1, otherwise as its ordinal, which ties stored parcels to
        // the current order of the Source constants.
        dest.writeInt(this.source == null ? -1 : this.source.ordinal());
    }

    protected TravelMedia(Parcel in) {
        this.localId = (Long) in.readValue(Long.class.getClassLoader());
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
        this.time = (Long) in.readValue(Long.class.getClassLoader());
        this.distance = (Float) in.readValue(Double.class.getClassLoader());
        this.type = in.readInt();
        this.glassPath = in.readString();
        this.glassThumbPath = in.readString();
        this.image = in.readParcelable(Image.class.getClassLoader());
        this.localPath = in.readString();
        this.localThumbPath = in.readString();
        int tmpSource = in.readInt();
        // Reverses the ordinal encoding: -1 restores null, and 2 gives QiNiu.
        this.source = tmpSource == -1 ? null : Source.values()[tmpSource];
    }

    public static final Parcelable.Creator<TravelMedia> CREATOR = new Parcelable.Creator<TravelMedia>() {
        // Android calls CREATOR to rebuild instances and arrays when unparcelling.
        public TravelMedia createFromParcel(Parcel source) {
            return new TravelMedia(source);
        }

        public TravelMedia[] newArray(int size) {
            return new TravelMedia[size];
        }
    };
}
