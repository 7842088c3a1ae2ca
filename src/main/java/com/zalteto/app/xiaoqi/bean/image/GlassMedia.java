package com.zalteto.app.xiaoqi.bean.image;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * One item of the glass file service's media list (GET /media/list), e.g.
 * {"path":"/sdcard/DCIM/Camera/IMG_1.jpg","creatTime":1704110400000}. The index is the item's
 * place in the current download queue and is not part of the list.
 */
public class GlassMedia {
    private String path;
    private Long creatTime;
    @JsonIgnore
    private int index;

    public GlassMedia() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Long getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(Long creatTime) {
        this.creatTime = creatTime;
    }

    /**
     * Photo or video, told by the file name as GlassImage.getType does.
     */
    @JsonIgnore
    public boolean isImage() {
        return GlassImage.getType(path) == GlassImage.TYPE_IMAGE;
    }

    @JsonIgnore
    public int getIndex() {
        return index;
    }

    @JsonIgnore
    public void setIndex(int index) {
        this.index = index;
    }
}
