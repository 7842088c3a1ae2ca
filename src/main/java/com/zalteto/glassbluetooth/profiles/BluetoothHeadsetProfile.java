/*
 * Profile wrapper for the headset profile; its only code is the id 1, which is
 * BluetoothProfile.HEADSET.
 */
package com.zalteto.glassbluetooth.profiles;

import android.bluetooth.BluetoothHeadset;
import android.content.Context;

public class BluetoothHeadsetProfile extends BaseBluetoothProfileImpl<BluetoothHeadset> {

    public BluetoothHeadsetProfile(Context context) {
        super(context);
    }

    @Override
    public int getProfileId() {
        return 1;
    }
}
