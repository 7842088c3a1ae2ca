/*
 * Carries one enable flag under the JSON key enable, tagged with the Tethering type; the
 * no-argument constructor leaves it false.
 */
package com.zalteto.app.xiaoqi.bean.glass;

import org.codehaus.jackson.annotate.JsonProperty;

public class BluetoothDataTethering implements IBluetoothData {

    @JsonProperty("enable")
    private boolean enable;

    public BluetoothDataTethering() {
    }

    public BluetoothDataTethering(boolean enable) {
        this.enable = enable;
    }

    @Override
    public String getType() {
        return IBluetoothDataType.Tethering.getType();
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
