package com.zalteto.app.xiaoqi.bean.glass;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Asks the glass to take a new Bluetooth name. The glass answers with a state of this type.
 */
public class BluetoothDataRename implements IBluetoothData {

    @JsonProperty("name")
    private String name;

    public BluetoothDataRename() {
    }

    public BluetoothDataRename(String name) {
        this.name = name;
    }

    @Override
    public String getType() {
        return IBluetoothDataType.BluetoothRename.getType();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
