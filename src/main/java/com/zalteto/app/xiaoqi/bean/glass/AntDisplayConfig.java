/*
 * Picks which two ANT readings are shown on the left and right of a display, storing each as the
 * index of an AntDisplayType. The same pair of ints travels as JSON under left and right and as a
 * Parcel, and getByIndex turns a stored index back into its type.
 */
package com.zalteto.app.xiaoqi.bean.glass;

import com.zalteto.app.xiaoqi.R;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class AntDisplayConfig implements Parcelable {

    public static final String TIMER_DEFAULT = "timer";

    /**
     * The no-argument constructor overwrites these initializers, so a new instance starts with
     * HeartRate on the left and Distance on the right.
     */
    @JsonProperty("left")
    private int leftType =                  AntDisplayType.Cadence.getIndex();
    @JsonProperty("right")
    private int rightType =                 AntDisplayType.Distance.getIndex();

    public AntDisplayConfig() {
        leftType = AntDisplayType.HeartRate.getIndex();
        rightType = AntDisplayType.Distance.getIndex();
    }

    public int getRightType() {return rightType;  }

    public void setRightType(int rightType) {  this.rightType = rightType;  }

    public int getLeftType() {  return leftType;  }

    public void setLeftType(int leftType) { this.leftType = leftType; }

    /**
     * Builds a new list on each call, in an order that differs from the enum's index order:
     * Cadence, Distance, HeartRate, Speed.
     */
    public static List<AntDisplayType> getConfigs() {
        List<AntDisplayType> configs = new ArrayList<>();
        configs.add(AntDisplayType.Cadence);
        configs.add(AntDisplayType.Distance);
        configs.add(AntDisplayType.HeartRate);
        configs.add(AntDisplayType.Speed);
        return configs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AntDisplayConfig> CREATOR = new Creator<AntDisplayConfig>() {
        @Override
        public AntDisplayConfig createFromParcel(Parcel source) {
            return new AntDisplayConfig(source);
        }

        @Override
        public AntDisplayConfig[] newArray(int size) {
            return new AntDisplayConfig[size];
        }
    };


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor below, which reads leftType first and
        // rightType second.
        dest.writeInt(leftType);
        dest.writeInt(rightType);
    }

    protected AntDisplayConfig(Parcel in) {
        leftType = in.readInt();
        rightType = in.readInt();
    }


    public enum AntDisplayType {
        // second value is the string resource id of the display name
        HeartRate(0, R.string.ant_heart_rate),
        Speed(1, R.string.ant_speed),
        Distance(2, R.string.ant_distance),
        Cadence(3, R.string.ant_cadence);
        private int index;
        private int strResId;

        private AntDisplayType(int index, int strResId){
            this.index = index;
            this.strResId = strResId;
        }

        public int getIndex() {
            return index;
        }

        public int getNameStrResId() {
            return strResId;
        }
        /**
         * Linear search over all values; for example, index 3 gives Cadence, while an index with
         * no match, such as 7, gives null.
         */
        public static AntDisplayType getByIndex(int index){
            AntDisplayType[] arr = AntDisplayType.values();
            for (AntDisplayType t:arr){
                if(t.getIndex()==index){
                    return t;
                }
            }
            return null;
        }
    }
}
