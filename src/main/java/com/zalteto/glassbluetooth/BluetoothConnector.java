/*
 * Drives one Bluetooth device through three steps: bonding, a headset-profile connection, then an
 * SPP socket, moving a State field forward as events arrive. connect() starts at bonding, or at
 * the headset step if the device is already bonded. Bond and headset broadcasts advance the middle
 * steps, and the socket listener's onStatusChanged finishes at Connected. Each step method first
 * checks that it is in the state before it, so late or repeated events for other steps do nothing.
 * The owner must call release() to unregister the receiver and close the profile proxies.
 */
package com.zalteto.glassbluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.zalteto.glassbluetooth.profiles.DeviceBluetoothProfileManager;
import com.zalteto.glassbluetooth.profiles.Profile;
import com.zalteto.glassbluetooth.spp.BlueSocketBaseThread;
import com.zalteto.glassbluetooth.spp.BluetoothSppHelper;

import java.lang.reflect.Method;

public class BluetoothConnector implements BluetoothSppHelper.BlueSocketListener{
    private Context context;
    /**
     * onConnectionChanged is called from onStatusChanged and release(); onMessage forwards text
     * read from the SPP socket.
     */
    public static interface BluetoothConnectorCallback{
        void onMessage(String message);

        void onConnectionChanged(boolean isConnect, BluetoothDevice device);
    }

    // Connection steps: bond, connect the headset profile, then open the SPP socket.
    enum State{
        Disconnected,
        Bonding,
        Bonded,
        HandSetting,
        HandSetted,
        SPPing,
        Connected
    }

    private State state = State.Disconnected;

    private BluetoothDevice device;

    private BluetoothSppHelper sppHelper;

    private DeviceBluetoothProfileManager profileManager;

    private BluetoothConnectorCallback callback;

