/*
 * Wraps a list of WifiItem under the JSON key list, tagged with the WifiList type; the list is
 * held as passed, not copied.
 */
package com.zalteto.app.xiaoqi.bean.glass;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class BluetoothDataWifiList implements IBluetoothData {

    @JsonProperty("list")
    private List<WifiItem> list;

    public BluetoothDataWifiList() {
    }

    public BluetoothDataWifiList(List<WifiItem> list) {
        this.list = list;
    }


    @Override
    public String getType() {
        return IBluetoothDataType.WifiList.getType();
    }

    public List<WifiItem> getList() {
        return list;
    }

    public void setList(List<WifiItem> list) {
        this.list = list;
    }
}
