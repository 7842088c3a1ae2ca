/*
 * Maps each profile to its wrapper class. createProfile builds a wrapper by reflection through
 * that class's Context constructor.
 */
package com.zalteto.glassbluetooth.profiles;

import android.content.Context;

public enum Profile {

    A2dp(BluetoothA2dpProfile.class), Headset(BluetoothHeadsetProfile.class);

    private Class<? extends IBluetoothProfile> profileClass;

    private Profile(Class<? extends IBluetoothProfile> profileClass) {
        this.profileClass = profileClass;
    }

    public IBluetoothProfile createProfile(Object... obj) {
        IBluetoothProfile target = null;
        try {
            // obj must be exactly one Context. Anything else throws inside, is logged, and makes
            // the method return null.
            target = profileClass.getConstructor(Context.class).newInstance(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return target;
    }
}
