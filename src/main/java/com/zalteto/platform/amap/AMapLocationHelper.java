/*
 * Wraps an AMap LocationManagerProxy. startLocation obtains the proxy, asks for "lbs" updates to
 * be delivered to the listener given at construction, and turns GPS on. The stop methods act only
 * after a start has created the proxy; both destroy it.
 */
package com.zalteto.platform.amap;

import android.content.Context;

import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

public class AMapLocationHelper {
    private Context context;
    private  LocationManagerProxy locationManager;
    private AMapLocationListener listener;
    public AMapLocationHelper(Context context, AMapLocationListener listener){
        this.context = context;
        this.listener = listener;
    }
    public void startLocation(int period){
        locationManager = LocationManagerProxy.getInstance(context);
        // period is passed as the second argument of the update request, and the no-argument
        // overload uses 1000.
        locationManager.requestLocationData("lbs",
                period, 10, listener);
        locationManager.setGpsEnable(true);
    }

    public void startLocation() {
        startLocation(1000);
    }
    public void stopLocation(){
        // Before any startLocation call the proxy is null, so stopping does nothing.
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
            locationManager.destroy();
        }
    }

    public void stopGps(){
        // This turns GPS off and destroys the proxy without removing the listener's updates.
        if (locationManager != null) {
            locationManager.setGpsEnable(false);
            locationManager.destroy();
        }
    }
}
