/*
 * Base model for an image: a full and a thumbnail URI, pixel size, a delete flag, where the image
 * comes from, and how far its loading has got. In JSON the URIs map to "img" and "img_thumb", and
 * source and loader state are left out. The Parcelable methods carry those two enums as ordinals.
 * copy merges another image's non-empty values into this one.
 */
package com.zalteto.app.xiaoqi.bean.image;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.ixletro.plus.tools.http.Json;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class Image implements Parcelable {
	

    public enum Source {
        File, Http;
    }

    public enum State {
        None, Loading, Success, Failure
    }
	
	/**
	 * candelete is not written to the parcel, so an unparcelled copy has it as false.
	 */
	public boolean isCandelete() {
		return candelete;
	}

	public void setCandelete(boolean candelete) {
		this.candelete = candelete;
	}

	@JsonProperty("img")
	private String uri;
	
	@JsonProperty("img_thumb")
	private String thumbUri;
	
	@JsonProperty("width")
	private int width;
	
	@JsonProperty("height")
	private int height;
	
	private boolean candelete;
	
	@JsonIgnore
	private Source source = Source.Http;
	
	@JsonIgnore
	private State loaderState = State.None;

	public Image() {
		super();
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getUri() {
		return this.uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getThumbUri() {
		return thumbUri;
	}

	public void setThumbUri(String thumbUri) {
		this.thumbUri = thumbUri;
	}

	public Source getSource() {
		return source;
	}

	public void setSource(Source source) {
		this.source = source;
	}

	public State getLoaderState() {
		return loaderState;
	}

	public void setLoaderState(State state) {
		this.loaderState = state;
	}

	/**
	 * A null loaderState, which comes back after unparcelling a -1, counts as neither loading nor
	 * loaded.
	 */
	@JsonIgnore
	public boolean isLoading() {
		return loaderState == State.Loading;
	}

	@JsonIgnore
	public boolean isLoaded() {
		return loaderState == State.Success;
	}
	
	@Override
	public String toString() {
		return Json.getInstance().toJson2(this);
	}
	
	public void copy(Image image) {
		// Only non-empty strings overwrite, so a partial update keeps known URIs. Source, loader
		// state and candelete are not copied.
		// The getters and setters, as GlassImage keeps its own uri fields.
		if (!TextUtils.isEmpty(image.getUri())) {
			setUri(image.getUri());
		}
		
		if (!TextUtils.isEmpty(image.getThumbUri())) {
			setThumbUri(image.getThumbUri());
		}
		
		// Reads the other image's fields directly and treats zero as unknown. For example, with
		// this width at 640, an incoming 0 keeps 640 and an incoming 800 replaces it.
		this.width = image.width == 0 ? this.width : image.width;
		this.height = image.height == 0 ? this.height : image.height;
	}

//  Parcelable
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uri);
		dest.writeString(thumbUri);
		dest.writeInt(width);
		dest.writeInt(height);
		// A null enum is written as -1, and the reader maps -1 back to null. Other values are
		// ordinals, so reordering the Source or State constants changes what parcelled data
		// decodes to.
		dest.writeInt(source == null ? -1 : source.ordinal());
		dest.writeInt(loaderState != null ? loaderState.ordinal() : -1);
	}

	/**
	 * The fields must be read in exactly the order writeToParcel writes them, because subclasses
	 * read their own fields right after these.
	 */
	protected Image(Parcel in) {
		this.uri = in.readString();
		this.thumbUri = in.readString();
		this.width = in.readInt();
		this.height = in.readInt();
		int tmpSource = in.readInt();
		this.source = tmpSource == -1 ? null : Source.values()[tmpSource];
		int tmpLoaderState = in.readInt();
		this.loaderState = tmpLoaderState == -1 ? null : State.values()[tmpLoaderState];
	}

	public static final Creator<Image> CREATOR = new Creator<Image>() {
		public Image createFromParcel(Parcel source) {
			return new Image(source);
		}

		public Image[] newArray(int size) {
			return new Image[size];
		}
	};
}
