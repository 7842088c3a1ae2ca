/*
 * Contract for one profile wrapper: its system profile id, connecting and disconnecting a device,
 * and closing the proxy.
 */
package com.zalteto.glassbluetooth.profiles;

import android.bluetooth.BluetoothDevice;

public interface IBluetoothProfile {
    public int getProfileId();

    public boolean connect(BluetoothDevice device);

    public boolean disconnect(BluetoothDevice device);

    public void close();
}
