package com.zalteto.app.xiaoqi.bean.glass;

import com.zalteto.app.xiaoqi.bean.Location;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Starts a navigation on the glass from the start point to the end point. The glass answers with
 * a state of this type (code tells why it failed).
 */
public class BluetoothDataNavigate implements IBluetoothData {

    @JsonProperty("start_point")
    private Location startPoint;

    @JsonProperty("end_point")
    private Location endPoint;

    public BluetoothDataNavigate() {
    }

    @Override
    public String getType() {
        return IBluetoothDataType.Navigate.getType();
    }

    public Location getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(Location startPoint) {
        this.startPoint = startPoint;
    }

    public Location getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(Location endPoint) {
        this.endPoint = endPoint;
    }
}
