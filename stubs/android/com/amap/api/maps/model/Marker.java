// Stand-in for AMap's com.amap.api.maps.model.Marker (AMap SDK is not served by any registry):
// a marker on the stand-in map; changes redraw the map view.
package com.amap.api.maps.model;

public final class Marker {

    private final Runnable onChanged;
    private LatLng position;
    private final BitmapDescriptor icon;
    private boolean visible = true;
    private float rotateAngle;

    public Marker(MarkerOptions options, Runnable onChanged) {
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.onChanged = onChanged;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onChanged.run();
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        onChanged.run();
    }

    public boolean isVisible() {
        return visible;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }
}
