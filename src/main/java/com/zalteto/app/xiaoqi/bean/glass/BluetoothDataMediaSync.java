/*
 * Carries a list of media strings under sync_list and a state flag, tagged with the MediaSync
 * type.
 */
package com.zalteto.app.xiaoqi.bean.glass;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class BluetoothDataMediaSync implements IBluetoothData {


    @JsonProperty("sync_list")
    private List<String> medias;

    @JsonProperty("state")
    private int state;//0:请求手机APP传送照片 1:通知眼镜手机APP传送照片完毕

    /**
     * Values for state; the no-argument constructor leaves state at 0, which is STATE_REQUEST.
     */
    public static final int STATE_REQUEST = 0;
    public static final int STATE_FINISH = 1;
    public BluetoothDataMediaSync(){

    }

    public BluetoothDataMediaSync(int state) {
        this.state = state;
    }

    /**
     * Sets STATE_REQUEST explicitly along with the list; the int constructor sets only state and
     * leaves medias null.
     */
    public BluetoothDataMediaSync(List<String> medias) {
        this.state = STATE_REQUEST;
        this.medias = medias;
    }

    @Override
    public String getType() {
        return IBluetoothDataType.MediaSync.getType();
    }

    public List<String> getMedias() {
        return medias;
    }

    public void setMedias(List<String> medias) {
        this.medias = medias;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
