/*
 * Listens as an RFCOMM server under the inherited uuid and waits for a single incoming connection,
 * posting LISTENING, then ACCEPTED or DISCONNECTION to the handler. The accepted socket is exposed
 * through getSocket.
 */
package com.zalteto.glassbluetooth.spp;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;

public class BlueServiceThread extends BlueSocketBaseThread {

	private BluetoothSocket s;
	private BluetoothServerSocket bss;

	public BlueServiceThread(Handler handler) {
		super(handler);
	}

	@Override
	public BluetoothSocket getSocket() {
		return s;
	}

	@Override
	public void run() {
		if (running) {
			try {
				bss = this.bluetoothAdapter.listenUsingRfcommWithServiceRecord("Bluetooth Secure", uuid);
				sendStatus(BlueSocketStatus.LISTENING);
				// accept blocks; closing the server socket from disconnect makes it throw, which
				// is reported as DISCONNECTION.
				s = bss.accept();
				if (s != null) {
					sendStatus(BlueSocketStatus.ACCEPTED);
				} else {
					sendStatus(BlueSocketStatus.DISCONNECTION);
				}
			} catch (IOException e) {
				sendStatus(BlueSocketStatus.DISCONNECTION);
			}
		}
	}

	@Override
	public void disconnect() {
		super.disconnect();
		
		try {
			if (bss != null) {
				bss.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			if (s != null) {
				s.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		bss = null;
		s = null;
	}

}
