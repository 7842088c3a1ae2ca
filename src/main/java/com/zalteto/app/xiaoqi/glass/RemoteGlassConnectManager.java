/*
 * Process-wide singleton that starts and binds two local Android services: one for the Bluetooth
 * link to the glasses and one for the Wi-Fi hotspot. It turns their AIDL calls into plain method
 * calls that log and swallow exceptions. init must run first; its constructor binds both services,
 * and each ServiceConnection stores the interface and links a death recipient that clears the
 * field and binds again. Bluetooth sends go through Rx observables that first check the link and,
 * when it is down, send the user to the connect screen. Glass settings are read and written as one
 * GlassConfigData through the Bluetooth service.
 */
package com.zalteto.app.xiaoqi.glass;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import cn.ixletro.plus.Logs;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.aidl.IGlassBluetoothCallback;
import com.zalteto.app.xiaoqi.aidl.IGlassBluetoothService;
import com.zalteto.app.xiaoqi.aidl.IGlassWifiApCallback;
import com.zalteto.app.xiaoqi.aidl.IGlassWifiApService;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataMediaDelete;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataSuperWatch;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataWifiState;
import com.zalteto.app.xiaoqi.bean.glass.GlassConfigData;
import com.zalteto.app.xiaoqi.bean.glass.IBluetoothData;
import com.zalteto.app.xiaoqi.bean.image.GlassImage;
import com.zalteto.app.xiaoqi.ui.activity.glass.GlassBluetoothConnectActivity;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class RemoteGlassConnectManager {
  private static final String TAG = "RemoteGlassConnectManager";

  private IGlassBluetoothService bluetoothService;

  /**
   * Set only by init; getInstance returns null until init has run.
   */
  private static RemoteGlassConnectManager instance;

  private IGlassWifiApService wifiApService;

  /**
   * Runs when the Bluetooth service's process dies, so the manager drops the dead proxy and binds
   * again.
   */
  private final IBinder.DeathRecipient bluetoothDeathRecipient =
      () -> {
        handleBluetoothDeath();
      };
  /**
   * Held only in this object's memory; no service call reads or writes it.
   */
  private boolean bluetoothTetheringEnabled = false;

  public static void init(Context context) {
    instance = new RemoteGlassConnectManager(context);
  }

  public static RemoteGlassConnectManager getInstance() {
    return instance;
  }

  /**
   * Binding starts here, but both service fields stay null until the connections'
   * onServiceConnected callbacks run later on the main thread.
   */
  protected RemoteGlassConnectManager(Context context) {
    this.context = context;
    bindBluetoothService();
    bindWifiApService();
  }

  /**
   * bindService is asynchronous, so a call that finds the field null starts a new bind and still
   * returns null; every caller wraps its use in a try/catch that logs the exception.
   */
  private IGlassBluetoothService getBluetoothService() {
    if (bluetoothService == null) {
      bindBluetoothService();
    }
    return bluetoothService;
  }

  /**
   * Same lazy rebind as getBluetoothService, for the hotspot service.
   */
  private IGlassWifiApService getWifiApService() {
    if (wifiApService == null) {
      bindWifiApService();
    }
    return wifiApService;
  }

  /**
   * Registered with the Bluetooth service on each connect to receive incoming lines from the
   * glasses.
   */
  private IGlassBluetoothCallback bluetoothCallback =
      new SimpleGlassBluetoothCallback() {
        @Override
        public void receiveData(String data) throws RemoteException {
          // A service in this same process (no separate ":glass") has already posted the line on
          // this process's RxBus through its assist.
          if (!(bluetoothService != null && bluetoothService.asBinder() instanceof Binder)) {
            // asInterface hands back the local Binder itself for an in-process service and a proxy
            // otherwise, so the line is forwarded here only for a service in another process.
            GlassBluetoothDataEvent.receiveData(data);
          }
        }
      };

  private ServiceConnection bluetoothConnection =
      new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
          Logs.d(TAG, "onConnected----");
          bluetoothService = IGlassBluetoothService.Stub.asInterface(iBinder);
          try {
            // Without this link, a crash of the service process would leave a dead proxy in the
            // field and nothing would bind again.
            bluetoothService.asBinder().linkToDeath(bluetoothDeathRecipient, 0);
          } catch (Exception e) {
            e.printStackTrace();
          }

          // Unregistering first keeps the same callback from being registered twice when the
          // service reconnects.
          unregisterBluetoothCallback(bluetoothCallback);
          registerBluetoothCallback(bluetoothCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
          Logs.d(TAG, "onDisconnected----");
        }
      };

  /**
   * Context given to init, used to start and bind both services for the manager's lifetime.
   */
  private Context context;

  private void bindBluetoothService() {
    Intent bindIntent = new Intent(context, GlassBluetoothService.class);
    // Starting the service as well as binding it keeps it running after every client has unbound.
    context.startService(bindIntent);
    context.bindService(bindIntent, bluetoothConnection, Context.BIND_AUTO_CREATE);
  }

  public void connectDevice(BluetoothDevice device) {
    try {
      getBluetoothService().connectDevice(device);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void disconnectDevice() {
    try {
      getBluetoothService().disconnectDevice();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void cancelDiscovery() {
    try {
      getBluetoothService().cancelDiscovery();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  final void handleBluetoothDeath() {
    Logs.d(TAG, "onDeath----");
    // Unlinking before clearing the field detaches the recipient from the dead binder;
    // bindBluetoothService then requests a fresh connection.
    bluetoothService.asBinder().unlinkToDeath(bluetoothDeathRecipient, 0);
    bluetoothService = null;
    bindBluetoothService();
  }

  /**
   * Returns null when the service is not bound yet or the call throws.
   */
  public BluetoothDevice getConnectedDevice() {
    BluetoothDevice device = null;
    try {
      device = getBluetoothService().getConnectedDevice();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return device;
  }

  /**
   * 发送数据
   *
   * @return Observable Boolean 表示发送是否成功，主要还是用于判断是否连接上了眼镜
   */
  public Observable<Boolean> sendRawData(final Context context, final String data) {
    // 需要判断是否链接眼镜
    return Observable.<Boolean>create(subscriber -> sendRawDataInternal(context, data, subscriber))
        .observeOn(AndroidSchedulers.mainThread())
        .onErrorReturn(throwable -> false);
  }

  /**
   * Runs once per subscription to sendRawData's observable; ensureBluetoothConnected returns
   * Observable.just, so the check and the send happen synchronously on the subscribing thread.
   */
  void sendRawDataInternal(Context context, String data, Subscriber<? super Boolean> subscriber) {
    Observable<Boolean> o = ensureBluetoothConnected(context);
    o.subscribe(result -> sendBluetoothData(data, subscriber, result), Throwable::printStackTrace);
  }

  /**
   * Emits true once the service accepts the string, and false when sendData throws.
   */
  void sendBluetoothData(String data, Subscriber<? super Boolean> subscriber, Boolean result) {
    if (result) {
      try {
        getBluetoothService().sendData(data);
        subscriber.onNext(true);
      } catch (Exception e) {
        e.printStackTrace();
        subscriber.onNext(false);
      }
    }
  }

  public Observable<Boolean> sendData(final Context context, final IBluetoothData data) {
    // Encodes the typed message into the string form that sendRawData transmits.
    String str = GlassBluetoothDataEvent.encodeData(data);

    return sendRawData(context, str);
  }

  /**
   * False both when the link is down and when the service is not bound yet.
   */
  public boolean isBluetoothConnected() {
    boolean ret = false;
    try {
      ret = getBluetoothService().isConnected();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * On an exception, including one from an unbound service, returns a new default GlassConfigData
   * instead of null; the wifi and watch getters below chain calls on this result.
   */
  public GlassConfigData getGlassConfig() {
    GlassConfigData data = null;
    try {
      data = getBluetoothService().getGlassConfig();
    } catch (Exception e) {
      e.printStackTrace();
      data = new GlassConfigData();
    }
    return data;
  }

  private void saveGlassConfig(GlassConfigData data) {
    try {
      getBluetoothService().saveGlassConfig(data);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void registerBluetoothCallback(IGlassBluetoothCallback callback) {
    try {
      getBluetoothService().registerCallback(callback);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void unregisterBluetoothCallback(IGlassBluetoothCallback callback) {
    try {
      getBluetoothService().unregisterCallback(callback);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Decides at call time: with a live link it emits true; otherwise it shows a toast, opens
   * GlassBluetoothConnectActivity through the given context and emits false.
   */
  public Observable<Boolean> ensureBluetoothConnected(final Context context) {
    // 直接判断是否连接上了
    Observable<Boolean> result = null;
    if (isBluetoothConnected()) {
      result = Observable.just(true);
    } else {
      Toast.makeText(context, R.string.glass_not_connect_bluetooth, Toast.LENGTH_SHORT).show();
      context.startActivity(new Intent(context, GlassBluetoothConnectActivity.class));
      result = Observable.just(false);
    }
    return result;
  }

  /**
   * Mirrors bindBluetoothService for GlassWifiApService.
   */
  private void bindWifiApService() {
    Intent bindIntent = new Intent(context, GlassWifiApService.class);
    context.startService(bindIntent);
    context.bindService(bindIntent, wifiApConnection, Context.BIND_AUTO_CREATE);
  }

  public void stopWifiAp() {
    try {
      getWifiApService().stopConnect();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setWifiApEnabled(boolean enabled) {
    try {
      getWifiApService().updateConnection(enabled);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void resetWifiAp() {
    try {
      getWifiApService().reset();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public boolean isWifiApEnabled() {
    boolean ret = false;
    try {
      ret = getWifiApService().isRunning();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ret;
  }

  private ServiceConnection wifiApConnection =
      new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
          Logs.d(TAG, "onServiceConnected ---wlan");
          wifiApService = IGlassWifiApService.Stub.asInterface(iBinder);
          try {
            // Lets handleWifiApDeath bind again if the hotspot service's process dies.
            wifiApService.asBinder().linkToDeath(wifiApDeathRecipient, 0);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        // The field is left as is here; binding again is driven by the death recipient.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {}
      };

  /**
   * The delete request goes to the glasses over Bluetooth as a BluetoothDataMediaDelete built from
   * the list; the hotspot service is not involved.
   */
  public Observable<Boolean> deleteMedia(Context context, List<GlassImage> mediaList) {
    IBluetoothData data = new BluetoothDataMediaDelete(mediaList);
    return sendData(context, data);
  }

  public void registerWifiApCallback(IGlassWifiApCallback callback) {
    try {
      getWifiApService().registerCallback(callback);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void unregisterWifiApCallback(IGlassWifiApCallback callback) {
    try {
      getWifiApService().unregisterCallback(callback);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same recovery as handleBluetoothDeath: unlink, clear the field, and request a new bind.
   */
  final void handleWifiApDeath() {
    Logs.d(TAG, "onDeath----");
    wifiApService.asBinder().unlinkToDeath(wifiApDeathRecipient, 0);
    wifiApService = null;
    bindWifiApService();
  }

  /**
   * As a field initializer, this is set before the constructor body runs, so it exists before any
   * onServiceConnected callback can use it.
   */
  private final IBinder.DeathRecipient wifiApDeathRecipient =
      () -> {
        handleWifiApDeath();
      };

  /**
   * Each of these getters makes a fresh getGlassConfig call, so values come from the service's
   * current config rather than a cache.
   */
  public String getConnectedWifiName() {
    return getGlassConfig().getConnectedWifiInfo().getName();
  }

  public boolean isWifiConnected() {
    return getGlassConfig().getConnectedWifiInfo().isConnected();
  }

  public BluetoothDataWifiState getConnectedWifiInfo2() {
    return getGlassConfig().getConnectedWifiInfo();
  }

  public BluetoothDataSuperWatch getSuperWatchData2() {
    return getGlassConfig().getSuperWatchData();
  }

  /**
   * Read-modify-write: the whole config is fetched, its watch data replaced and the full object
   * saved back; if the read threw, a default config holding only this change is saved.
   */
  public void setSuperWatchData(BluetoothDataSuperWatch stopWatch) {
    GlassConfigData config = getGlassConfig();
    config.setSuperWatchData(stopWatch);
    saveGlassConfig(config);
  }

  public boolean isBluetoothTetheringEnabled() {
    return bluetoothTetheringEnabled;
  }

  public void setBluetoothTetheringEnabled(boolean bluetoothTetheringEnabled) {
    this.bluetoothTetheringEnabled = bluetoothTetheringEnabled;
  }
}
