// Stand-in for AMap's com.amap.api.location.LocationManagerProxy (AMap SDK is not served by any
// registry). No positioning service exists here: fixes come from the host through the static
// setHostLocation(latitude, longitude) (Start's "location LAT LON" step) or setHostLocationError(code).
// Each fix goes, on the main thread, to every listener with a live request; a new request gets the
// latest fix at once. The city of a fix is the one of the nearest place of the stand-in place list
// (none farther than 80 km), as AMap's reverse lookup would tell.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {

    private static final List<LocationManagerProxy> ACTIVE = new ArrayList<>();
    private static AMapLocation latest;

    private final Context context;
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private boolean gpsEnabled;

    private LocationManagerProxy(Context context) {
        this.context = context;
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    /** Gives every requester a fix at the point (host hook). */
    public static void setHostLocation(double latitude, double longitude) {
        AMapLocation location = new AMapLocation("lbs");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(30f);
        location.setTime(System.currentTimeMillis());
        PoiItem nearest = PlaceList.nearest(latitude, longitude);
        if (nearest != null) {
            location.setCity(nearest.getCityName());
            location.setCityCode(nearest.getCityCode());
        }
        deliver(location);
    }

    /** Tells every requester that no fix could be had, with the given error code (host hook). */
    public static void setHostLocationError(int errorCode) {
        AMapLocation location = new AMapLocation("lbs");
        location.setAMapException(new AMapLocException(errorCode, "location failed"));
        deliver(location);
    }

    /** Forgets the latest fix and every request (host hook, e.g. between tests). */
    public static void clearHostLocation() {
        synchronized (ACTIVE) {
            latest = null;
            ACTIVE.clear();
        }
    }

    private static void deliver(AMapLocation location) {
        synchronized (ACTIVE) {
            if (location.getAMapException().getErrorCode() == AMapLocException.SUCCESS) {
                latest = location;
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            List<AMapLocationListener> targets = new ArrayList<>();
            synchronized (ACTIVE) {
                for (LocationManagerProxy proxy : ACTIVE) {
                    targets.addAll(proxy.listeners);
                }
            }
            for (AMapLocationListener listener : targets) {
                listener.onLocationChanged(location);
            }
        });
    }

    /**
     * Starts fixes for the listener. The provider, interval and minimum distance are kept by the
     * real service; here fixes arrive when the host gives them.
     */
    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        AMapLocation known;
        synchronized (ACTIVE) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
            if (!ACTIVE.contains(this)) {
                ACTIVE.add(this);
            }
            known = latest;
        }
        if (known != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                synchronized (ACTIVE) {
                    if (!listeners.contains(listener)) {
                        return;
                    }
                }
                listener.onLocationChanged(known);
            });
        }
    }

    public void setGpsEnable(boolean enabled) {
        gpsEnabled = enabled;
    }

    public void removeUpdates(AMapLocationListener listener) {
        synchronized (ACTIVE) {
            listeners.remove(listener);
        }
    }

    /** Ends every request of this proxy. */
    public void destroy() {
        synchronized (ACTIVE) {
            listeners.clear();
            ACTIVE.remove(this);
        }
    }
}
