package com.zalteto.app.xiaoqi.bean.glass;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Acknowledgement of a message, both ways: stateType names the data_type it answers, success and
 * code give the outcome (code carries the glass error, e.g. for navigate), data an optional value
 * (the glass travel id when the phone acknowledges a travel).
 */
public class BluetoothDataState implements IBluetoothData {

    @JsonProperty("success")
    private boolean success;

    @JsonProperty("code")
    private int code;

    @JsonProperty("data")
    private String data;

    @JsonProperty("state_type")
    private String stateType;

    public BluetoothDataState() {
    }

    @Override
    public String getType() {
        return IBluetoothDataType.State.getType();
    }

    /**
     * True when this state answers a message of type t.
     */
    @JsonIgnore
    public boolean isRightStateType(IBluetoothDataType t) {
        return t.getType().equals(stateType);
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getStateType() {
        return stateType;
    }

    public void setStateType(String stateType) {
        this.stateType = stateType;
    }
}
