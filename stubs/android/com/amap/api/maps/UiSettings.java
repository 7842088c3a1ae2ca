// Stand-in for AMap's com.amap.api.maps.UiSettings (AMap SDK is not served by any registry): the
// stand-in map draws no controls; the setting is kept.
package com.amap.api.maps;

public final class UiSettings {

    private boolean zoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
