/*
 * Carries one integer under the "state" key, and getType tags it with the SimState data type name.
 */
package com.zalteto.app.xiaoqi.bean.glass;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The phone's SIM state (one of TelephonyManager.SIM_STATE_*).
 */
public class BluetoothDataSIMState implements IBluetoothData {

    @JsonProperty("state")
    private int state;

    public BluetoothDataSIMState() {
    }

    @Override
    public String getType() {
        return IBluetoothDataType.SimState.getType();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
