/*
 * Base screen for glasses Bluetooth work. In onCreate it registers itself with RxBus and adds a
 * connection callback to RemoteGlassConnectManager, and in onDestroy it removes both, so
 * subclasses get connection changes through onGlassConnectionChanged for as long as the screen
 * lives. Subclasses send data to the glasses through connectGlass, read the link state through
 * initToolbar, and can show a loading dialog that closes itself after a delay.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import android.os.Bundle;
import android.os.RemoteException;

import com.zalteto.app.xiaoqi.bean.glass.IBluetoothData;
import com.zalteto.app.xiaoqi.glass.RemoteGlassConnectManager;
import com.zalteto.app.xiaoqi.glass.SimpleGlassBluetoothCallback;
import com.zalteto.app.xiaoqi.ui.activity.ParentActivity;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBus;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

/**
 * 封装一些和眼镜蓝牙连接、状态监听的通用方法
 */
public class BluetoothBaseActivity extends ParentActivity {
    /**
     * Forwards the manager's connection events to the overridable hook, which does nothing by
     * default. It is registered in onCreate and removed again in onDestroy.
     */
    private SimpleGlassBluetoothCallback glassCallback = new SimpleGlassBluetoothCallback() {
        @Override
        public void onConnectionChanged(boolean connected) throws RemoteException {
            BluetoothBaseActivity.this.onGlassConnectionChanged(connected);
        }
    } ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.getInstance().register(this);
        RemoteGlassConnectManager.getInstance().registerBluetoothCallback(glassCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unregister(this);
        RemoteGlassConnectManager.getInstance().unregisterBluetoothCallback(glassCallback);
    }

    // /////////////////////////////////////////////////////////////////////////
    //
    // 向眼镜发送数据、监听事件
    //
    // /////////////////////////////////////////////////////////////////////////

    protected void onGlassConnectionChanged(boolean connected) {

    }

    protected Observable<Boolean> connectGlass(IBluetoothData data) {
        return RemoteGlassConnectManager.getInstance().sendData(this, data);
    }

    /**
     * 眼镜蓝牙是否已连接
     */
    protected boolean initToolbar() {
        return RemoteGlassConnectManager.getInstance().isBluetoothConnected();
    }

    /**
     * 显示提示框，isTimeOut 为 true 时 15 秒后自动关闭
     *
     * @param isTimeOut
     */
    public void dismissAfterDelay(boolean isTimeOut) {
        // With isTimeOut false, the dialog stays until something else calls hideLoading. With
        // true, a 15-second timer later calls onDismissTimeout, which hides it.
        if (isTimeOut) {
            Observable.timer(15L, TimeUnit.SECONDS).subscribe(new Action1() {
                @Override
                public void call(Object aLong) {
                    onDismissTimeout((Long) aLong);
                }
            });
        }
        super.showLoading();
    }

    void onDismissTimeout(Long aLong) {
        hideLoading();
    }
}
