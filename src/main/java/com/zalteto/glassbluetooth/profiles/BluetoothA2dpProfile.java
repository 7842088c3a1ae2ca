/*
 * Profile wrapper for A2DP; its only code is the id 2, which is BluetoothProfile.A2DP.
 */
package com.zalteto.glassbluetooth.profiles;

import android.bluetooth.BluetoothA2dp;
import android.content.Context;

public class BluetoothA2dpProfile extends BaseBluetoothProfileImpl<BluetoothA2dp> {

    public BluetoothA2dpProfile(Context context) {
        super(context);
    }

    @Override
    public int getProfileId() {
        return 2;
    }
}
