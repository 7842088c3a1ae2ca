/*
 * Carries a zone comment between JSON and Parcel forms. Jackson fills the fields from the
 * snake-case keys, and toString renders the object back as JSON. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them. The two Person fields travel as nested
 * Parcelables, so hasReply gives the same answer before and after a round trip.
 */
package com.zalteto.app.xiaoqi.bean.zone;

import android.os.Parcel;
import android.os.Parcelable;

import cn.ixletro.plus.tools.http.Json;

import com.zalteto.app.xiaoqi.bean.user.Person;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One comment on a zone: the author, the person it answers (none for a plain comment) and the
 * text. Read from the "comment" arrays of a zone, from get_zone_comment and from add_zone_comment.
 */
public class Comment implements Parcelable {
    @JsonProperty("id_comment")
    private long commentId;
    @JsonProperty("person")
    private Person author;
    /**
     * Stays null for a plain comment. hasReply checks only whether this is null, so any non-null
     * Person here, even one with no fields set, makes the comment count as a reply.
     */
    @JsonProperty("re_person")
    private Person reAuthor;
    @JsonProperty("content")
    private String content;
    @JsonProperty("datetime")
    private long time;

    public Comment() {
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public Person getAuthor() {
        return author;
    }

    public void setAuthor(Person author) {
        this.author = author;
    }

    public Person getReAuthor() {
        return reAuthor;
    }

    public void setReAuthor(Person reAuthor) {
        this.reAuthor = reAuthor;
    }

    /**
     * A comment answers another person when the server named one.
     */
    @JsonIgnore
    public boolean hasReply() {
        return reAuthor != null;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return Json.getInstance().toJson2(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.commentId);
        dest.writeParcelable(this.author, flags);
        dest.writeParcelable(this.reAuthor, flags);
        dest.writeString(this.content);
        dest.writeLong(this.time);
    }

    protected Comment(Parcel in) {
        this.commentId = in.readLong();
        // Person's class loader lets readParcelable find Person.CREATOR. Author and reAuthor are
        // read in the order they were written, and a null written for either comes back as null.
        this.author = in.readParcelable(Person.class.getClassLoader());
        this.reAuthor = in.readParcelable(Person.class.getClassLoader());
        this.content = in.readString();
        this.time = in.readLong();
    }

    /**
     * Android looks up this field by name when it rebuilds a Comment, including one nested inside
     * another Parcelable, so it must stay public, static and named CREATOR.
     */
    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
