package com.zalteto.libs.wlanhotspot.glass.bean;

import com.zalteto.libs.wlanhotspot.WLANBean;

/**
 * The data of a "sync_media" message: one file of a sync (path on the glass, time taken) and its
 * place in it (index of count). A count of 0 with no path says there is nothing new.
 */
public class GlassDataMedia extends WLANBean {
    private String path;
    private long time;
    private int count;
    private int index;

    public GlassDataMedia() {
    }

    public GlassDataMedia(String path, long time, int count, int index) {
        this.path = path;
        this.time = time;
        this.count = count;
        this.index = index;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
