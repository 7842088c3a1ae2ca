/*
 * Pairs a device name string with an on/off flag; both are set by the two-argument constructor, or
 * left as null and false.
 */
package com.zalteto.app.xiaoqi.bean.glass;

public class AutoConnectedBlueDevice {

    public String blueDevice;
    public boolean isAuto;


    public AutoConnectedBlueDevice() {

    }

    public AutoConnectedBlueDevice(boolean isSwitchOn, String name) {
        isAuto = isSwitchOn;
        blueDevice = name;
    }
}
