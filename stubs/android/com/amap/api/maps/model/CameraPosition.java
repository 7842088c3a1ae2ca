// Stand-in for AMap's com.amap.api.maps.model.CameraPosition (AMap SDK is not served by any
// registry): the map centre and zoom level (Web Mercator, 256 px tiles: the world is 256 * 2^zoom
// pixels wide).
package com.amap.api.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
