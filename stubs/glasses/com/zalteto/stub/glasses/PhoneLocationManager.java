// The phone's location service for an app that targets Android 5.1 (as this app does): on a phone
// such an app may still register a GpsStatus listener, while Robolectric's location shadow refuses
// it on every Android above 11. Everything else is Robolectric's shadow. Used through
// @Config(shadows = PhoneLocationManager.class) by the host (Start) and the glass tests.
package com.zalteto.stub.glasses;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.LinkedHashSet;
import java.util.Set;

@Implements(LocationManager.class)
public class PhoneLocationManager extends ShadowLocationManager {

    private final Set<GpsStatus.Listener> gpsStatusListeners = new LinkedHashSet<>();

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        synchronized (gpsStatusListeners) {
            gpsStatusListeners.add(listener);
        }
        return true;
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        synchronized (gpsStatusListeners) {
            gpsStatusListeners.remove(listener);
        }
    }
}
