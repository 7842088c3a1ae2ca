/*
 * Broadcast receiver that supplies its own filter: a Bluetooth pairing-request action, added only
 * on newer SDK levels, and a custom received-data action. onReceive lets the decorator base handle
 * the intent first, records the context, then switches on the action string.
 */
package com.zalteto.app.xiaoqi.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import cn.ixletro.plus.tools.receiver.DecoratorFilterReceiver;

/**
 * 眼镜相关
 */

public class GlassConnectReceiver extends DecoratorFilterReceiver {

    private Context context;

    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        // ACTION_PAIRING_REQUEST is a public BluetoothDevice constant only from API 19, hence the
        // SDK check before adding it.
        if(android.os.Build.VERSION.SDK_INT >= 19) {
            filter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
        }
        filter.addAction("com.zalteto.glass.bluetooth.action.RECEIVED_DATA");
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Base handling runs before any action is inspected.
        super.onReceive(context, intent);

        this.context = context;

        String action = intent.getAction();
        // the registered actions are received but not handled
        switch (action){
            case "android.bluetooth.device.action.PAIRING_REQUEST":
                break;
            case "com.zalteto.glass.bluetooth.action.RECEIVED_DATA":
                break;
        }
    }
}
