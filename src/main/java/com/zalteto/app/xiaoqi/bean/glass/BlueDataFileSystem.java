package com.zalteto.app.xiaoqi.bean.glass;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Opens (STATE_OPEN) or closes (STATE_CLOSE) the glass media file server. The glass answers with a
 * state of this type.
 */
public class BlueDataFileSystem implements IBluetoothData {

    public static final int STATE_OPEN = 1;
    public static final int STATE_CLOSE = 2;

    @JsonProperty("state")
    private int state;

    public BlueDataFileSystem() {
    }

    public BlueDataFileSystem(int state) {
        this.state = state;
    }

    @Override
    public String getType() {
        return IBluetoothDataType.FILE_STSTEM.getType();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
