/*
 * Base for request signatures. Subclasses start from baseParams, add their own fields, and pass
 * the map to computeSign. computeSign joins the values in ascending key order, appends the signing
 * secret and returns the MD5 of that string. The time field is shared state: call setTime before
 * sign() to fix the timestamp, otherwise the current clock is used.
 */
package com.zalteto.app.xiaoqi.http.sign;

import android.os.Build;

import cn.ixletro.plus.tools.DeviceHelper;
import cn.ixletro.plus.tools.encode.MD5;

import com.zalteto.app.xiaoqi.http.Http_Constants;
import com.zalteto.app.xiaoqi.utils.tools.TimeUtils;

import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeMap;

public abstract class Sign {

    /**
     * Zero means unset, and baseParams then takes System.currentTimeMillis().
     */
    private long time = 0L;

    abstract public String sign();


    protected TreeMap<String, Object> baseParams(){
        // String.compareTo gives natural order, so the base keys sort as aid, device_id,
        // device_type, ip, sid, time. Subclass keys slot in alphabetically, e.g. telephone lands
        // between sid and time.
        TreeMap<String, Object> treeMap = new TreeMap<>(new MapKeyComparator());
        treeMap.put("aid",Http_Constants.getClientType());
        treeMap.put("sid",Http_Constants.getApiVersion());
        treeMap.put("device_id", DeviceHelper.getDeviceId());
        treeMap.put("device_type", Build.MODEL);
        treeMap.put("ip",DeviceHelper.getHostIp());
        treeMap.put("time",time==0L?TimeUtils.toSeconds(System.currentTimeMillis()):TimeUtils.toSeconds(time));
        return treeMap;
    }

    public String computeSign(TreeMap<String, Object> map){
        String basisStr = "";
        // A null map yields the empty string without hashing.
        if(map == null)
            return basisStr;
        String key;
        // values joined with '|' in key order; null values are skipped
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            key = iterator.next();
            // Each non-null value is followed by a separator, while a null value adds nothing at
            // all. For example, {a=1, b=null, c=3} gives "1|3|" before the secret is appended.
            basisStr = basisStr + (map.get(key)==null?"":map.get(key).toString() + "|");
        }
        basisStr = basisStr + Http_Constants.getSignSecret();
        String md5Str = MD5.encode(basisStr);
        return md5Str;
    }

    /**
     * Returns this so calls chain, as in new CodeSign(t).setTime(x).sign().
     */
    public Sign setTime(long time){
        this.time = time;
        return this;
    }

    class MapKeyComparator implements Comparator<String> {
        @Override
        public int compare(String str1, String str2) {
            return str1.compareTo(str2);
        }
    }
}
