package com.zalteto.app.xiaoqi.bean.glass;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Sent to the glass on every connect: the phone time in milliseconds, the phone's Bluetooth name
 * and its SIM state (one of TelephonyManager.SIM_STATE_*).
 */
public class BluetoothDataSystem implements IBluetoothData {

    @JsonProperty("time")
    private long time;

    @JsonProperty("bluetooth_name")
    private String bluetoothName;

    @JsonProperty("sim_state")
    private int simState;

    public BluetoothDataSystem() {
    }

    @Override
    public String getType() {
        return IBluetoothDataType.System.getType();
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getBluetoothName() {
        return bluetoothName;
    }

    public void setBluetoothName(String bluetoothName) {
        this.bluetoothName = bluetoothName;
    }

    public int getSimState() {
        return simState;
    }

    public void setSimState(int simState) {
        this.simState = simState;
    }
}
