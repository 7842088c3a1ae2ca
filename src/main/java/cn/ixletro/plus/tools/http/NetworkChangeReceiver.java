/*
 * Turns system connectivity broadcasts into an app broadcast "ACTION_NETWORK_STATE_CHANGED" whose
 * EXTRA_NETWORK_STATE is -1 for no connection, 0 for mobile, 1 for Wi-Fi and 2 for any other type.
 * It first checks real connectivity through DeviceHelper and then the intent's noConnectivity
 * flag. Only after both pass does it read the network type: the networkType extra on API 17 and
 * above, the networkInfo extra below. The same code is also passed to notifyNetworkState.
 */
package cn.ixletro.plus.tools.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import cn.ixletro.plus.tools.DeviceHelper;

/**
 * 网络状态改变监听器
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // One outgoing intent serves every path; each branch sets the extra once and sends it
        // once.
        Intent networkState_inten = new Intent("ACTION_NETWORK_STATE_CHANGED");
        //网络未链接 或有链接到无链接
        if (!DeviceHelper.isNetworkConnected(context)) {
            Log.w(TAG, "netWork has lost 1");
            networkState_inten.putExtra("EXTRA_NETWORK_STATE", -1);
            context.sendBroadcast(networkState_inten);
            notifyNetworkState(context, -1);
            return;
        } else if (intent.hasExtra("noConnectivity") && intent.getBooleanExtra("noConnectivity", false)) {
            Log.w(TAG, "netWork has lost 2");
            networkState_inten.putExtra("EXTRA_NETWORK_STATE", -1);
            context.sendBroadcast(networkState_inten);
            notifyNetworkState(context, -1);
            return;
        }
        // Because getIntExtra defaults to -1, a missing networkType extra matches neither
        // TYPE_MOBILE nor TYPE_WIFI and is reported as 2.
        int state = -1;
        //API 17及以上从networkType取网络类型，否则从extras中的networkInfo取
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //TYPE_MOBILE
            //TYPE_WIFI
            state = intent.getIntExtra("networkType", -1);
            Log.w(TAG, "netWork connected (sdk>=17) and state is " + state);
            switch (state) {
                case ConnectivityManager.TYPE_MOBILE:
                    networkState_inten.putExtra("EXTRA_NETWORK_STATE", 0);
                    notifyNetworkState(context, 0);
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    networkState_inten.putExtra("EXTRA_NETWORK_STATE", 1);
                    notifyNetworkState(context, 1);
                    break;
                default:
                    networkState_inten.putExtra("EXTRA_NETWORK_STATE", 2);
                    notifyNetworkState(context, 2);
                    break;
            }
            context.sendBroadcast(networkState_inten);
        } else {
            // The networkInfo extra is cast to NetworkInfo; when it is absent the state is
            // reported as -1.
            NetworkInfo activeNetInfo = (NetworkInfo) intent.getExtras().get("networkInfo");
            if (activeNetInfo != null) {
                state = activeNetInfo.getType();
                Log.w(TAG, "netWork connected (sdk<17) and state is " + state);
                switch (state) {
                    case ConnectivityManager.TYPE_MOBILE:
                        networkState_inten.putExtra("EXTRA_NETWORK_STATE", 0);
                        notifyNetworkState(context, 0);
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        networkState_inten.putExtra("EXTRA_NETWORK_STATE", 1);
                        notifyNetworkState(context, 1);
                        break;
                    default:
                        networkState_inten.putExtra("EXTRA_NETWORK_STATE", 2);
                        notifyNetworkState(context, 2);
                        break;
                }
                context.sendBroadcast(networkState_inten);
            } else {
                // This path broadcasts -1 without calling notifyNetworkState.
                networkState_inten.putExtra("EXTRA_NETWORK_STATE", -1);
                context.sendBroadcast(networkState_inten);
            }
        }
    }

    /**
     * Receives the same code placed in EXTRA_NETWORK_STATE; its body is empty, so it has an effect
     * only when a subclass overrides it.
     */
    public void notifyNetworkState(Context context, int currentState) {

    }
}
