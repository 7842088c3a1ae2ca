/*
 * Keeps one wrapper per Profile, creating the A2DP and headset wrappers up front. It connects a
 * device on one chosen profile, or disconnects it from every wrapper held. release() closes every
 * proxy and sets the map and context to null, so the manager must not be used afterwards.
 */
package com.zalteto.glassbluetooth.profiles;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DeviceBluetoothProfileManager {
    private Context context;
    private Map<Profile, IBluetoothProfile> profiles = new HashMap<>();

    public DeviceBluetoothProfileManager(Context context) {
        this.context = context;
        registerProfiles(this.context);
    }

    private void registerProfiles(Context context) {
        profiles.put(Profile.A2dp, new BluetoothA2dpProfile(context));
        profiles.put(Profile.Headset, new BluetoothHeadsetProfile(context));
    }

    public boolean connect(BluetoothDevice device,Profile profile) {

        if (!profiles.containsKey(profile)) {
            // A profile with no wrapper yet gets one built by reflection. A null result is stored
            // too, and connect then returns false.
            profiles.put(profile, profile.createProfile(context));
        }
        if (profiles.get(profile) != null) {
            boolean r = profiles.get(profile).connect(device);
            if (r) {
                return true;
            }
        }
        return false;
    }

    public void disconnect(BluetoothDevice device) {
        // Goes through every registered profile, so a device is dropped from A2DP as well as the
        // headset.
        for (IBluetoothProfile profile : profiles.values()) {
            profile.disconnect(device);
        }
    }

    public void release() {
        for (IBluetoothProfile profile : profiles.values()) {
            profile.close();
        }
        profiles.clear();
        profiles = null;
        context = null;
    }
}
