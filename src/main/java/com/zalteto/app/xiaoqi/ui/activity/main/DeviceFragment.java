/*
 * Shows the glass connection screen: the glass name and status, the phone's Bluetooth name, the
 * glass Wi-Fi name and six feature tiles. State is read from RemoteGlassConnectManager on resume
 * and from a Bluetooth callback that hops to the main thread. Both paths go through
 * updateConnectionState, which caches the connected flag checked by the tile handlers and then
 * schedules a Wi-Fi label refresh. Views, the RxBus subscription and the callback are set up in
 * onViewCreated and released in onDestroy. Renaming goes through an editor dialog whose validation
 * errors block confirmation, and success is reported by a "state" bus event.
 */
package com.zalteto.app.xiaoqi.ui.activity.main;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import cn.ixletro.plus.tools.listener.DefaultTextWatcher;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.glass.AutoConnectedBlueDevice;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataRename;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataState;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataWifiState;
import com.zalteto.app.xiaoqi.bean.glass.IBluetoothData;
import com.zalteto.app.xiaoqi.glass.RemoteGlassConnectManager;
import com.zalteto.app.xiaoqi.glass.SimpleGlassBluetoothCallback;
import com.zalteto.app.xiaoqi.ui.activity.glass.BluetoothBaseFragment;
import com.zalteto.app.xiaoqi.ui.activity.glass.GlassBluetoothConnectActivity;
import com.zalteto.app.xiaoqi.ui.activity.glass.GlassContactSelectActivity;
import com.zalteto.app.xiaoqi.ui.activity.glass.GlassMediaActivity2;
import com.zalteto.app.xiaoqi.ui.activity.glass.GlassNavigateActivity;
import com.zalteto.app.xiaoqi.ui.activity.glass.GlassSuperWatchActivity;
import com.zalteto.app.xiaoqi.ui.activity.glass.GlassWifiActivity;
import com.zalteto.app.xiaoqi.ui.widget.dialog.BaseSimpleDialog;
import com.zalteto.app.xiaoqi.ui.widget.dialog.EditorDialog;
import com.zalteto.app.xiaoqi.ui.widget.dialog.MessageDialog;
import com.zalteto.app.xiaoqi.utils.cache.RxDiskCache;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBus;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBusReact;
import com.zalteto.app.xiaoqi.utils.tools.MatcherUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class DeviceFragment extends BluetoothBaseFragment {

    public static DeviceFragment newInstance() {
        return new DeviceFragment();
    }

    @InjectView(R.id.txt_glass_name)
    protected TextView mTxtGlassName;

    @InjectView(R.id.txt_glass_connect_hint)
    protected TextView mTxtGlassConnectHint;

    @InjectView(R.id.txt_glass)
    protected TextView mTxtGlass;

    @InjectView(R.id.img_icon)
    protected ImageView mImageIcon;

    @InjectView(R.id.img_btn_rename)
    protected ImageView mImageBtnRename;

    @InjectViews({ R.id.group1, R.id.group2, R.id.group3, R.id.group4, R.id.group5, R.id.group6 })
    protected View[] mGroups;

    @InjectViews({ R.id.txt_item1, R.id.txt_item2, R.id.txt_item3, R.id.txt_item4, R.id.txt_item5, R.id.txt_item6 })
    protected TextView[] mTextItem;

    /**
     * Copy of the last value passed to updateConnectionState; the tile handlers and the Wi-Fi
     * label read this rather than the manager.
     */
    private boolean connected = false;

    /**
     * The callback may arrive on a binder thread, so a single dummy item is observed on the main
     * thread before any view is touched; the emitted 0 is ignored.
     */
    private SimpleGlassBluetoothCallback bluetoothCallback = new SimpleGlassBluetoothCallback() {
        @Override
        public void onConnectionChanged(final boolean connected) throws RemoteException {
            Observable.just(0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((value) -> onConnectionChangedResult(connected, value));
        }

        void onConnectionChangedResult(boolean connected, Integer value) {
            updateConnectionState(connected);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_device, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are injected before the bus and callback are registered, so handlers that touch
        // mTxtGlassName or mTextItem find them set.
        ButterKnife.inject(this, view);
        RxBus.getInstance().register(this);
        RemoteGlassConnectManager.getInstance().registerBluetoothCallback(bluetoothCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the manager's current state so the screen is right even if no callback fired
        // while the fragment was away.
        updateConnectionState(RemoteGlassConnectManager.getInstance().isBluetoothConnected());
        // Runs after the line above, so the Wi-Fi label is judged against the freshly stored
        // connected flag.
        onGlassWifiConnectionStateChanged(RemoteGlassConnectManager.getInstance().getConnectedWifiInfo2());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unregister(this);
        RemoteGlassConnectManager.getInstance().unregisterBluetoothCallback(bluetoothCallback);
    }

    /**
     * Relies on TextItem.index matching the mTextItem order txt_item1 to txt_item6.
     */
    private TextView findTextView(TextItem item) {
        return mTextItem[item.index];
    }

    /**
     * Each constant's index picks both its TextView and its default label; for example,
     * WifiConnect (1) maps to mTextItem[1] and labelResIds[1], glass_item_label_connect_wifi.
     * labelResIds is an instance field, so every constant holds its own copy of the array.
     */
    enum TextItem {
        BluetoothConnect(0),
        WifiConnect(1),
        Navigate(2), //步行导航
        Media(3), //数据同步
        Contact(4), //通讯录同步
        StopWatch(5); //超级秒表
        private int index;
        private final int[] labelResIds = {
                R.string.glass_item_label_connect_device,
                R.string.glass_item_label_connect_wifi,
                R.string.glass_item_label_navigate,
                R.string.glass_item_label_media,
                R.string.glass_item_label_contact,
                R.string.glass_item_label_stopwatch,
        };

        TextItem(int i) {
            this.index = i;
        }

        int getLabelResId() {
            return labelResIds[index];
        }
    }
    /**
     * With connected true, the glass name is shown, the "not connected" text is hidden, the rename
     * button appears, all tiles are selected, the icon becomes stateIcons[1] and the first tile
     * shows the phone's own Bluetooth adapter name. With false, each of these is reversed and the
     * first tile falls back to its label.
     */
    protected void updateConnectionState(boolean connected) {
        this.connected = connected;
        if (connected) {
            // getConnectedDevice is read only in the connected case; when disconnected the stale
            // name is just hidden.
            mTxtGlassName.setText(RemoteGlassConnectManager.getInstance().getConnectedDevice().getName());
        }
        mTxtGlassName.setVisibility(connected ? View.VISIBLE : View.GONE);
        mTxtGlassConnectHint.setText(connected ? getString(R.string.device_info_glass_connected) : getString(R.string.device_info_glass_no_connected));
        mTxtGlass.setVisibility(connected ? View.GONE : View.VISIBLE);
        mImageBtnRename.setVisibility(connected ? View.VISIBLE : View.GONE);
        for (View group : mGroups) {
            group.setSelected(connected);
        }
        mImageIcon.setImageResource(stateIcons[connected ? 1 : 0]);
        findTextView(TextItem.BluetoothConnect).setText(connected ? BluetoothAdapter.getDefaultAdapter().getName() : getResources().getString(TextItem.BluetoothConnect.getLabelResId()));
        // Re-reads the Wi-Fi state 500 ms later through the view's handler, on the main thread, so
        // the Wi-Fi tile follows the new connected flag.
        mTxtGlass.postDelayed(() -> refreshWifiState(), 500);
    }

    void refreshWifiState() {
        onGlassWifiConnectionStateChanged(RemoteGlassConnectManager.getInstance().getConnectedWifiInfo2());
    }

    /**
     * Indexed by the connected flag: 0 is the disconnected icon and 1 is the connected one.
     */
    private static final int[] stateIcons = {
            R.drawable.title_icon_disconnect,
            R.drawable.title_icon_connect
    };

    /**
     * Also called directly from onResume and refreshWifiState. The getActivity check skips updates
     * while detached. The non-short-circuit & evaluates both sides, and the Wi-Fi name is shown
     * only when the glass Wi-Fi and the Bluetooth link are both connected; otherwise the default
     * label is shown.
     */
    @RxBusReact(observeOn = "main_thread", tag = "wifi_state")
    public void onGlassWifiConnectionStateChanged(final BluetoothDataWifiState state) {
        if (getActivity() != null) {
            findTextView(TextItem.WifiConnect).setText(state.isConnected() & connected ? state.getName() : getString(TextItem.WifiConnect.getLabelResId()));
        }
    }

    @OnClick(R.id.img_btn_rename)
    protected void doBluetoothRename() {
        // The current name has a fixed prefix stripped before it is shown for editing, and the
        // same stripped form is compared on confirm.
        final String blueName = RemoteGlassConnectManager.getInstance().getConnectedDevice().getName();
        final EditorDialog dialog = new EditorDialog(getContext());
        TextWatcher listener = new DefaultTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks run in order: empty input gives the required-name error, more than 10
                // characters gives the too-long error (an 11-character name fails), and special
                // symbols give the illegal-characters error; otherwise the error is cleared.
                int i = s.length();
                if (i == 0) {
                    dialog.getEditText().setError(getString(R.string.tip_input_xiaoqi_name));
                } else if (i > 10) {
                    dialog.getEditText().setError(getString(R.string.tip_input_xiaoqi_name_over_size));
                } else if (MatcherUtils.hasSpecialSymbol(s.toString())) {
                    dialog.getEditText().setError(getString(R.string.tip_input_bluetooth_name_illegal_characters));
                } else {
                    dialog.getEditText().clearError();
                }
            }
        };
        dialog.addTextWatcher(listener)
                .setText(blueName.replace( "ZALTETO ", "" ))
                .setTitleRes(R.string.modify_bluetooth_name)
                .setNegativeButtonResOnly(R.string.cancel)
        ;
        // Places the cursor after the prefilled name.
        dialog.getEditText().setSelection(dialog.getEditText().getText().length());
        dialog.setPositiveButtonRes(R.string.confirm, new EditorDialog.EditorClickListener() {
            @Override
            public boolean onTextConfirmed(EditorDialog dialog, CharSequence text) {
                boolean b = true;
                if (TextUtils.isEmpty(text) || dialog.getEditText().getError() != null) {
                    YoYo.with(Techniques.Shake).playOn(dialog.getEditText());
                    b = false;
                } else if (TextUtils.equals(text.toString(), blueName.replace("ZALTETO ", "")) || dialog.getEditText().getError() != null) {
                    b = true;
                } else {
                    dialog.dismiss();
                    // Subscribed with no callbacks; the user-facing confirmation comes from
                    // onReceiveBluetoothDataState.
                    renameGlass(new BluetoothDataRename(text.toString())).subscribe();
                }
                return b;
            }
        }).show();
    }

    /**
     * Only a successful rename state produces the toast; other state types and failures are
     * ignored here.
     */
    @RxBusReact(observeOn = "main_thread", tag = "state")
    public void onReceiveBluetoothDataState(BluetoothDataState state) {
        if (state.isRightStateType(IBluetoothData.IBluetoothDataType.BluetoothRename) && state.isSuccess()) {
            Toast.makeText(getContext(), R.string.tip_device_rename, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the manager directly rather than the cached flag. When connected it confirms and then
     * disconnects; otherwise it opens the Bluetooth connect screen.
     */
    @OnClick(R.id.group1)
    protected void doConnect() {
        if (RemoteGlassConnectManager.getInstance().isBluetoothConnected()) {
            new MessageDialog(getContext())
                    .setMessageRes(R.string.general_disconnect_confirm)
                    .setNegativeButtonResOnly(R.string.cancel)
                    .setPositiveButtonRes(R.string.confirm,
                            (BaseSimpleDialog dialog) -> disconnectGlass(dialog)
                    )
                    .show();
        } else {
            startActivity(new Intent(getContext(), GlassBluetoothConnectActivity.class));
        }
    }

    /**
     * Stores a false flag with no device under the auto-connection key, disconnects the glass,
     * then updates the view at once instead of waiting for a callback.
     */
    boolean disconnectGlass(BaseSimpleDialog dialog) {
        RxDiskCache.put("key_auto_connection_bluetooth", new AutoConnectedBlueDevice(false, null)).subscribe();
        RemoteGlassConnectManager.getInstance().disconnectDevice();
        // Also sets the cached flag to false, so the tile handlers block straight away.
        updateConnectionState(false);
        return true;
    }

    /**
     * Each tile handler follows the same gate: it opens its screen only when the cached flag is
     * true, and otherwise shows the not-connected toast.
     */
    @OnClick(R.id.group4)
    protected void doSyncPhoto() {
        if (connected) {
            openActivity(GlassMediaActivity2.class);
        } else {
            showToastById(R.string.tip_glass_not_connected);
        }
    }

    @OnClick(R.id.group6)
    protected void doStopWatch() {
        if (connected) {
            openActivity(GlassSuperWatchActivity.class);
        } else {
            showToastById(R.string.tip_glass_not_connected);
        }
    }

    @OnClick(R.id.group2)
    protected void doSettingWifi() {
        if (connected) {
            openActivity(GlassWifiActivity.class);
        } else {
            showToastById(R.string.tip_glass_not_connected);
        }
    }

    @OnClick(R.id.group5)
    protected void doSyncConstact() {
        if (connected) {
            openActivity(GlassContactSelectActivity.class);
        } else {
            showToastById(R.string.tip_glass_not_connected);
        }
    }

    /**
     * Bound to group3, the third tile, whose text view is TextItem.Navigate.
     */
    @OnClick(R.id.group3)
    protected void doOpenBlueTethering() {
        if (connected) {
            openActivity(GlassNavigateActivity.class);
        } else {
            showToastById(R.string.tip_glass_not_connected);
        }
    }

}
