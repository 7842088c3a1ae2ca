/*
 * Describes a photo or video on the glasses. It keeps a capture time, a media type, a selection
 * flag, and its own full and thumbnail URIs for both the local copy and the copy on the glasses.
 * It overrides the base Image URI accessors with its own fields, so its setters never touch
 * Image's private uri and thumbUri. Two instances are equal when they share a non-empty glass URI
 * or a non-empty URI. Parcelling writes the base Image state first and these fields after it.
 */
package com.zalteto.app.xiaoqi.bean.image;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalteto.app.xiaoqi.utils.tools.TimeUtils;

public class GlassImage extends Image implements Parcelable {
	private Long id;
	
	private String name;
	
	private Long time;
	
	private Integer type;
	
	private String uri;
	
	private String thumbUri;
	
	private String glassUri;
	
	private String glassThumbUri;
	
	private boolean isSelected = false;

	public static final int TYPE_IMAGE = 0;
	public static final int TYPE_VIDEO = 1;

	/**
	 * Only this constructor marks the source as File; the other two keep Image's default of Http.
	 */
	public GlassImage() {
		super();
		setSource(Source.File);
	}

	public GlassImage(Long id) {
		super();
		this.id = id;
	}

	public GlassImage(Long id, String name, Long time, Integer type, String uri, String thumbUri, String glassUri, String glassThumbUri) {
		super();
		this.id = id;
		this.name = name;
		this.time = time;
		this.type = type;
		this.uri = uri;
		this.thumbUri = thumbUri;
		this.glassUri = glassUri;
		this.glassThumbUri = glassThumbUri;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

    @Override
	public String getUri() {
		return uri;
	}

    @Override
	public void setUri(String uri) {
		this.uri = uri;
	}

    @Override
	public String getThumbUri() {
		return thumbUri;
	}

    @Override
	public void setThumbUri(String thumbUri) {
		this.thumbUri = thumbUri;
	}

	public String getGlassUri() {
		return glassUri;
	}

	public void setGlassUri(String glassUri) {
		this.glassUri = glassUri;
	}

	public String getGlassThumbUri() {
		return glassThumbUri;
	}

	public void setGlassThumbUri(String glassThumbUri) {
		this.glassThumbUri = glassThumbUri;
	}

	/**
	 * The extension check is case-sensitive. Only ".mp4" or ".MP4" returns TYPE_VIDEO, and every
	 * other name falls back to TYPE_IMAGE, including "clip.Mp4". A null name throws.
	 */
	public static int getType(String name) {
		if (name.endsWith(".png") || name.endsWith(".PNG") || name.endsWith(".jpg") || name.endsWith(".JPG")
				|| name.endsWith(".jpeg") || name.endsWith(".JPEG")) {
			return TYPE_IMAGE;
		}
		return name.endsWith(".mp4") || name.endsWith(".MP4") ? TYPE_VIDEO : TYPE_IMAGE;
	}

	public Long getTime() {
        // The stored value is passed through TimeUtils.toSeconds and written back. A time set by
        // the full constructor or read from a parcel is therefore converted on its first read,
        // just as setTime converts on write.
        time = TimeUtils.toSeconds(time);
		return time;
	}

	public void setTime(Long time) {
		this.time = TimeUtils.toSeconds(time);
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		// Matches when the other object's glassUri is non-empty and equals this one's, or the same
		// holds for uri. Either field alone decides, so a shared glassUri is enough even when the
		// uris differ. Two distinct images whose URIs are both empty never match.
		if(o != null && o instanceof GlassImage){
			GlassImage i = (GlassImage)o;
			if((!TextUtils.isEmpty(i.glassUri) && i.glassUri.equals(this.glassUri)) 
					|| (!TextUtils.isEmpty(i.uri) && i.uri.equals(this.uri))){
				return true;
			}
		}
		
		return false;
	}

	@Override
	public int hashCode() {
		// equals can match on either glassUri or uri alone, so no single field gives a hash that
		// stays consistent with it.
		return 0;
	}

//  Parcelable
	
	@Override
	public int describeContents() {
		return 0;
	}

    /**
     * super(in) must run first because writeToParcel writes Image's fields before these. readValue
     * is used for the Long and Integer fields so that nulls survive the round trip.
     */
    protected GlassImage(Parcel in) {
        super(in);
        id = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
        time = (Long) in.readValue(Long.class.getClassLoader());
        type = (Integer) in.readValue(Integer.class.getClassLoader());
        uri = in.readString();
        thumbUri = in.readString();
        glassUri = in.readString();
        glassThumbUri = in.readString();
        isSelected = in.readByte() != 0;
    }

    @Override
	public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
		// The boxed fields go through writeValue, which writes a type tag and accepts null,
		// matching readValue on the read side.
		dest.writeValue(id);
		dest.writeString(name);
		dest.writeValue(time);
		dest.writeValue(type);
		dest.writeString(uri);
		dest.writeString(thumbUri);
		dest.writeString(glassUri);
		dest.writeString(glassThumbUri);
		dest.writeByte(isSelected ? (byte)1 : (byte)0);
	}

	public static final Creator<GlassImage> CREATOR = new Creator<GlassImage>() {
		public GlassImage createFromParcel(Parcel in) {
			return new GlassImage(in);
		}

		public GlassImage[] newArray(int size) {
			return new GlassImage[size];
		}
	};
}
