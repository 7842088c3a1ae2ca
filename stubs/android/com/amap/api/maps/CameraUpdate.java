// Stand-in for AMap's com.amap.api.maps.CameraUpdate (AMap SDK is not served by any registry):
// a camera move, either to a centre and zoom or to fit a box with padding once the map has a size.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {

    final LatLng center;
    final float zoom;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLng center, float zoom, LatLngBounds bounds, int padding) {
        this.center = center;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera this move gives on a map of the given size in pixels. */
    CameraPosition resolve(int width, int height) {
        if (bounds == null) {
            return new CameraPosition(center, AMap.clampZoom(zoom));
        }
        double west = AMap.mercatorX(bounds.southwest.longitude, 0);
        double east = AMap.mercatorX(bounds.northeast.longitude, 0);
        double north = AMap.mercatorY(bounds.northeast.latitude, 0);
        double south = AMap.mercatorY(bounds.southwest.latitude, 0);
        double spanX = Math.max(east - west, 1e-9);
        double spanY = Math.max(south - north, 1e-9);
        double usableWidth = Math.max(width - 2 * padding, 1);
        double usableHeight = Math.max(height - 2 * padding, 1);
        float fitZoom = (float) (Math.log(Math.min(usableWidth / spanX, usableHeight / spanY)) / Math.log(2));
        LatLng middle = AMap.unprojectMercator((west + east) / 2, (north + south) / 2, 0);
        return new CameraPosition(middle, AMap.clampZoom(fitZoom));
    }
}
