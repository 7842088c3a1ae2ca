/*
 * Opens an outgoing RFCOMM connection to one device on its own thread and reports progress to the
 * handler as status messages; the connected socket is then read back through getSocket, and
 * disconnect closes it.
 */
package com.zalteto.glassbluetooth.spp;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;

public class BlueClientThread extends BlueSocketBaseThread {
	private BluetoothDevice device;
	private BluetoothSocket s;
	

	protected BlueClientThread(BluetoothDevice device, Handler handler) {
		super(handler);
		this.device = device;
	}

	@Override
	public void run() {
		super.run();
		if (running) {
			try {
				sendStatus(BlueSocketStatus.CONNECTIONING);
				// connect blocks until the link is up or throws, so ACCEPTED is posted only for a
				// connected socket, which the handler then wraps in a data thread.
				s = device.createRfcommSocketToServiceRecord(uuid);
				s.connect();
				sendStatus(BlueSocketStatus.ACCEPTED);
			} catch (IOException e) {
				// A failure in creating the socket or connecting is reported only as
				// DISCONNECTION.
				sendStatus(BlueSocketStatus.DISCONNECTION);
			}
		}
	}

	@Override
	public BluetoothSocket getSocket() {
		return s;
	}

	@Override
	public void disconnect() {
		super.disconnect();
		
		try {
			if (s != null) {
				s.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.device = null;
		this.s = null;
	}
}
