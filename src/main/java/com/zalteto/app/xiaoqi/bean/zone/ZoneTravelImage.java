/*
 * Holds one photo point on a travel record: its id, time, mileage, position, description and
 * image, plus comments, a comment count and praises from JSON. It also keeps an author and zone
 * id, which JSON skips but parcels carry. Getters normalize values on the way out: time goes
 * through TimeUtils.toSeconds, coordinates go through NumberUtils.round with 6, and the comment
 * and praise lists are recreated when null. Equality and hashing depend on id alone, so two items
 * with the same id match in lists and sets whatever their other fields hold.
 */
package com.zalteto.app.xiaoqi.bean.zone;

import android.os.Parcel;
import android.os.Parcelable;

import cn.ixletro.plus.tools.http.Json;

import com.zalteto.app.xiaoqi.bean.image.Image;
import com.zalteto.app.xiaoqi.bean.user.Person;
import com.zalteto.app.xiaoqi.utils.tools.NumberUtils;
import com.zalteto.app.xiaoqi.utils.tools.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class ZoneTravelImage implements Parcelable {
    @JsonProperty("id_pic")
    private long id;
    @JsonProperty("time")
    private long time;
    /**
     * Boxed numbers default to 0 rather than null, and the parcel code uses writeValue and
     * readValue for them, so a null set later survives a round trip.
     */
    @JsonProperty("mileage")
    private Float distance = 0f;
    @JsonProperty("latitude")
    private Double latitude = 0.0;
    @JsonProperty("longitude")
    private Double longitude = 0.0;
    @JsonProperty("desc")
    private String description = "";
    @JsonProperty("pic")
    private Image image;
    /**
     * Not read from or written to JSON, but kept across parcels.
     */
    @JsonIgnore
    private Person author;
    @JsonIgnore
    private long zoneId;
    @JsonProperty("comment")
    private List<Comment> comments = new ArrayList<>();
    @JsonProperty("comment_num")
    private Integer cmtNum = 0;
    @JsonProperty("praise_list")
    private List<Person> praises = new ArrayList<>();

    public ZoneTravelImage() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Stores the converted value back into the field before returning it, so this getter also
     * updates the object; a value set through setTime was already converted on the way in.
     */
    public long getTime() {
        return time = TimeUtils.toSeconds(time);
    }

    public void setTime(long time) {
        this.time = TimeUtils.toSeconds(time);
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String desc) {
        this.description = desc;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public ZoneTravelImage(Image image) {
        this.image = image;
    }

    public Person getAuthor() {
        return author;
    }

    public void setAuthor(Person author) {
        this.author = author;
    }

    public long getZoneId() {
        return zoneId;
    }

    public void setZoneId(long zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * Replaces a null list, which setComments(null) or a parcel written with no list can leave,
     * with a new empty list that then stays in the field.
     */
    public List<Comment> getComments() {
        if (this.comments == null) {
            this.comments = new ArrayList<>();
        }
        return this.comments;

    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public Integer getCmtNum() {
        return cmtNum;
    }

    public void setCmtNum(Integer cmtNum) {
        this.cmtNum = cmtNum;
    }

    public List<Person> getPraises() {
        if (this.praises == null) {
            this.praises = new ArrayList<>();
        }
        return this.praises;
    }

    public void setPraises(List<Person> praises) {
        this.praises = praises;
    }

    /**
     * Only the returned value is rounded; the stored latitude keeps full precision, and that
     * unrounded value is what writeToParcel sends.
     */
    public Double getLatitude() {
        return NumberUtils.round(latitude, 6);
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return NumberUtils.round(longitude, 6);
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void addComment(Comment comment) {
        this.comments.add(comment);
    }

    @Override
    public String toString() {
        return Json.getInstance().toJson2(this);
    }

    @Override
    public boolean equals(Object o) {
        // Compares only the ids, so a new item with the default id 0 equals any other item whose
        // id is 0.
        return o != null && o instanceof ZoneTravelImage && ((ZoneTravelImage) o).id - this.id == 0;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high half into its low half, which keeps
        // it consistent with equals; for id 2^32 + 5 the high half is 1, and 1 XOR 5 gives 4.
        return (int) (id ^ (id >>> 32));
    }

    ///////////////////////// parcelable /////////////////////////
    public static final Creator<ZoneTravelImage> CREATOR = new Creator<ZoneTravelImage>() {
        @Override
        public ZoneTravelImage createFromParcel(Parcel source) {
            return new ZoneTravelImage(source);
        }

        @Override
        public ZoneTravelImage[] newArray(int size) {
            return new ZoneTravelImage[size];
        }
    };

    /**
     * Reads fields in the same order writeToParcel writes them; readValue returns the boxed Float,
     * Double and Integer values, including null.
     */
    protected ZoneTravelImage(Parcel in) {
        id = in.readLong();
        time = in.readLong();
        distance = (Float) in.readValue(Float.class.getClassLoader());
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
        description = in.readString();
        image = in.readParcelable(Image.class.getClassLoader());
        author = in.readParcelable(Person.class.getClassLoader());
        zoneId = in.readLong();
        comments = in.createTypedArrayList(Comment.CREATOR);
        cmtNum = (Integer) in.readValue(Integer.class.getClassLoader());
        praises = in.createTypedArrayList(Person.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(time);
        dest.writeValue(distance);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeString(description);
        dest.writeParcelable(image, 0);
        dest.writeParcelable(author, 0);
        dest.writeLong(zoneId);
        dest.writeTypedList(comments);
        dest.writeValue(cmtNum);
        dest.writeTypedList(praises);
    }
}
