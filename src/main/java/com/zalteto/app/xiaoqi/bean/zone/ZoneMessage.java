/*
 * Holds a notification about a zone: text content, the zone's id and type, a timestamp and a read
 * flag. The fields map from JSON keys and can be parcelled between Android components. A new
 * message takes the current time in milliseconds as both its time and its id, and equals and
 * hashCode rest on the id alone.
 */
package com.zalteto.app.xiaoqi.bean.zone;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class ZoneMessage implements Parcelable {
    @JsonProperty("content")
    private String content;
    @JsonProperty("zoneId")
    private long zoneId;
    @JsonProperty("type")
    private int zoneType;
    @JsonProperty("time")
    private long time;
    @JsonProperty("id")
    private long id;
    /**
     * isRead has no JSON key annotation but is parcelled as one byte.
     */
    private boolean isRead = false;

    public ZoneMessage() {
        time = System.currentTimeMillis();
        // Two messages created in the same millisecond get the same id and so compare equal unless
        // setId changes one of them.
        id = time;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getZoneId() {
        return zoneId;
    }

    public void setZoneId(long zoneId) {
        this.zoneId = zoneId;
    }

    public int getZoneType() {
        return zoneType;
    }

    public void setZoneType(int zoneType) {
        this.zoneType = zoneType;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match ZoneMessage(Parcel).
        dest.writeString(this.content);
        dest.writeLong(this.zoneId);
        dest.writeInt(this.zoneType);
        dest.writeLong(this.time);
        dest.writeLong(this.id);
        dest.writeByte(this.isRead ? (byte) 1 : (byte) 0);
    }

    protected ZoneMessage(Parcel in) {
        this.content = in.readString();
        this.zoneId = in.readLong();
        this.zoneType = in.readInt();
        this.time = in.readLong();
        this.id = in.readLong();
        this.isRead = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ZoneMessage> CREATOR = new Parcelable.Creator<ZoneMessage>() {
        public ZoneMessage createFromParcel(Parcel source) {
            return new ZoneMessage(source);
        }

        public ZoneMessage[] newArray(int size) {
            return new ZoneMessage[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof ZoneMessage) {
            // Content, zone, type and time are ignored; only the ids decide equality.
            result = ((ZoneMessage) o).id - this.id == 0;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR-ing its two halves, consistent with equals: id
        // 4294967297 has high half 1 and low half 1, so it hashes to 0.
        return (int) (id ^ (id >>> 32));
    }
}
