/*
 * Holds one travel record shown as a zone item. It carries travel stats (id, map image, duration,
 * distance, average speed), per-point images, and a share title and link, while the Zone
 * superclass keeps the zone fields. Jackson maps the JSON keys named in each annotation. The
 * Parcelable code writes the superclass fields first and then these fields in a fixed order, which
 * the parcel constructor reads back. copy merges another record into this one, and asTravel and
 * fromTravel convert to and from Travel carrying only the four stat fields.
 */
package com.zalteto.app.xiaoqi.bean.zone;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalteto.app.xiaoqi.bean.image.Image;
import com.zalteto.app.xiaoqi.bean.travel.Travel;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class ZoneTravel extends Zone {
    @JsonProperty("travel_id")
    private long travelId;
    @JsonProperty("travel_map")
    private Image travelMap;
    @JsonProperty("duration")
    private String duration = "";
    @JsonProperty("distance")
    private float distance;
    @JsonProperty("avg_speed")
    private float avgSpeed;
    /**
     * Starts as an empty list, and copy refills this same list object in place rather than
     * replacing it.
     */
    @JsonProperty("item")
    private List<ZoneTravelImage> images = new ArrayList<>();

    /**
     * 分享标题
     */
    @JsonProperty("page_title")
    private String shareTitle;

    /**
     * 分享链接
     */
    @JsonProperty("share_page")
    private String shareUrl;


    /**
     * The list item id is the zone id, not travelId.
     */
    @Override
    public Long getItemId() {
        return getZoneId();
    }

    /**
     * Type 1 is set on the superclass here, but getType below is final and returns 1 whatever was
     * stored, so neither a subclass nor a later setType call changes the reported type.
     */
    public ZoneTravel() {
        setType(1);
    }

    @Override
    public final int getType() {
        return 1;
    }

    public long getTravelId() {
        return travelId;
    }

    public void setTravelId(long travelId) {
        this.travelId = travelId;
    }

    public Image getTravelMap() {
        return travelMap;
    }

    public void setTravelMap(Image travelMap) {
        this.travelMap = travelMap;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public List<ZoneTravelImage> getImages() {
        return images;
    }

    public void setImages(List<ZoneTravelImage> images) {
        this.images = images;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Merges another record into this one. Most fields are taken only when the source has a value,
     * so a source with avgSpeed 0, distance 0, time 0, travelId 0, an empty description, or a null
     * author or map leaves the current value in place. Duration, share title and link, and the
     * comment and praise counts and lists are always overwritten, even with null or zero. A null
     * source changes nothing.
     */
    public void copy(ZoneTravel travel) {
        if (travel == null) {
            return;
        }
        if (travel.getImages() != null) {
            // Clears and refills the existing list, so a caller already holding the list from
            // getImages sees the new contents.
            images.clear();
            images.addAll(travel.getImages());
        }

        if (travel.getAuthor() != null) {
            setAuthor(travel.getAuthor());
        }

        if (travel.getAvgSpeed() != 0) {
            setAvgSpeed(travel.getAvgSpeed());
        }

        if (!TextUtils.isEmpty(travel.getDescription())) {
            setDescription(travel.getDescription());
        }
        if (travel.getDistance() != 0) {
            setDistance(travel.getDistance());
        }

        setDuration(travel.getDuration());

        if (travel.getTime() != 0) {
            setTime(travel.getTime());
        }

        if (travel.getTravelId() != 0) {
            setTravelId(travel.getTravelId());
        }

        if (travel.getTravelMap() != null) {
            setTravelMap(travel.getTravelMap());
        }

        setShareTitle(travel.getShareTitle());
        setShareUrl(travel.getShareUrl());


        setCommentNum(travel.getCommentNum());
        setComments(travel.getComments());
        setPraiseNum(travel.getPraiseNum());
        setPraises(travel.getPraises());
    }

    /**
     * Builds a Travel from the four stat fields; its state is 0 when this item has zone id 0 and 1
     * otherwise.
     */
    public Travel asTravel() {
        Travel travel = new Travel();
        travel.setDistance(this.distance);
        travel.setTravelId(this.travelId);
        travel.setDuration(this.duration);
        travel.setAvgSpeed(this.avgSpeed);
        travel.setState(getZoneId() == 0 ? 0 : 1);
        return travel;
    }

    /**
     * Returns null for a null input; otherwise it returns a new item of type 1 with only travelId,
     * distance, duration and avgSpeed set, so the zone id, images and share fields stay at their
     * defaults.
     */
    public static ZoneTravel fromTravel(Travel travel) {
        if (travel == null) {
            return null;
        }
        ZoneTravel zoneTravel = new ZoneTravel();
        zoneTravel.setTravelId(travel.getTravelId());
        zoneTravel.setDistance(travel.getDistance());
        zoneTravel.setDuration(travel.getDuration());
        zoneTravel.setAvgSpeed(travel.getAvgSpeed());
        return zoneTravel;
    }


    ///////////////////////// parcelable /////////////////////////
    public static final Parcelable.Creator<ZoneTravel> CREATOR = new Parcelable.Creator<ZoneTravel>() {
        @Override
        public ZoneTravel createFromParcel(Parcel source) {
            return new ZoneTravel(source);
        }

        @Override
        public ZoneTravel[] newArray(int size) {
            return new ZoneTravel[size];
        }
    };


    /**
     * Reads the superclass fields first, then these fields in exactly the order writeToParcel
     * writes them; changing only one of the two orders corrupts every field read after the change.
     */
    protected ZoneTravel(Parcel in) {
        super(in);

        travelId = in.readLong();
        travelMap = in.readParcelable(Image.class.getClassLoader());
        duration = in.readString();
        distance = in.readFloat();
        avgSpeed = in.readFloat();
        images = in.createTypedArrayList(ZoneTravelImage.CREATOR);
        shareTitle = in.readString();
        shareUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(travelId);
        dest.writeParcelable(travelMap, flags);
        dest.writeString(duration);
        dest.writeFloat(distance);
        dest.writeFloat(avgSpeed);
        dest.writeTypedList(images);
        dest.writeString(shareTitle);
        dest.writeString(shareUrl);
    }
}
