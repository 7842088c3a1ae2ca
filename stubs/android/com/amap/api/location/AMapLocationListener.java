// Stand-in for AMap's com.amap.api.location.AMapLocationListener (AMap SDK is not served by any
// registry): receives the fixes a LocationManagerProxy request gives.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
