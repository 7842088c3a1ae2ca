package com.zalteto.glassbluetooth.spp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.util.UUID;

/**
 * Base of the SPP socket threads (client, server, data). Each reports its stages to the helper's
 * handler as a BlueSocketStatus (msg.what = ordinal, msg.obj = the device or the received line).
 * A thread stops reporting once disconnect() has run, so a link closed on purpose posts no stale
 * status into the next one.
 */
public abstract class BlueSocketBaseThread extends Thread {

	/** The Serial Port Profile service UUID; the glass listens on the same one. */
	public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	protected volatile boolean running = true;
	protected BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	protected UUID uuid = SPP_UUID;
	private Handler handler;

	protected BlueSocketBaseThread(Handler handler) {
		this.handler = handler;
	}

	public abstract BluetoothSocket getSocket();

	public void disconnect() {
		running = false;
	}

	protected void sendStatus(BlueSocketStatus status) {
		sendStatusMessage(status, null);
	}

	protected void sendStatusMessage(BlueSocketStatus status, Object obj) {
		if (running) {
			handler.obtainMessage(status.ordinal(), obj).sendToTarget();
		}
	}

	public enum BlueSocketStatus {
		NONE, LISTENING, CONNECTIONING, ACCEPTED, CONNEDTIONED, MESSAGERECEIVE, DISCONNECTION
	}
}
