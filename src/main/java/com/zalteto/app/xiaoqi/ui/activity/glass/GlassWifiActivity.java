/*
 * Lets the user choose a wifi network for the paired glass by sending BluetoothDataWifi messages
 * through connectGlass. onCreate sets up the list, then initWifi asks the glass for its network
 * list at once and every 5 seconds. The replies arrive through the RxBus handlers, which drop the
 * connected network, sort by level and refill the adapter. Tapping a row opens a password dialog
 * whose confirm path calls connectToWifi, which starts a 20-second timeout that a connected
 * wifi_state event cancels. The connected flag, set only in updateConnectionState, drives both the
 * hint views and whether the disconnect menu item is visible.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataWifi;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataWifiList;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataWifiState;
import com.zalteto.app.xiaoqi.bean.glass.WifiItem;
import com.zalteto.app.xiaoqi.glass.RemoteGlassConnectManager;
import com.zalteto.app.xiaoqi.ui.widget.dialog.BaseSimpleDialog;
import com.zalteto.app.xiaoqi.ui.widget.dialog.EditorDialogPwd;
import com.zalteto.app.xiaoqi.ui.widget.dialog.MessageDialog;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter.AdapterPlus;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter.ViewHolderPlus;
import com.zalteto.app.xiaoqi.utils.WifiUtils;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBusReact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressLint("InflateParams")
public class GlassWifiActivity extends BluetoothBaseActivity {

    @InjectView(R.id.txt_wifi_connected)
    TextView txtConnectedWifi;

    @InjectView(R.id.txt_hint_wifi_connected)
    TextView txtWifiHint;

    @InjectView(R.id.list_wifi)
    RecyclerView mListView;

    /**
     * onReceiveWifiList refills this adapter through clear followed by setData.
     */
    MyWifiListAdapter wifiAdapter;
    List<WifiItem> wifiItems;

    private WifiUtils wifiUtils;
    /**
     * Captured in initWifi so that onDestroy turns wifi off only if it was already off when the
     * screen opened.
     */
    private boolean wasWifiEnabled = false;
    /**
     * Created in initWifi; onDestroy unsubscribes it without a null check, so initWifi must have
     * run first.
     */
    private Subscription scanSubscription;
    /**
     * Last reported glass wifi state; onPrepareOptionsMenu reads it.
     */
    private boolean connected = false;
    /**
     * Stays null until onConnectResult first gets true, and holds only the most recent timer.
     */
    private Subscription connectTimeoutSubscription;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glass_wifi);
        ButterKnife.inject(this);
        initList();
        initWifi();
        // Seeds the views from the manager's cached state, so the screen is correct before any
        // wifi_state event arrives.
        updateConnectionState(RemoteGlassConnectManager.getInstance().isWifiConnected(), RemoteGlassConnectManager.getInstance().getConnectedWifiName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.m_glass_wifi, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The disconnect item shows only while connected; updateConnectionState invalidates the
        // menu so that this reruns on each change.
        menu.findItem(R.id.menu_disconnect).setVisible(connected);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_disconnect) {
            MessageDialog messageDialog = new MessageDialog(getActivityPlus());
            messageDialog.setMessage(getString(R.string.hint_confirm_wifi_disconnect));
            // The positive button only sends the request; the screen is not updated here.
            messageDialog.setPositiveButtonRes(R.string.disconnect, dialog -> onDisconnectConfirmed(dialog));
            messageDialog.setNegativeButtonResOnly(R.string.cancel);
            messageDialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    boolean onDisconnectConfirmed(BaseSimpleDialog dialog) {

        // The emitted result is ignored, and unlike the connect path no loading view or timeout is
        // started.
        connectGlass(new BluetoothDataWifi(2)).subscribe();

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!wasWifiEnabled)
            wifiUtils.disableWifi();
        scanSubscription.unsubscribe();
        // Null when no connect attempt has ever reached onConnectResult with true.
        if (connectTimeoutSubscription != null) {
            connectTimeoutSubscription.unsubscribe();
        }
        wifiUtils = null;
    }

    private void initList() {
        wifiItems = new ArrayList<>();
        mListView.setLayoutManager(new LinearLayoutManager(getActivityPlus()));
        mListView.setAdapter(wifiAdapter = new MyWifiListAdapter(getActivityPlus(), wifiItems));
    }

    private void initWifi() {
        wifiUtils = new WifiUtils(this);
        wasWifiEnabled = wifiUtils.isWifiEnabled();
        // The first request goes out immediately because interval emits its first tick only after
        // one full 5-second period.
        requestWifiList();
        // ask the glass for its wifi list every 5 seconds
        scanSubscription = Observable.interval(5L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onScanTick);
    }

    /**
     * The tick value is unused; each tick just repeats requestWifiList.
     */
    void onScanTick(Long time) {
        requestWifiList();
    }

    @Override
    protected void onGlassConnectionChanged(boolean isConnected) {
        // Reconnection is ignored here; only a dropped link clears the network shown.
        if (!isConnected) {
            updateConnectionState(false, "");
        }
    }

    @RxBusReact(observeOn = "main_thread", tag = "wifi_state")
    public void onReceiveWifiStateChanged(BluetoothDataWifiState state) {
        // A name is passed only when connected; otherwise the empty name is unused, because
        // updateHintViews shows the not-connected text.
        if (state.isConnected()) {
            updateConnectionState(true, state.getName());
        } else {
            updateConnectionState(false, "");
        }
    }

    @RxBusReact(observeOn = "main_thread", tag = "wifi_list")
    public void onReceiveWifiList(BluetoothDataWifiList list) {
        List<WifiItem> wifiList = list.getList();
        // A reply without a list leaves the current rows untouched.
        if (wifiList != null) {
            //过滤已连接的wifi
            String connectedWifi = RemoteGlassConnectManager.getInstance().getConnectedWifiName();
            if (!TextUtils.isEmpty(connectedWifi)) {
                // A probe item carrying only the name; List.remove drops the first element equal
                // to it, so the removal depends on WifiItem equality.
                WifiItem item = new WifiItem();
                item.setName(connectedWifi);
                wifiList.remove(item);
            }
            //排序
            Collections.sort(wifiList, (lhs, rhs) -> rhs.getLevel() - lhs.getLevel());
            //显示
            wifiAdapter.clear();
            // setData receives the list sorted by level, highest first: comparing lhs -40 with rhs
            // -70 gives -70 - (-40) = -30, which is negative, so -40 stays ahead.
            wifiAdapter.setData(wifiList, false);
        }
    }

    private void connectToWifi(WifiItem wifiItem) {
        // While Bluetooth tethering is on, the user is only prompted and no connect request is
        // sent.
        if (RemoteGlassConnectManager.getInstance().isBluetoothTetheringEnabled()) {
            showShortToast(R.string.prompt_dismis_bt_tether);
        } else {
            // Sends the name, the password stored by the dialog and the capabilities;
            // onConnectResult receives the Boolean that connectGlass emits.
            connectGlass(new BluetoothDataWifi(wifiItem.getName(), wifiItem.getPassword(), wifiItem.getCapabilities())).subscribe(this::onConnectResult);
        }
    }

    void onConnectResult(Boolean result) {
        // True starts a wait: loading stays visible until a connected wifi_state event reaches
        // updateConnectionState, which cancels the timer, or until the 20-second timer fires.
        if (result) {
            showLoading();
            connectTimeoutSubscription = Observable.timer(20L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onConnectTimeout);
        } else {
            showShortToast(R.string.prompt_send_data_fail);
            updateConnectionState(false, "");
        }
    }

    /**
     * Runs only if no connected state arrived within 20 seconds; it clears loading and shows the
     * not-connected state.
     */
    void onConnectTimeout(Long time) {
        showShortToast(R.string.prompt_send_data_fail);
        hideLoading();
        updateConnectionState(false, "");
    }

    void updateConnectionState(boolean isConnected, String wifiName) {
        connected = isConnected;
        // Both calls make onPrepareOptionsMenu run again, so the disconnect item follows the new
        // connected value.
        getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
        invalidateOptionsMenu();
        // A disconnected update leaves loading and any pending timer in place, so a drop during an
        // attempt still ends in onConnectTimeout.
        if (isConnected) {
            hideLoading();
            if (connectTimeoutSubscription != null) {
                connectTimeoutSubscription.unsubscribe();
            }
        }
        // runOnUiThread runs the update at once when already on the main thread, as the RxBus
        // handlers and the timer are, and posts it otherwise.
        runOnUiThread(() -> updateHintViews(isConnected, wifiName));
    }

    void updateHintViews(boolean isConnected, String wifiName) {
        // GONE removes the hint from the layout entirely while not connected.
        txtWifiHint.setVisibility(isConnected ? View.VISIBLE : View.GONE);
        txtConnectedWifi.setText(isConnected ? wifiName : getString(R.string.wifi_not_connected_hint));
    }

    private void requestWifiList() {
        if (initToolbar())
            connectGlass(new BluetoothDataWifi(3)).subscribe();
    }

    /**
     * Inflates item_wifi_name for each row and binds WifiItem data, supplied by onReceiveWifiList,
     * to a WifiHolder.
     */
    class MyWifiListAdapter extends AdapterPlus<WifiItem> {

        public MyWifiListAdapter(Context context, List<WifiItem> data) {
            super(context, data);
        }

        @Override
        public ViewHolderPlus<WifiItem> onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
            View view = inflater.inflate(R.layout.item_wifi_name, parent, false);
            return new WifiHolder(view);
        }

        class WifiHolder extends ViewHolderPlus<WifiItem> {

            @InjectView(R.id.img_connection_state)
            ImageView mIcon;

            @InjectView(R.id.txt_wifi_name)
            TextView mName;

            @InjectView(R.id.img_connection_lock)
            ImageView mLock;

            public WifiHolder(View itemView) {
                super(itemView);
                ButterKnife.inject(this, itemView);
            }

            @Override
            public void bind(int i, WifiItem wifiItem) {
                mIcon.setImageResource(wifiItem.getIcon());
                mName.setText(wifiItem.getName());
                if (wifiItem.isLock()) {
                    mLock.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the lock icon's space in the layout, so
                    // open and locked rows keep the same layout.
                    mLock.setVisibility(View.INVISIBLE);
                }
                // The listener is set again on every bind, so a recycled holder acts on the item
                // it now shows.
                itemView.setOnClickListener(v -> onItemClick(wifiItem, v));
            }

            void onItemClick(WifiItem wifiItem, View view) {
                showPasswordDialog(wifiItem);
            }

            private void showPasswordDialog(WifiItem wifiItem) {

                EditorDialogPwd edg = new EditorDialogPwd(MyWifiListAdapter.this.getContext());
                // Open networks get a disabled field and no password toggle, so the dialog only
                // asks for confirmation.
                if (!wifiItem.isLock()) {
                    edg.setHintRes(R.string.hint_wifi_open);
                    edg.getEditText().setEnabled(false);
                    edg.setPasswordToggleVisible(false);
                } else {
                    edg.setHintRes(R.string.input_pwd);
                }
                edg.setTitleText(wifiItem.getName())
                        .setPositiveButtonRes(R.string.confirm, new EditorDialogPwd.EditorClickListener() {
                            @Override
                            public boolean onTextConfirmed(EditorDialogPwd dialog, CharSequence text) {
                                // Locked networks need at least 8 characters: empty or shorter
                                // input sets an error on the field and returns false. For example,
                                // a 7-character entry fails the length check.
                                if (wifiItem.isLock()) {
                                    if (TextUtils.isEmpty(text)) {
                                        dialog.getEditText().setError(GlassWifiActivity.this.getString(R.string.hint_wifi_pwd_empty));
                                        return false;
                                    } else if (text.length() < 8) {
                                        dialog.getEditText().setError(GlassWifiActivity.this.getString(R.string.wifi_pwd_actk_8));
                                        return false;
                                    } else if (!TextUtils.isEmpty(text) && null == dialog.getEditText().getError()) {
                                        // The password is stored on the item before connecting,
                                        // because connectToWifi reads it from there.
                                        wifiItem.setPassword(text.toString());
                                        connectToWifi(wifiItem);
                                    } else {
                                        YoYo.with(Techniques.Shake).playOn(dialog.getEditText());
                                    }
                                } else {
                                    // Open networks always connect with an empty password.
                                    wifiItem.setPassword("");
                                    connectToWifi(wifiItem);
                                }
                                return true;
                            }
                        }).setNegativeButtonResOnly(R.string.wifi_pwd_dialog_cancel)
                        .show();
            }
        }
    }
}
