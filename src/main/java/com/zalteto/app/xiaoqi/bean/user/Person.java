/*
 * Moves a user between server JSON and Android Parcels. Jackson fills the fields from the keys
 * given, and toString turns the object back into JSON. writeToParcel and the Parcel constructor
 * handle the seven fields in one fixed order that both must keep. The nullable fields use Parcel
 * calls that keep null, so an unset gender, weight or avatar is still unset after a round trip.
 */
package com.zalteto.app.xiaoqi.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import cn.ixletro.plus.tools.http.Json;

import com.zalteto.app.xiaoqi.bean.image.Image;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A user as the server describes one (login reply, zone authors, praisers). Everything but the
 * uid starts null, so a profile update sends only the fields that were set.
 */
public class Person implements Parcelable {
    @JsonProperty("uid")
    private long uid;
    @JsonProperty("nickname")
    private String nickName;
    @JsonProperty("user_avatar")
    private Image avatar;
    @JsonProperty("gender")
    private Integer sex;
    @JsonProperty("birthday")
    private String birthday;
    @JsonProperty("weight")
    private Float weight;
    @JsonProperty("introduce")
    private String introduce;

    public Person() {
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Image getAvatar() {
        return avatar;
    }

    public void setAvatar(Image avatar) {
        this.avatar = avatar;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public Float getWeight() {
        return weight;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    /**
     * The same user whatever the other fields hold.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Person && ((Person) o).uid == uid;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid into an int the way Long.hashCode does, so equal uids give equal
        // hashes. For example, uid 5 gives 5, and uid 4294967297 (high word 1, low word 1) XORs to
        // 4294967296, whose low 32 bits give 0.
        return (int) (uid ^ (uid >>> 32));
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
        dest.writeLong(this.uid);
        dest.writeString(this.nickName);
        // A null avatar is written as a null Parcelable and read back as null; otherwise Image
        // must be Parcelable with its own CREATOR.
        dest.writeParcelable(this.avatar, flags);
        // writeValue tags the boxed Integer with its type, or writes a null marker, so a null
        // gender is read back as null rather than 0. Weight below works the same way.
        dest.writeValue(this.sex);
        dest.writeString(this.birthday);
        dest.writeValue(this.weight);
        dest.writeString(this.introduce);
    }

    protected Person(Parcel in) {
        this.uid = in.readLong();
        this.nickName = in.readString();
        // Image's class loader is what lets readParcelable find Image.CREATOR when another
        // component reads the Parcel.
        this.avatar = in.readParcelable(Image.class.getClassLoader());
        this.sex = (Integer) in.readValue(Integer.class.getClassLoader());
        this.birthday = in.readString();
        this.weight = (Float) in.readValue(Float.class.getClassLoader());
        this.introduce = in.readString();
    }

    public static final Creator<Person> CREATOR = new Creator<Person>() {
        public Person createFromParcel(Parcel source) {
            return new Person(source);
        }

        public Person[] newArray(int size) {
            return new Person[size];
        }
    };
}
