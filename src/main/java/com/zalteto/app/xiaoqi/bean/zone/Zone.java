/*
 * Models one feed post, either a travel (type 1) or a dynamic (type 2), with its author,
 * description, comments, praises and upload state. A plain Zone keeps type-specific data in the
 * nested Detail. asZoneDynamic and asZoneTravel build the typed subclasses from it, while from,
 * fromZoneDynamic and fromZoneTravel flatten a subclass back into a plain Zone with a fresh
 * Detail. Jackson maps fields by their annotated keys, and Parcelable support writes and reads the
 * same fields in one fixed order that ZoneDynamic extends. Equality uses zoneId or localId, so
 * hashCode is constant.
 */
package com.zalteto.app.xiaoqi.bean.zone;

import android.os.Parcel;
import android.os.Parcelable;

import cn.ixletro.plus.tools.http.Json;

import com.zalteto.app.xiaoqi.bean.ListItemable;
import com.zalteto.app.xiaoqi.bean.image.Image;
import com.zalteto.app.xiaoqi.bean.user.Person;
import com.zalteto.app.xiaoqi.utils.tools.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class Zone implements Parcelable, Cloneable, ListItemable {
    /**
     * Raw codes stored in the type field; they match the ids carried by ZoneType.
     */
    public static final int TYPE_TRAVEL = 1;
    public static final int TYPE_DYNAMIC = 2;

    public enum ZoneType {
        /**
         * Each constant carries the numeric id that asZoneDynamic and asZoneTravel compare with
         * getType().
         */
        Travel(1), Dynamic(2);
        int id = 0;

        private ZoneType(int id) {
            this.id = id;
        }

        public int getTypeId() {
            return id;
        }
    }

    /**
     * Within this class, only Uploading changes behaviour, through isUploading(); zoneState is
     * parcelled by ordinal, so the order of constants matters.
     */
    public enum ZoneState {
        Uploading,
        UploadFail,
        Network,
    }

    @JsonProperty("local_id")
    private long localId = 0;
    @JsonProperty("zone_id")
    private long zoneId;
    @JsonProperty("datetime")
    private long time;
    @JsonProperty("person")
    private Person author;
    @JsonProperty("type")
    private int type;
    @JsonProperty("desc")
    private String description;
    @JsonProperty("detail")
    private Detail detail;
    @JsonProperty("comment")
    private List<Comment> comments = new ArrayList<>();
    /**
     * cmtNum is boxed and parcelled with writeValue, so a null set through setCommentNum survives
     * a parcel round trip.
     */
    @JsonProperty("comment_num")
    private Integer cmtNum = 0;
    @JsonProperty("praise_list")
    private List<Person> praises = new ArrayList<>();
    @JsonProperty("praise_num")
    private int praiseNum = 0;
    @JsonProperty("state")
    private ZoneState zoneState = ZoneState.Network;
    @JsonProperty("start_id")
    private long startId;


    @JsonIgnore
    private boolean isUploading = false;

    @JsonIgnore
    @Override
    public Long getItemId() {
        return startId;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public long getStartId() {
        return startId;
    }

    public void setStartId(long startId) {
        this.startId = startId;
    }

    public Zone() {

    }

    public long getZoneId() {
        return zoneId;
    }

    public void setZoneId(long zoneId) {
        this.zoneId = zoneId;
    }

    public long getTime() {
        // Normalizes the stored time to seconds on each read and keeps the result, which covers
        // values the Parcel constructor wrote without setTime.
        time = TimeUtils.toSeconds(time);
        return time;
    }

    public void setTime(long time) {
        this.time = TimeUtils.toSeconds(time);
    }

    public Person getAuthor() {
        return author;
    }

    public void setAuthor(Person author) {
        this.author = author;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Detail getDetail() {
        return detail;
    }

    public void setDetail(Detail content) {
        this.detail = content;
    }

    /**
     * Holds type-specific content: images for a dynamic post, and travelId, map image, duration,
     * distance, average speed and travelImages for a travel post. A new Detail starts with both
     * lists empty.
     */
    public static class Detail implements Parcelable {
        @JsonProperty("imgs")
        public List<Image> images;
        @JsonProperty("travel_id")
        public long travelId;
        @JsonProperty("travel_map")
        public Image travelMap;
        @JsonProperty("duration")
        public String duration;
        @JsonProperty("distance")
        public float distance;
        @JsonProperty("avg_speed")
        public float avgSpeed;

        @JsonProperty("item")
        public List<ZoneTravelImage> travelImages = new ArrayList<>();

        public Detail() {
            this.images = new ArrayList<>();
        }

        public List<Image> asImages() {
            return images;
        }

        /**
         * Copies only the travel summary fields; images, travelImages and post-level data such as
         * author and comments are left unset on the result.
         */
        public ZoneTravel asZoneTravel() {
            ZoneTravel result = new ZoneTravel();
            result.setAvgSpeed(avgSpeed);
            result.setTravelId(travelId);
            result.setTravelMap(travelMap);
            result.setDistance(distance);
            result.setDuration(duration);
            return result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(images);
            dest.writeLong(this.travelId);
            dest.writeParcelable(this.travelMap, flags);
            dest.writeString(this.duration);
            dest.writeFloat(this.distance);
            dest.writeFloat(this.avgSpeed);
            dest.writeTypedList(travelImages);
        }

        protected Detail(Parcel in) {
            this.images = in.createTypedArrayList(Image.CREATOR);
            this.travelId = in.readLong();
            this.travelMap = in.readParcelable(Image.class.getClassLoader());
            this.duration = in.readString();
            this.distance = in.readFloat();
            this.avgSpeed = in.readFloat();
            this.travelImages = in.createTypedArrayList(ZoneTravelImage.CREATOR);
        }

        public static final Creator<Detail> CREATOR = new Creator<Detail>() {
            public Detail createFromParcel(Parcel source) {
                return new Detail(source);
            }

            public Detail[] newArray(int size) {
                return new Detail[size];
            }
        };
    }

    public List<Comment> getComments() {
        // Lazily replaces a null list, which setComments or unparcelling can leave, so callers can
        // always add to the result.
        if (comments == null) {
            comments = new ArrayList<>();
        }
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public Integer getCommentNum() {
        // Reports the larger of the stored count and the loaded list size: cmtNum 7 with 3
        // comments gives 7, and cmtNum 0 with 2 comments gives 2.
        return Math.max(cmtNum, comments == null ? 0 : comments.size());
    }

    public void setCommentNum(Integer cmtNum) {
        this.cmtNum = cmtNum;
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public void addComment(Comment comment) {
        // Keeps the list and the counter in step: adding to a zone with cmtNum 4 makes it 5.
        if (comments == null) {
            comments = new ArrayList<>();
        }
        comments.add(comment);
        this.cmtNum++;
    }

    @JsonIgnore
    public boolean hasComments() {
        return comments != null && comments.size() > 0;
    }

    public List<Person> getPraises() {
        if (praises == null) {
            praises = new ArrayList<>();
        }
        return praises;
    }

    public void setPraises(List<Person> praises) {
        this.praises = praises;
    }

    @JsonIgnore
    public boolean isUploading() {
        return zoneState == ZoneState.Uploading;
    }

    public ZoneState getZoneState() {
        return zoneState;
    }

    public void setZoneState(ZoneState zoneState) {
        this.zoneState = zoneState;
    }

    @JsonIgnore
    public boolean hasPraises() {
        return praises != null && praises.size() > 0;
    }

    public static Zone from(Zone zone) {
        // Flattens a ZoneDynamic or ZoneTravel into a new plain Zone; any other Zone, or null, is
        // returned unchanged.
        if (zone instanceof ZoneDynamic)
            zone = fromZoneDynamic((ZoneDynamic) zone);
        else if (zone instanceof ZoneTravel)
            zone = fromZoneTravel((ZoneTravel) zone);
        return zone;
    }

    @JsonIgnore
    public ZoneDynamic asZoneDynamic() {
        // A ZoneDynamic always passes this check because its getType is final and returns
        // TYPE_DYNAMIC; a plain Zone passes only when its type is 2.
        if (getType() != ZoneType.Dynamic.getTypeId())
            return null;
        else {
            if (this instanceof ZoneDynamic) {
                return (ZoneDynamic) this;
            } else {
                // Needs a non-null detail. The images list is shared with this Detail by
                // reference, while comments and praises are copied into the result's own lists,
                // which hold the same entries.
                ZoneDynamic result = new ZoneDynamic();
                result.setAuthor(getAuthor());
                result.setLocalId(getLocalId());
                result.setZoneState(getZoneState());
                result.setDescription(getDescription());
                result.setImages(getDetail().images);
                result.setTime(getTime());
                result.setZoneId(getZoneId());
                result.getComments().addAll(getComments());
                result.getPraises().addAll(getPraises());
                return result;
            }
        }
    }


    public static Zone fromZoneDynamic(ZoneDynamic zoneDynamic) {
        if (zoneDynamic == null) return null;
        Zone zone = new Zone();
        zone.setLocalId(zoneDynamic.getLocalId());
        zone.setZoneState(zoneDynamic.getZoneState());
        zone.setAuthor(zoneDynamic.getAuthor());
        zone.setDescription(zoneDynamic.getDescription());
        zone.setZoneId(zoneDynamic.getZoneId());
        zone.setTime(zoneDynamic.getTime());
        zone.setType(ZoneType.Dynamic.getTypeId());
        zone.comments.addAll(zoneDynamic.getComments());
        zone.praises.addAll(zoneDynamic.getPraises());
        // The count is reset to the dynamic's loaded list size rather than its stored count, so 3
        // loaded comments give 3.
        zone.setCommentNum(zoneDynamic.getComments() == null ? 0 : zoneDynamic.getComments().size());

        Detail detail = new Detail();
        // The dynamic's image list goes into Detail.images by reference; the travel-specific
        // Detail fields keep their defaults.
        detail.images = zoneDynamic.getImages();
        zone.setDetail(detail);
        return zone;
    }

    @Override
    public String toString() {
        // Returns the text produced by the shared Json helper's toJson2.
        return Json.getInstance().toJson2(this);
    }

    @JsonIgnore
    public ZoneTravel asZoneTravel() {
        if (getType() != ZoneType.Travel.getTypeId())
            return null;
        else {
            if (this instanceof ZoneTravel) {
                return (ZoneTravel) this;
            } else {
                // Needs a non-null detail. travelImages become the ZoneTravel's images and
                // praiseNum is carried over, while comments and praises are copied into the
                // result's own lists.
                ZoneTravel result = new ZoneTravel();
                result.setAuthor(getAuthor());
                result.setZoneId(getZoneId());
                result.setTime(getTime());
                result.setLocalId(getLocalId());
                result.setZoneState(getZoneState());
                result.setDescription(getDescription());
                result.setAvgSpeed(getDetail().avgSpeed);
                result.setDistance(getDetail().distance);
                result.setDuration(getDetail().duration);
                result.setTravelId(getDetail().travelId);
                result.setTravelMap(getDetail().travelMap);
                result.setImages(getDetail().travelImages);
                result.setPraiseNum(getPraiseNum());
                result.getComments().addAll(getComments());
                result.getPraises().addAll(getPraises());
                return result;
            }
        }
    }

    public static Zone fromZoneTravel(ZoneTravel zoneTravel) {
        if (zoneTravel == null) return null;
        Zone zone = new Zone();
        zone.setZoneId(zoneTravel.getZoneId());
        zone.setAuthor(zoneTravel.getAuthor());
        zone.setLocalId(zoneTravel.getLocalId());
        zone.setZoneState(zoneTravel.getZoneState());
        zone.setDescription(zoneTravel.getDescription());
        zone.setZoneId(zoneTravel.getZoneId());
        zone.setTime(zoneTravel.getTime());
        zone.setType(ZoneType.Travel.getTypeId());
        // praiseNum is assigned straight to the field. The travel's getImages() must be non-null,
        // because its entries are added into the new Detail's travelImages.
        zone.praiseNum = zoneTravel.getPraiseNum();
        Detail detail = new Detail();
        detail.avgSpeed = zoneTravel.getAvgSpeed();
        detail.distance = zoneTravel.getDistance();
        detail.duration = zoneTravel.getDuration();
        detail.travelId = zoneTravel.getTravelId();
        detail.travelMap = zoneTravel.getTravelMap();
        detail.travelImages.addAll(zoneTravel.getImages());
        zone.getComments().addAll(zoneTravel.getComments());
        zone.getPraises().addAll(zoneTravel.getPraises());
        zone.setDetail(detail);
        return zone;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        boolean isEqual = false;
        if (o instanceof Zone) {
            Zone z = (Zone) o;
            // Equal when both share a non-zero zoneId, or both share a non-zero localId. Zero
            // means unassigned and matches only the same object. Example: zoneId 0 on both and
            // localId 5 on both gives equal through localId.
            isEqual = (z.zoneId != 0 && z.zoneId - this.zoneId == 0) || (z.localId != 0 && z.localId - this.localId == 0);
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        // Zones may be equal through either zoneId or localId, so no single id can be hashed;
        // a constant keeps hashCode consistent with equals.
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.localId);
        dest.writeLong(this.zoneId);
        dest.writeLong(this.time);
        dest.writeParcelable(this.author, flags);
        dest.writeInt(this.type);
        dest.writeString(this.description);
        dest.writeParcelable(this.detail, flags);
        dest.writeTypedList(comments);
        dest.writeValue(this.cmtNum);
        dest.writeTypedList(praises);
        dest.writeInt(this.praiseNum);
        // A null zoneState becomes -1, otherwise its ordinal, so reordering ZoneState breaks
        // parcels written before the change.
        dest.writeInt(this.zoneState == null ? -1 : this.zoneState.ordinal());
        dest.writeByte(this.isUploading ? (byte) 1 : (byte) 0);
        dest.writeLong(this.startId);
    }

    protected Zone(Parcel in) {
        this.localId = in.readLong();
        this.zoneId = in.readLong();
        this.time = in.readLong();
        this.author = in.readParcelable(Person.class.getClassLoader());
        this.type = in.readInt();
        this.description = in.readString();
        this.detail = in.readParcelable(Detail.class.getClassLoader());
        this.comments = in.createTypedArrayList(Comment.CREATOR);
        // cmtNum was written with writeValue, so it is read back the same way and may be null.
        this.cmtNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.praises = in.createTypedArrayList(Person.CREATOR);
        this.praiseNum = in.readInt();
        int tmpZoneState = in.readInt();
        // Reverses the ordinal encoding: -1 gives null, and 1 gives UploadFail.
        this.zoneState = tmpZoneState == -1 ? null : ZoneState.values()[tmpZoneState];
        this.isUploading = in.readByte() != 0;
        this.startId = in.readLong();
    }

    public static final Parcelable.Creator<Zone> CREATOR = new Parcelable.Creator<Zone>() {
        public Zone createFromParcel(Parcel source) {
            return new Zone(source);
        }

        public Zone[] newArray(int size) {
            return new Zone[size];
        }
    };
}
