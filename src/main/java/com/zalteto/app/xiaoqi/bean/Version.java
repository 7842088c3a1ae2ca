/*
 * Keeps the release data in three forms: Jackson fills the fields from the snake-case keys,
 * toString renders the object as JSON, and the Parcelable part lets it pass between Android
 * components. writeToParcel and the Parcel constructor must handle the seven fields in the same
 * order and with matching types, because a Parcel carries no field names. A new field has to go in
 * at the same place in both.
 */
package com.zalteto.app.xiaoqi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.ixletro.plus.tools.http.Json;

import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataLauncher;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The newest release as the version file describes it: the app's version and download, and the
 * glasses' launcher releases. toString() is its JSON, which VersionSp stores and reads back.
 */
public class Version implements Parcelable {
    @JsonProperty("version_code")
    private int versionCode;
    @JsonProperty("version")
    private String version;
    @JsonProperty("size")
    private String size;
    @JsonProperty("desc")
    private String desc;
    @JsonProperty("download")
    private String downloadUri;
    @JsonProperty("launcher")
    private List<BluetoothDataLauncher> launcher;
    @JsonProperty("has_new_version")
    private boolean hasNewVersion;

    public Version() {
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDownloadUri() {
        return downloadUri;
    }

    public void setDownloadUri(String downloadUri) {
        this.downloadUri = downloadUri;
    }

    public List<BluetoothDataLauncher> getLauncher() {
        return launcher;
    }

    public void setLauncher(List<BluetoothDataLauncher> launcher) {
        this.launcher = launcher;
    }

    public boolean isHasNewVersion() {
        return hasNewVersion;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

    @Override
    public String toString() {
        return Json.getInstance().toJson2(this);
    }

    @Override
    public int describeContents() {
        // No special objects such as file descriptors are written, so no content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.versionCode);
        dest.writeString(this.version);
        dest.writeString(this.size);
        dest.writeString(this.desc);
        dest.writeString(this.downloadUri);
        // writeTypedList writes -1 for a null list, and createTypedArrayList turns that back into
        // null, so a missing launcher list stays null rather than becoming empty.
        dest.writeTypedList(this.launcher);
        // The flag is written as a single byte, 1 for true and 0 for false, and the constructor
        // reads any non-zero byte back as true.
        dest.writeByte(this.hasNewVersion ? (byte) 1 : (byte) 0);
    }

    protected Version(Parcel in) {
        this.versionCode = in.readInt();
        this.version = in.readString();
        this.size = in.readString();
        this.desc = in.readString();
        this.downloadUri = in.readString();
        // BluetoothDataLauncher.CREATOR builds each element, so that class must stay Parcelable,
        // with its own read order matching its write order.
        this.launcher = in.createTypedArrayList(BluetoothDataLauncher.CREATOR);
        this.hasNewVersion = in.readByte() != 0;
    }

    /**
     * Android looks up this field by name when it unparcels a Version, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<Version> CREATOR = new Creator<Version>() {
        public Version createFromParcel(Parcel source) {
            return new Version(source);
        }

        public Version[] newArray(int size) {
            return new Version[size];
        }
    };
}
