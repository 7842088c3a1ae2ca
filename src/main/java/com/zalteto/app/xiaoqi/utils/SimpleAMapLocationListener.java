package com.zalteto.app.xiaoqi.utils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

/**
 * An AMapLocationListener that ignores every fix; subclasses override what they need.
 */
public class SimpleAMapLocationListener implements AMapLocationListener {

    @Override
    public void onLocationChanged(AMapLocation location) {
    }
}
