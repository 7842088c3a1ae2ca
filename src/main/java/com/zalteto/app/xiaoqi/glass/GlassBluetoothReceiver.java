/*
 * Listens for Bluetooth adapter, discovery, bonding and connection broadcasts plus two
 * app-specific actions. Each handled broadcast becomes a call on a protected hook that does
 * nothing here and is meant for subclasses to override. Received data strings are decoded by
 * IBluetoothDataWrapper before they reach onDataReceived, and the SPP state extra is mapped onto
 * ConnectState. getIntentFilter lists every action the receiver accepts.
 */
package com.zalteto.app.xiaoqi.glass;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.ixletro.plus.Logs;
import cn.ixletro.plus.tools.receiver.DecoratorFilterReceiver;

import com.zalteto.app.xiaoqi.bean.glass.IBluetoothData;
import com.zalteto.app.xiaoqi.bean.glass.IBluetoothDataWrapper;

public class GlassBluetoothReceiver extends DecoratorFilterReceiver {

    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);// 搜索结束
        intentFilter.addAction("com.zalteto.glass.bluetooth.action.RECEIVED_DATA");
        intentFilter.addAction("com.zalteto.bluetooth.SSP_STATE_CHANGE");
        // Bond-state and connection-state broadcasts have no case in onReceive, so for them only
        // super.onReceive runs.
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        return intentFilter;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // Read for every intent but used only for ACTION_FOUND; other actions may carry no device,
        // which leaves it null.
        BluetoothDevice mDevice = (BluetoothDevice) intent
                .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        switch (intent.getAction()) {
            // Any state other than STATE_ON, such as STATE_TURNING_ON, is reported as OFF, as is a
            // missing extra, which defaults to STATE_OFF.
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                Logs.logInfo("onBluetoothStateChanged " + (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF) == BluetoothAdapter.STATE_ON ? ConnectionState.ON : ConnectionState.OFF));
                onAdapterStateChanged(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF) == BluetoothAdapter.STATE_ON ? ConnectionState.ON : ConnectionState.OFF);
                break;

            case "com.zalteto.glass.bluetooth.action.RECEIVED_DATA":
                if (intent.hasExtra("EXTRA_DATA")) {
                    onRawDataReceived(context,intent.getStringExtra("EXTRA_DATA"));
                }
                break;

            case BluetoothDevice.ACTION_FOUND:
                onDeviceFound(mDevice);
                break;
            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                onDiscoveryFinished();
                break;

            case "com.zalteto.bluetooth.SSP_STATE_CHANGE":
                // A missing extra defaults to -1 and so reports ConnectFail; values other than -1,
                // 0 and 2, such as 1, call no hook.
                int sss = intent.getIntExtra(
                        "EXTRA_BLUETOOTH_SPP_CONNECT_STATE", -1);
                switch (sss) {
                    case -1:
                        onSppConnectStateChanged(ConnectState.ConnectFail);
                        break;

                    case 0:
                        onSppConnectStateChanged(ConnectState.Disconnected);
                        break;

                    case 2:
                        onSppConnectStateChanged(ConnectState.Connected);
                        break;
                }
                break;
        }
    }


    protected void onDiscoveryFinished() {

    }

    protected void onDeviceFound(BluetoothDevice device) {

    }


    protected void onAdapterStateChanged(ConnectionState state) {


    }

    protected void onSppConnectStateChanged(ConnectState state) {

    }

    public enum ConnectState {
        Connected, ConnectFail, Disconnected
    }

    public enum ConnectionState {
        OFF, ON
    }

    /**
     * The decoded value is passed on even when it is null, unlike
     * GlassBluetoothDataEvent.receiveData, which stops there; this path does not post to RxBus.
     */
    protected void onRawDataReceived(Context context, String data) {
        onDataReceived(context,IBluetoothDataWrapper.getIBluetoothData(data));
    }

    protected void onDataReceived(Context context,IBluetoothData data) {

    }
}
