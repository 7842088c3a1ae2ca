/*
 * Lists bonded and nearby glasses whose Bluetooth name starts with a fixed prefix, and connects to
 * the one the user taps. In onCreate it builds the list, fills it with bonded devices, registers a
 * broadcast receiver and a connection callback, then starts discovery once Bluetooth is on, asking
 * the user to turn it on if needed. Found devices are added with bonded ones kept ahead of
 * unbonded ones. A tap records selectedDevice and sets pendingConnect; if a scan is running, the
 * tap only cancels it and the connect starts when discovery reports finished. The connection
 * result drives setState, and on success the device is saved for auto-connection, the user ID is
 * sent and the screen closes.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.ixletro.plus.Logs;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.aidl.IGlassBluetoothCallback;
import com.zalteto.app.xiaoqi.bean.glass.AutoConnectedBlueDevice;
import com.zalteto.app.xiaoqi.bean.glass.BlueUserID;
import com.zalteto.app.xiaoqi.glass.GlassBluetoothReceiver;
import com.zalteto.app.xiaoqi.glass.RemoteGlassConnectManager;
import com.zalteto.app.xiaoqi.glass.SimpleGlassBluetoothCallback;
import com.zalteto.app.xiaoqi.sp.UserSp;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter.HeaderAdapter;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter.ViewHolderPlus;
import com.zalteto.app.xiaoqi.utils.cache.RxDiskCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class GlassBluetoothConnectActivity extends BluetoothBaseActivity {

    /**
     * Always shows a refresh footer. Its item list is the one onDeviceFound checks for duplicates
     * and inserts into by position.
     */
    class DeviceAdapter extends HeaderAdapter<BluetoothDevice> {
        public DeviceAdapter(Context context, List<BluetoothDevice> mList) {
            super(context, mList);
        }

        List<BluetoothDevice> getDevices() {
            return getItems();
        }

        void addDevice(BluetoothDevice device) {
            addItem(device);
        }

        void addDevice(int position, BluetoothDevice device) {
            insertItem(position, device);
        }

        void clearDevices() {
            clear();
        }

        @Override
        public ViewHolderPlus<BluetoothDevice> onCreateItemHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
            return new DeviceHolder(inflater.inflate(R.layout.item_device, parent, false));
        }

        @Override
        public ViewHolderPlus<BluetoothDevice> onCreateFooterHolder(ViewGroup parent, LayoutInflater inflater) {
            return new FooterHolder(inflater.inflate(R.layout.include_glass_refresh_device, parent, false));
        }

        @Override
        public boolean hasFooter() {
            return true;
        }

        class FooterHolder extends ViewHolderPlus<BluetoothDevice> {
            public FooterHolder(View itemView) {
                super(itemView);
                ButterKnife.inject(this, itemView);
            }

            /**
             * Empties the list, bonded devices included, and rescans, so bonded devices come back
             * only if discovery reports them again.
             */
            @OnClick(R.id.llayout_refresh)
            void refreshDeviceList() {
                clearDevices();
                GlassBluetoothConnectActivity.this.startDiscovery();
            }

            @Override
            public void bind(int position, BluetoothDevice item) {
                // nothing to bind
            }
        }

        class DeviceHolder extends ViewHolderPlus<BluetoothDevice> {
            /**
             * Index 1 of each array is used for the active case: the device is bonded, or this row
             * is the device being connected.
             */
            private final int[] stateTexts = {R.string.state_not_bonded, R.string.state_bonded};
            private final int[] hintTexts = {R.string.hint_click_connect, R.string.hint_connecting};
            @InjectView(R.id.txt_name)
            TextView mTxtName;
            @InjectView(R.id.txt_state)
            TextView mTxtState;
            @InjectView(R.id.txt_hint)
            TextView mTxtHint;

            public DeviceHolder(View itemView) {
                super(itemView);
                ButterKnife.inject(this, itemView);
            }

            @Override
            public void bind(int position, final BluetoothDevice device) {
                mTxtName.setText(device.getName());
                mTxtState.setText(device.getBondState() == BluetoothDevice.BOND_BONDED ? stateTexts[1] : stateTexts[0]);
                // setState calls notifyDataSetChanged, so rows are rebound and this hint follows
                // selectedDevice as it changes.
                mTxtHint.setText(isSelected() ? hintTexts[1] : hintTexts[0]);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlassBluetoothConnectActivity.this.onItemClicked(device, v);
                    }
                });
            }

            private boolean isSelected() {
                return getItem2().equals(selectedDevice);
            }
        }
    }

    /**
     * setState compares ordinals, so Connecting must stay after None and before Scanning and
     * ScanFinish.
     */
    enum State {None, Connecting, Scanning, ScanFinish}

    @InjectView(R.id.recycler)
    protected RecyclerView mRecycler;

    protected BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private DeviceAdapter deviceAdapter;
    private BluetoothDevice selectedDevice;
    /**
     * Whether Bluetooth was on when the screen opened. If it was off and no glasses end up
     * connected, onDestroy switches the adapter off again.
     */
    private boolean bluetoothWasEnabled = false;

    private State state = State.None;
    /**
     * Set by a tap and cleared by startDiscovery or a failed connect. While it is true, the end of
     * discovery starts the connection to selectedDevice.
     */
    private boolean pendingConnect;

    private IGlassBluetoothCallback connectCallback = new SimpleGlassBluetoothCallback() {
        @Override
        public void onConnectionChanged(final boolean connected) throws RemoteException {
            Logs.logInfo("onGlassBluetoothConnectStateChanged " + state);
            // The result is handed to the main thread because onConnectResult changes views, shows
            // a toast and may finish the activity.
            Observable.just(connected).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
                @Override
                public void call(Object aBoolean) {
                    onConnectResult(connected, (Boolean) aBoolean);
                }
            });
        }

        void onConnectResult(boolean connected, Boolean aBoolean) {
            Logs.logError("onReceive Bluetooth连接" + (connected ? "成功" : "失败"));

            // setState always accepts None, so this ends Connecting and hides the loading dialog.
            setState(State.None);
            if (connected) {
                // Must run before selectedDevice is cleared below, because the saved record takes
                // its address; with selectedDevice null, nothing is saved.
                saveAutoConnection(true);
                connectGlass(new BlueUserID(UserSp.getInstance().getUserId())).subscribe();
                finish();
            } else {
                pendingConnect = false;
                showShortToast(R.string.bluetooth_connect_failed);
            }
            selectedDevice = null;
        }

    };

    private GlassBluetoothReceiver bluetoothReceiver = new GlassBluetoothReceiver() {
        @Override
        protected void onAdapterStateChanged(ConnectionState state) {
            if (state == ConnectionState.ON) {
                startDiscovery();
            }
        }

        @Override
        protected void onDeviceFound(BluetoothDevice device) {
            // Only devices whose name starts with "ZALTETO " (trailing space included) are listed;
            // unnamed devices are dropped.
            if (device == null || TextUtils.isEmpty(device.getName()) || !device.getName().startsWith("ZALTETO ")) {
                return;
            }
            // Discovery can report a device more than once, and bonded devices are already listed
            // from onCreate. BluetoothDevice equality compares addresses.
            if (deviceAdapter.getDevices().contains(device)) {
                return;
            }
            Logs.logInfo("onReceive 发现蓝牙设备: " + device.getName());
            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                // Counts the bonded entries already listed and inserts at that index to keep
                // bonded devices first. With [bonded A, bonded B, unbonded C] the count is 2, so
                // the new device goes between B and C.
                int lastBondIndex = 0;
                for (int i = 0; i < deviceAdapter.getDevices().size(); i++) {
                    if (deviceAdapter.getDevices().get(i).getBondState() == BluetoothDevice.BOND_BONDED) {
                        lastBondIndex ++ ;
                    }
                }
                deviceAdapter.addDevice(lastBondIndex, device);
            } else {
                deviceAdapter.addDevice(deviceAdapter.getDevices().size(), device);
            }
        }

        @Override
        protected void onDiscoveryFinished() {
            Logs.logError("onReceive 搜索结束时");

            // True here when a tap cancelled a running scan; the connection waited until discovery
            // had stopped.
            if (pendingConnect) {
                RemoteGlassConnectManager.getInstance().connectDevice(selectedDevice);
                setState(State.Connecting);
            }
        }
    };

    // /////////////////////////////////////////////////////////////////////////
    // 自动连接的处理
    // /////////////////////////////////////////////////////////////////////////

    private void saveAutoConnection(boolean isAuto) {
        // Saves the address with the flag on after a successful connect. When a new attempt
        // starts, it saves the flag off with no address, so a failed attempt leaves no
        // auto-connect target.
        Logs.logDebug("saveAutoConnectionDevice: " + isAuto);
        if (isAuto) {
            if (selectedDevice != null) {
                RxDiskCache.put("key_auto_connection_bluetooth", new AutoConnectedBlueDevice(true, selectedDevice.getAddress())).subscribe();
            }
        } else {
            RxDiskCache.put("key_auto_connection_bluetooth", new AutoConnectedBlueDevice(false, null)).subscribe();
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // Activity 生命周期
    // /////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glass_bluetooth_connet);
        ButterKnife.inject(this);

        // The adapter must exist before loadBondedDevices adds to it, and the receiver registered
        // there must be in place before discovery starts.
        setupRecycler();
        loadBondedDevices();
        // When Bluetooth is off, this only shows the enable prompt, and discovery starts later
        // from onActivityResult.
        if (ensureBluetoothEnabled()) {
            startDiscovery();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bluetoothAdapter.cancelDiscovery();
        RemoteGlassConnectManager.getInstance().unregisterBluetoothCallback(connectCallback);
        bluetoothReceiver.unregister();

        // When no glasses are connected, the manager's device is disconnected. Bluetooth is
        // switched off if it was off on entry, even when the user turned it on through the prompt.
        if (!RemoteGlassConnectManager.getInstance().isBluetoothConnected()) {
            RemoteGlassConnectManager.getInstance().disconnectDevice();
            if (!bluetoothWasEnabled) bluetoothAdapter.disable();
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // 列表相关操作
    // /////////////////////////////////////////////////////////////////////////

    private void setupRecycler() {
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecycler.setAdapter(deviceAdapter = new DeviceAdapter(getActivity(), new ArrayList<BluetoothDevice>()));
    }

    // /////////////////////////////////////////////////////////////////////////
    // 蓝牙打开操作,连接,搜索,隐藏通用方法
    // /////////////////////////////////////////////////////////////////////////

    private boolean ensureBluetoothEnabled() {
        // Recorded before the prompt, so Bluetooth enabled through the prompt still counts as off
        // on entry. Request code 1 is matched in onActivityResult.
        bluetoothWasEnabled = bluetoothAdapter.isEnabled();
        if (!bluetoothWasEnabled) {
            Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(mIntent, 1);
            return false;
        } else {
            return true;
        }
    }

    private void loadBondedDevices() {
        // Both are removed in onDestroy. The receiver must be registered before startDiscovery so
        // no discovery events are missed.
        RemoteGlassConnectManager.getInstance().registerBluetoothCallback(connectCallback);
        bluetoothReceiver.register(this);
        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
        // Keeps named, bonded devices with the prefix. The list is cleared when the subscription
        // starts, then filled in the set's iteration order.
        Observable.from(bondedDevices).filter(new Func1() {
            @Override
            public Object call(Object o) {
                BluetoothDevice device = (BluetoothDevice) o;
                return !TextUtils.isEmpty(device.getName()) && device.getName().startsWith("ZALTETO ")
                        && device.getBondState() == BluetoothDevice.BOND_BONDED;
            }
        }).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                deviceAdapter.clearDevices();
            }
        }).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                deviceAdapter.addDevice((BluetoothDevice) o);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Declining the prompt closes the screen. Any other result code leaves it open
                // without scanning.
                if (resultCode == RESULT_OK) startDiscovery();
                else if (resultCode == RESULT_CANCELED) finish();
                break;
        }
    }

    void startDiscovery() {
        // A new scan drops any pending tap and cancels the running scan first. While Connecting,
        // setState ignores Scanning.
        pendingConnect = false;
        bluetoothAdapter.cancelDiscovery();
        setState(State.Scanning);
        bluetoothAdapter.startDiscovery();
    }

    void onItemClicked(BluetoothDevice device, View v) {
        // Taps are ignored while a connection attempt is in progress.
        if (state != State.Connecting) {
            connectToDevice(device);
        }
    }

    void connectToDevice(BluetoothDevice device) {
        selectedDevice = device;
        pendingConnect = true;

        // Clears the stored auto-connect target before trying the new device.
        saveAutoConnection(false);
        // A running scan is only cancelled here, and onDiscoveryFinished connects because
        // pendingConnect is set. With no scan running, the connection starts at once.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        } else {
            RemoteGlassConnectManager.getInstance().connectDevice(selectedDevice);
            setState(State.Connecting);
        }
    }

    void setState(State state) {
        // While Connecting, any state with an equal or higher ordinal is ignored, so only None
        // ends it. For example, Scanning (2 ≥ 1) is dropped, while None (0 < 1) is accepted. From
        // any other state, every change is accepted.
        boolean ignore = (this.state == State.Connecting) & (this.state.ordinal() <= state.ordinal());
        if (!ignore) {
            this.state = state;
            // Only Connecting and None change the loading dialog; Scanning and ScanFinish just
            // update the field.
            switch (this.state) {
                case Connecting:
                    showLoading();
                    break;
                case None:
                    hideLoading();
                    break;
            }
            deviceAdapter.notifyDataSetChanged();
        }
    }
}
