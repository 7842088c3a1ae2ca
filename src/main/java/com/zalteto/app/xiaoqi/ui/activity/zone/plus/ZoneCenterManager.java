/*
 * Keeps each user's zone messages and zones in a single ZoneCenter object, stored in a disk cache
 * under a key built from the current user id. Every read loads a fresh copy from the cache, or an
 * empty center when nothing is stored. Every write loads the center, edits it and saves the whole
 * object back, so no copy is held between calls. Each save also posts this manager on RxBus,
 * tagged with the class's simple name, and resets FindFragment.flagVisible. Adds and updates find
 * existing entries through equals, so saving an entry that already matches replaces it in place.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone.plus;

import android.os.Parcel;
import android.os.Parcelable;

import cn.ixletro.plus.Logs;
import cn.ixletro.plus.tools.cache.DiskCacheProxy;
import cn.ixletro.plus.tools.http.Json;

import com.zalteto.app.xiaoqi.bean.image.Image;
import com.zalteto.app.xiaoqi.bean.zone.Zone;
import com.zalteto.app.xiaoqi.bean.zone.ZoneMessage;
import com.zalteto.app.xiaoqi.sp.UserSp;
import com.zalteto.app.xiaoqi.ui.activity.main.FindFragment;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class ZoneCenterManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ZoneCenterManager instance = null;
    public static ZoneCenterManager getInstance() {
        return instance == null ? (instance = new ZoneCenterManager()) : instance;
    }

    private String getCacheKey() {
        // Including the user id means that after a user switch, reads and writes go to a different
        // cache entry.
        return "ZoneCenter" + UserSp.getInstance().getUserId();
    }

    private ZoneCenter loadZoneCenter() {
        ZoneCenter center = DiskCacheProxy.getInstance().get3(getCacheKey(), ZoneCenter.class);
        // A missing cache entry yields an empty center, so callers get empty lists rather than a
        // null center.
        return center == null ? new ZoneCenter() : center;
    }

    private boolean saveZoneCenter(ZoneCenter zc) {
        // The event is posted before the cache write, and it is posted even when put later returns
        // false.
        RxBus.getInstance().post(this, ZoneCenterManager.class.getSimpleName());

        // 缓存已变化，重置发现页的提示标记
        FindFragment.flagVisible = false;

        return DiskCacheProxy.getInstance().put(getCacheKey(), zc);
    }


    /* Zone消息 */

    public List<ZoneMessage> getZoneMessages(){
        // The list comes from a freshly loaded copy, so changes to it are not stored unless they
        // go back through a save method.
        return loadZoneCenter().messages;
    }

    public boolean          saveZoneMessage(ZoneMessage message) {
        ZoneCenter zc = loadZoneCenter();
        // A message that equals a stored one is handed to updateZoneMessage, which reloads the
        // center and replaces that message.
        if (zc.messages.contains(message)) return updateZoneMessage(message);

        zc.messages.add(message);
        return saveZoneCenter(zc);
    }

    public boolean updateZoneMessage(ZoneMessage message) {
        ZoneCenter zc = loadZoneCenter();
        int index = zc.messages.indexOf(message);
        // If no stored message matches, nothing is saved and no event is posted.
        if (index < 0) return false;
        zc.messages.set(index, message);
        return saveZoneCenter(zc);
    }



    /* Zone足迹 */

    public List<Zone>   getZones() {
        // Besides the image sources set below, this is the same freshly loaded list; those source
        // changes persist only if a caller saves the list back.
        List<Zone> zones = loadZoneCenter().zones;
        // 如果已经拍照，但没有上传成功，并且下次加载之前已缓存到本地，那么就不需要重新下载图像了
        for (Zone z : zones) {
            if(z.getDetail() != null){
                if(z.getDetail().travelMap != null)
                    z.getDetail().travelMap.setSource(Image.Source.File);
                if(z.getDetail().images != null){
                    for(Image img:z.getDetail().images){
                        img.setSource(Image.Source.File);
                    }
                }
            }
        }
        return zones;
    }

    /**
     * 所有正在上传的标记为失败
     */
    public void         markUploadingAsFailed() {
        // The loaded zones, including the File source marks set by getZones, are written back in
        // full. For example, states [Uploading, Network] are saved as [UploadFail, Network].
        List<Zone> zones = getZones();
        for (Zone zone : zones) {
            if (zone.getZoneState() == Zone.ZoneState.Uploading) {
                zone.setZoneState(Zone.ZoneState.UploadFail);
            }
        }
        saveZones(zones);
    }

    public List<Zone>   getUploadingZones() {
        List<Zone> zones = getZones();
        // Filters the loaded copy in place; the cached list is unaffected.
        Iterator<Zone> iterator = zones.iterator();
        while(iterator.hasNext()){
            Zone z=iterator.next();
            if (z.getZoneState() != Zone.ZoneState.Uploading) iterator.remove();
        }
        return zones;
    }

    public List<Zone>   getFailedZones() {
        List<Zone> zones = getZones();
        Iterator<Zone> iterator = zones.iterator();
        while(iterator.hasNext()){
            Zone z=iterator.next();
            Logs.d(ZoneCenterManager.class.getSimpleName(), "getZonePushFailMessages " + z.toString());
            if (z.getZoneState() != Zone.ZoneState.UploadFail) iterator.remove();
        }
        return zones;
    }

    public boolean      saveZones(List<Zone> zones) {
        // Replaces the whole zone list with the caller's list and keeps the stored messages.
        return saveZoneCenter(loadZoneCenter().setZones(zones));
    }

    public boolean      saveZone(Zone zone) {
        ZoneCenter zc = loadZoneCenter();
        if (zc.zones.contains(zone)) return updateZone(zone);

        zc.zones.add(zone);
        return saveZoneCenter(zc);
    }

    public boolean      updateZone(Zone zone) {
        ZoneCenter zc = loadZoneCenter();
        int index = zc.zones.indexOf(zone);
        if (index < 0) return false;
        zc.zones.set(index, zone);
        return saveZoneCenter(zc);
    }

    public void         markAllZonesFailed() {
        ZoneCenter zc = loadZoneCenter();
        // An empty list returns without saving, so no event is posted.
        if (zc.zones.size() == 0) return;
        // Every zone is marked failed, whatever its state, including Network zones.
        for (Zone z : zc.zones) {
            z.setZoneState(Zone.ZoneState.UploadFail);
        }
        saveZoneCenter(zc);
    }

    public boolean      removeZone(Zone zone) {
        ZoneCenter zc = loadZoneCenter();
        // The && short-circuits: if the zone is not found, nothing is saved and no event is
        // posted.
        return zc.zones.remove(zone) && saveZoneCenter(zc);
    }

    public void clearZoneCenter() {
        // Writes an empty center instead of deleting the cache entry, and posts the change event
        // like any other save.
        saveZoneCenter(new ZoneCenter());
    }



    /* 容器 */

    static class ZoneCenter implements Parcelable {

        /**
         * Jackson property names for the two lists; toString serializes the center through Json.
         */
        @JsonProperty("messages")
        private List<ZoneMessage> messages;
        @JsonProperty("zones")
        private List<Zone> zones;

        public ZoneCenter() {
            super();
            // Both lists start empty, so a new center can be edited without null checks.
            messages    = new ArrayList<>();
            zones       = new ArrayList<>();
        }

        protected ZoneCenter(Parcel in) {
            // Reads messages, then zones, matching the order used in writeToParcel; the two orders
            // must stay the same.
            messages    = in.createTypedArrayList(ZoneMessage.CREATOR);
            zones       = in.createTypedArrayList(Zone.CREATOR);
        }

        public ZoneCenter setZones(List<Zone> zones) {
            // Stores the caller's list reference and returns this, so a call can be chained
            // straight into saveZoneCenter.
            this.zones = zones;
            return this;
        }

        @Override
        public String   toString() {
            return Json.getInstance().toJson2(this);
        }

        @Override
        public int	    describeContents() { return 0; }
        @Override
        public void	    writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(messages);
            dest.writeTypedList(zones);
        }

        public static final Parcelable.Creator<ZoneCenter> CREATOR = new Parcelable.Creator<ZoneCenter>() {
            // createFromParcel and newArray delegate to these helpers.
            public ZoneCenter readFromParcel(Parcel source) { return new ZoneCenter(source); }
            public ZoneCenter[] newZoneCenterArray(int size)     { return new ZoneCenter[size]; }
            @Override
            public ZoneCenter createFromParcel(Parcel source) { return readFromParcel(source); }
            @Override
            public ZoneCenter[] newArray(int size) { return newZoneCenterArray(size); }
        };
    }

}
