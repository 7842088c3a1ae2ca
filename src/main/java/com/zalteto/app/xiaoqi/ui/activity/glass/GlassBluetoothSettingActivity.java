/*
 * Shows and controls the phone's Bluetooth tethering for the connected glasses and lets the user
 * rename them. onCreate fills in the connected device name and uses reflection to build a
 * BluetoothPan object and its setBluetoothTethering and isTetheringOn methods. Each resume
 * schedules a read one second later on the main thread, which pushes the actual tethering state to
 * the switch, the connect manager and the glasses; pause cancels that read. The share row flips
 * tethering and the rename row opens a validating dialog that sends a BluetoothDataRename; a
 * successful rename state arriving on the bus shows a toast.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.ixletro.plus.tools.listener.DefaultTextWatcher;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rey.material.widget.Switch;
import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataRename;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataState;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataTethering;
import com.zalteto.app.xiaoqi.bean.glass.IBluetoothData;
import com.zalteto.app.xiaoqi.glass.RemoteGlassConnectManager;
import com.zalteto.app.xiaoqi.ui.widget.dialog.EditorDialog;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBusReact;
import com.zalteto.app.xiaoqi.utils.tools.MatcherUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class GlassBluetoothSettingActivity extends BluetoothBaseActivity {
    @InjectView(R.id.setting_bluetooth_switch)
    protected Switch mSwitch;
    @InjectView(R.id.setting_bluetooth_name)
    protected TextView mTxName;
    @InjectView(R.id.txt_bluetooth_share)
    protected TextView mTxBluetoothShare;

    /**
     * Stays null if reflection fails; invoking the methods on null then throws inside their try
     * blocks, so the state reads as false.
     */
    private Object bluetoothPan;
    private Method setTetheringMethod;
    private Method isTetheringOnMethod;
    /**
     * Kept so onPause can cancel the delayed state read before it fires.
     */
    private Subscription mTetheringSubscription;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_setting);
        ButterKnife.inject(this);

        // Shows an empty name when no device is connected.
        mTxName.setText(RemoteGlassConnectManager.getInstance().getConnectedDevice() == null ? "" : RemoteGlassConnectManager.getInstance().getConnectedDevice().getName());
        initTetheringReflection();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bluetooth, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The empty string is only a trigger: after 1000 ms it is observed on the main thread, so
        // mSwitch is touched on the UI thread, and its value is ignored downstream.
        mTetheringSubscription = Observable.just("").delay(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {

            @Override
            public void call(Object o) {
                syncTetheringState((String) o);
            }
        });
    }

    @Override
    protected void onPause() {
        // Cancelling here stops a pending read from updating a paused screen; nulling lets the
        // next resume start a new one.
        if (mTetheringSubscription != null) {
            mTetheringSubscription.unsubscribe();
            mTetheringSubscription = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // close is looked up on the runtime class of the pan object; any failure is printed and
        // ignored, so super.onDestroy still runs.
        if (bluetoothPan != null) {
            try {
                Method closeMethod = bluetoothPan.getClass().getDeclaredMethod("close");
                closeMethod.setAccessible(true);
                closeMethod.invoke(bluetoothPan);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * The argument is unused; the current state is read again and applied everywhere.
     */
    void syncTetheringState(String obj) {
        applyTetheringState(isTetheringEnabled());
    }

    @OnClick(R.id.other_bluetooth_share)
    protected void switchTethering() {
        // While the glasses report a Wi-Fi connection, tethering is left untouched and only a
        // failure toast appears.
        if (RemoteGlassConnectManager.getInstance().isWifiConnected()) {
            showToast(getString(R.string.toast_bluetooth_open_fail));
        } else {
            // Example: lastState false, the enable call has no effect, currState false; the states
            // are equal, so the not-supported toast shows and the switch is reset to false.
            boolean lastState = isTetheringEnabled();
            boolean currState = toggleTethering();
            if (lastState == currState) {
                showShortToast(R.string.bluetooth_share_not_support);
            }
            applyTetheringState(currState);
        }
    }


    @OnClick(R.id.other_rename)
    protected void renameBluetooth() {
        final EditorDialog dialog = new EditorDialog(getContext());
        DefaultTextWatcher watcher = new DefaultTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks run in order and the first match sets the error. For example, an
                // 11-character name gets the too-long tip even if it also contains symbols.
                int total = s.length();
                if (total == 0) {
                    dialog.getEditText().setError(GlassBluetoothSettingActivity.this.getString(R.string.glass_name_empty_tip));
                } else if (total > 10) {
                    dialog.getEditText().setError(GlassBluetoothSettingActivity.this.getString(R.string.glass_name_large_tip));
                } else if (MatcherUtils.hasSpecialSymbol(s.toString())) {
                    dialog.getEditText().setError(GlassBluetoothSettingActivity.this.getString(R.string.glass_name_special_symbols_tip));
                } else {
                    dialog.getEditText().clearError();
                }
            }
        };
        // The "ZALTETO " prefix is stripped so the editor holds only the user-editable part of the
        // name.
        dialog.addTextWatcher(watcher).setText(mTxName.getText().toString().replace("ZALTETO ", "")).title(R.string.dialog_bluetooth_name);
        dialog.getEditText().setHint(R.string.content_bluetooth_name);
        // Puts the cursor at the end of the prefilled name.
        dialog.getEditText().setSelection(dialog.getEditText().getText().length());
        dialog.setPositiveButtonRes(R.string.label_update, new EditorDialog.EditorClickListener() {

            @Override
            public boolean onTextConfirmed(EditorDialog editorDialog, CharSequence text) {
                // Returns true only for non-empty text with no error set. Text equal to the
                // current name also returns true, but nothing is dismissed or sent here.
                boolean canDismiss = false;
                if (!TextUtils.isEmpty(text) && editorDialog.getEditText().getError() == null) {
                    canDismiss = true;
                    // Only a changed name is sent. The label is then set to the raw text, without
                    // the prefix that was stripped earlier.
                    if (!TextUtils.equals(text.toString(), mTxName.getText().toString().replace("ZALTETO ", "")) && editorDialog.getEditText().getError() == null) {
                        editorDialog.dismiss();
                        // subscribe() starts the send and ignores its result; success is reported
                        // later through the state bus.
                        GlassBluetoothSettingActivity.this.connectGlass(new BluetoothDataRename(text.toString())).subscribe();
                        mTxName.setText(text.toString());
                    }
                } else {
                    // Invalid or empty input shakes the field instead of confirming.
                    YoYo.with(Techniques.Shake).playOn(editorDialog.getEditText());
                }
                return canDismiss;
            }
        }).show();
    }

    /**
     * Receives bus events tagged "state" on the main thread. Only rename states that succeed
     * produce a toast; failures are silent.
     */
    @RxBusReact(observeOn = "main_thread", tag = "state")
    public void onReceiveBluetoothDataState(BluetoothDataState stateBean) {
        if (stateBean.isRightStateType(IBluetoothData.IBluetoothDataType.BluetoothRename)) {
            if (stateBean.isSuccess()) {
                showShortToast(R.string.toast_update_success);
            }
        }
    }

    private void initTetheringReflection() {
        try {
            // BluetoothPan is not in the public SDK, so its class, methods and constructor are
            // reached reflectively. The methods are looked up before construction, so they can be
            // set while bluetoothPan stays null.
            Class bluetoothPanClass = Class.forName("android.bluetooth.BluetoothPan");
            setTetheringMethod = bluetoothPanClass.getDeclaredMethod("setBluetoothTethering", boolean.class);
            isTetheringOnMethod = bluetoothPanClass.getDeclaredMethod("isTetheringOn");
            Constructor BluetoothPanConstructor = bluetoothPanClass.getDeclaredConstructor(Context.class, BluetoothProfile.ServiceListener.class);
            BluetoothPanConstructor.setAccessible(true);
            // A null ServiceListener is passed, so no profile connection callback is received.
            bluetoothPan = BluetoothPanConstructor.newInstance(getContext(), null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the switch, the connect manager's flag and the glasses in step, in that order.
     */
    private void applyTetheringState(boolean state) {
        mSwitch.setChecked(state);
        RemoteGlassConnectManager.getInstance().setBluetoothTetheringEnabled(state);
        connectGlass(new BluetoothDataTethering(state)).subscribe();
    }

    /**
     * Requests the inverse of the current state, then reads it back. It returns the state actually
     * reached, not the one requested.
     */
    private boolean toggleTethering() {
        try {
            setTetheringMethod.invoke(bluetoothPan, !isTetheringEnabled());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTetheringEnabled();
    }

    /**
     * Any reflective failure, including a null pan object or method, yields false, so tethering
     * looks off on devices without it.
     */
    private boolean isTetheringEnabled() {
        boolean state = false;
        try {
            state = (Boolean) isTetheringOnMethod.invoke(bluetoothPan);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }
}
