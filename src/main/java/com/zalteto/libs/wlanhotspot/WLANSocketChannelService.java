/*
 * Android service that owns one SocketChannel and one WLANManager, both created in onCreate. Data
 * arriving on the channel passes through a reader to the overridable onReceiveData, and outgoing
 * writers reach the channel only while it reports running. onBind returns null, so clients cannot
 * bind to it.
 */
package com.zalteto.libs.wlanhotspot;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalteto.libs.wlanhotspot.socket.SocketChannel;
import com.zalteto.libs.wlanhotspot.socket.SocketDataReader;
import com.zalteto.libs.wlanhotspot.socket.SocketDataWriter;

import java.io.DataInputStream;

import android.support.annotation.Nullable;

/**
 * 被连对象的单例Service
 */
public class WLANSocketChannelService extends Service {

	private static final String TAG = "GlassWifiAp";

	public static final String WIFI_AP_SSID_DEFAULT = "DEMOCO_GLASS_";

	protected static final String WIFI_AP_PASSWORD_DEFAULT = "CHANGE_ME_PASSWORD";

	private SocketChannel mSocketChannel;

	/**
	 * Forwards to the protected hook so subclasses handle incoming data without touching the
	 * channel.
	 */
	private SocketDataReader mReader = new SocketDataReader() {

		@Override
		protected void onReceiveData(Header header, DataInputStream dis) {
			WLANSocketChannelService.this.onReceiveData(header, dis);
		}
	};

	private WLANManager mWLANManager;

	@Override
	public void onCreate() {
		super.onCreate();
		mSocketChannel = new SocketChannel();
		mSocketChannel.setDataReader(mReader);
		mWLANManager = new WLANManager(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// If the process is killed, the system restarts the service and delivers the last intent
		// again.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mWLANManager = null;
		// The channel is closed and released only when it is still running.
		if (mSocketChannel.isRunning()) {
			mSocketChannel.close();
			mSocketChannel = null;
		}
	}
	
	public WLANManager getWLANManager() {
		return mWLANManager;
	}
	
	public SocketChannel getSocketChannel() {
		return mSocketChannel;
	}

	/**
	 * 子类实现此方法，Channel收到数据后回调此方法
	 */
	protected void onReceiveData(Header header, DataInputStream dis) {

	}

	/**
	 * A writer given while the channel is not running is dropped without notice; sendDataSync
	 * below does the same.
	 */
	protected void addDataWriterToQueue(SocketDataWriter writer) {
		if (getSocketChannel().isRunning()) {
			getSocketChannel().addDataWriterToQueue(writer);
		}
	}

	public void sendDataSync(SocketDataWriter writer) {
		if (getSocketChannel().isRunning()) {
			getSocketChannel().sendDataSync(writer);
		}
	}

	@Override
	@Nullable
	public IBinder onBind(Intent intent) {
		return null;
	}
}
