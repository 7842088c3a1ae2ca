package com.zalteto.app.xiaoqi.bean.glass;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Tells the glass which user is signed in on the phone, so its travels carry that user id.
 */
public class BlueUserID implements IBluetoothData {

    @JsonProperty("user_id")
    private Long userId;

    public BlueUserID() {
    }

    public BlueUserID(Long userId) {
        this.userId = userId;
    }

    @Override
    public String getType() {
        return IBluetoothDataType.USERID.getType();
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
