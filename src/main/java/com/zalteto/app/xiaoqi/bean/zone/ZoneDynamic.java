/*
 * Typed form of a dynamic zone that keeps its images in its own field instead of in Zone.Detail.
 * The constructor and the final getType pin the type to TYPE_DYNAMIC, and item ids come from
 * zoneId. Parcelling writes every Zone field first and then the image list, and the Parcel
 * constructor reads them back in that same order.
 */
package com.zalteto.app.xiaoqi.bean.zone;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalteto.app.xiaoqi.bean.image.Image;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class ZoneDynamic extends Zone {
    @JsonProperty("imgs")
    private List<Image> images;

    @Override
    public Long getItemId() {
        return getZoneId();
    }

    @Override
    public final int getType() {
        return Zone.TYPE_DYNAMIC;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields must come first, because ZoneDynamic(Parcel) calls super(in)
        // before reading the images.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(images);
    }

    public ZoneDynamic() {
        // Also sets the inherited type field, because Zone.writeToParcel writes the field rather
        // than calling getType(); a parcelled copy therefore carries 2.
        setType(Zone.TYPE_DYNAMIC);
    }

    protected ZoneDynamic(Parcel in) {
        super(in);
        this.images = in.createTypedArrayList(Image.CREATOR);
    }

    public static final Parcelable.Creator<ZoneDynamic> CREATOR = new Parcelable.Creator<ZoneDynamic>() {
        public ZoneDynamic createFromParcel(Parcel source) {
            return new ZoneDynamic(source);
        }

        public ZoneDynamic[] newArray(int size) {
            return new ZoneDynamic[size];
        }
    };
}