    /**
     * Created with no Looper, so it posts to the Looper of the thread that builds the connector;
     * that thread must have one.
     */
    private Handler handler = new Handler();

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            disconnect();
        }
    };

    public BluetoothConnector(Context context) {
        this.context = context;
        profileManager = new DeviceBluetoothProfileManager(context);
        sppHelper = new BluetoothSppHelper();
        sppHelper.setListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // This is the raw action string of the headset profile's connection-state broadcast.
        filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        context.registerReceiver(bondReceiver, filter);
    }

    public BluetoothDevice getConnectedDevice(){
        return isConnected() ? device : null;
    }

    public boolean isConnected(){
        return state == State.Connected;
    }

    public void connect(BluetoothDevice device){
        if(device == null){
            return;
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A running discovery scan slows down bonding and connecting, so it is stopped first.
        if(bluetoothAdapter.isDiscovering()) bluetoothAdapter.cancelDiscovery();

        // The device is stored before any step runs, because the receiver and socket listener
        // filter events against it.
        this.device = device;
        if (this.device.getBondState() == BluetoothDevice.BOND_BONDED) {
            state = State.Bonded;
            connectHandset(this.device);
        }else{
            state = State.Bonding;
            bindDevice(device);
        }
    }

    private void bindDevice(BluetoothDevice device){
        if(state != State.Bonding) return;
        Log.d("BluetoothConnector","bindDevice ");
        try {
            // createBond is called through reflection. A failure is only logged, so the state
            // stays Bonding until a bond broadcast arrives.
            Method localMethod =  BluetoothDevice.class.getMethod("createBond");
            localMethod.invoke(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void connectHandset(BluetoothDevice device){
        if(state != State.Bonded) return;
        Log.d("BluetoothConnector","connectDeviceHandset ");
        // Disconnecting every profile first sets their priority to 0. The headset connect that
        // follows raises it to 100 again.
        this.profileManager.disconnect(device);
        this.profileManager.connect(device,Profile.Headset);

        state = State.HandSetting;
        // If no SPP socket status arrives within the delay, disconnect() runs. Only
        // onStatusChanged cancels it.
        scheduleTimeout();
    }

    private void connectSpp(BluetoothDevice device){
        if(state != State.HandSetted) return;
        Log.d("BluetoothConnector","connectDeviceSPP ");
        this.sppHelper.connect(device);

        state = State.SPPing;
    }

    public void disconnect(){
        // Repeated calls are harmless. The callback hears of it through the socket's
        // DISCONNECTION, which stop() reports at once.
        if( state == State.Disconnected) return;
        sppHelper.stop();
        profileManager.disconnect(device);
        state = State.Disconnected;
        device = null;
    }

    /**
     * Unlike disconnect(), this leaves the socket alone and runs in any state; it is used after
     * the socket has already reported DISCONNECTION.
     */
    private void resetState(){
        profileManager.disconnect(device);
        state = State.Disconnected;
        device = null;
    }
    public void sendData(String data){
        sppHelper.sendMessage(data);
    }

    public void setCallback(BluetoothConnectorCallback callback){
        this.callback = callback;
    }

    public void scheduleTimeout(){
        // Each call queues another post of the same runnable; cancelTimeout removes every pending
        // copy at once.
        handler.postDelayed(timeoutRunnable,10*1000);
    }

    public void cancelTimeout(){
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * After this, context is null, so a second call skips unregistering. device may already be
     * null here, after a socket reset.
     */
    public void release(){
        // The socket goes first: its DISCONNECTION resets the state through the profiles,
        // which release() then drops.
        sppHelper.stop();
        profileManager.release();

        if(callback != null){
            callback.onConnectionChanged(false, device);
            callback = null;
        }

        if(context != null){
            context.unregisterReceiver(bondReceiver);
            context = null;
        }
    }

    private BroadcastReceiver bondReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("BluetoothConnector",intent.getAction());

            BluetoothDevice intentDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Broadcasts for other devices are dropped. Broadcasts with no device extra go on to
            // the state checks.
            if(intentDevice != null && !intentDevice.equals(device)) return;

            switch (intent.getAction()) {
                default:
                    break;
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                    int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                    Log.d("BluetoothConnector","onBondStateChanged "+bondState);
                    switch (bondState){
                        default:
                            break;
                        case BluetoothDevice.BOND_BONDING:
                            break;
                        case BluetoothDevice.BOND_BONDED:
                            if(state == State.Bonding){
                                state = State.Bonded;
                                connectHandset(device);
                            }
                            break;
                        // Losing the bond ends the attempt only while Bonding or Connected. In the
                        // middle steps it is ignored, and the timeout covers them.
                        case BluetoothDevice.BOND_NONE:
                            switch (state){
                                case Connected:
                                case Bonding:
                                    disconnect();
                                    break;
                            }
                    }
                    break;
                case "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED":
                    // The fallback 0 equals STATE_DISCONNECTED, so a broadcast with no state extra
                    // counts as a disconnect.
                    int status = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
                    Log.d("BluetoothConnector","onHfpStateChanged "+status);
                    switch (status){
                        case BluetoothProfile.STATE_CONNECTING:
                            break;
                        case BluetoothProfile.STATE_CONNECTED:
                            if(state == State.HandSetting){
                                state = State.HandSetted;
                                connectSpp(device);
                            }
                            break;
                        case BluetoothProfile.STATE_DISCONNECTING:
                            break;
                        // A headset drop tears down only an established connection. During setup
                        // it is left to the timeout.
                        case BluetoothProfile.STATE_DISCONNECTED:
                            if(state == State.Connected){
                                disconnect();
                            }
                            break;
                    }
                    break;
            }
        }
    };

    @Override
    public void onStatusChanged(BlueSocketBaseThread.BlueSocketStatus status, BluetoothDevice  device) {
        Log.d("BluetoothConnector","onStatusChanged "+status +"  Device "+device);

        // The timeout is cancelled before the device filter, so a status from any device stops it.
        cancelTimeout();

        if(device != null && !device.equals(this.device)) return;

        switch (status){
            case CONNEDTIONED:
                if(state == State.SPPing){
                    state = State.Connected;
                }
                break;
            // A socket disconnect resets the state whatever step was running.
            case DISCONNECTION:
                state = State.Disconnected;
                break;
        }
        if(callback != null){
            // The callback hears only the final outcomes. A CONNEDTIONED that arrives outside
            // SPPing leaves the state unchanged and reports only if it is already Connected.
            switch (state){
                case Connected:
                    callback.onConnectionChanged(true, this.device);
                    break;
                case Disconnected:
                    callback.onConnectionChanged(false, this.device);
                    // The callback runs first, so it still receives the device before resetState
                    // clears it.
                    resetState();
                    break;
            }
        }
    }

    @Override
    public void onMessageReceived(String message) {
        if(callback != null){
            callback.onMessage(message);
        }
    }
}
