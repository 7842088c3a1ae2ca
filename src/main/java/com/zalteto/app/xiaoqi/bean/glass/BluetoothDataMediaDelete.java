/*
 * Lists media to delete, as strings under the JSON key delete_list, tagged with the MediaDelete
 * type.
 */
package com.zalteto.app.xiaoqi.bean.glass;

import com.zalteto.app.xiaoqi.bean.image.GlassImage;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class BluetoothDataMediaDelete implements IBluetoothData {

    @JsonProperty("delete_list")
    private List<String> medias;

    public BluetoothDataMediaDelete() {
    }

    /**
     * Keeps only each image's glass URI; a null list leaves medias null, and an empty list gives
     * an empty list.
     */
    public BluetoothDataMediaDelete(List<GlassImage> medias) {
        if (medias!=null) {
            this.medias = new ArrayList<>();
            for (GlassImage img : medias) {
                this.medias.add(img.getGlassUri());
            }
        }
    }

    @Override
    public String getType() {
        return IBluetoothDataType.MediaDelete.getType();
    }

    public List<String> getMedias() {
        return medias;
    }

    public void setMedias(List<String> medias) {
        this.medias = medias;
    }
}
