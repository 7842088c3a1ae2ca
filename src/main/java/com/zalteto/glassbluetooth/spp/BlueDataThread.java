/*
 * Runs one established socket: its own loop reads text lines ending in '\r' and posts each as
 * MESSAGERECEIVE, while an inner sender thread drains the shared queue and writes each string with
 * "\r\n" appended. The canSend flag, changed under this object's lock, keeps startSending from
 * launching a new sender while one is still draining. A read or write IOException is reported as
 * DISCONNECTION, and disconnect cancels the sender and closes the streams and socket.
 */
package com.zalteto.glassbluetooth.spp;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.SystemClock;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BlueDataThread extends BlueSocketBaseThread {

	private BluetoothSocket s;
	private ConcurrentLinkedQueue<String> messageQueue;
	private boolean canSend = true;
	private OutputStream outputstream;
	private InputStream inputstream;
	private SendMessageThread sendThread;

	protected BlueDataThread(ConcurrentLinkedQueue<String> messageQueue, BluetoothSocket socket, Handler h) {
		super(h);
		this.s = socket;
		this.messageQueue = messageQueue;
	}

	@Override
	public void run() {
		super.run();

		if (running) {
			try {
				outputstream = this.s.getOutputStream();
				inputstream = this.s.getInputStream();
				// CONNEDTIONED is posted only once both streams are open, and carries the remote
				// device.
				sendStatusMessage(BlueSocketStatus.CONNEDTIONED, s.getRemoteDevice());
			} catch (IOException e) {
				e.printStackTrace();
				sendStatus(BlueSocketStatus.DISCONNECTION);
				return;
			}

			while (running) {
				try {
					// Blocks until a full line arrives; end of stream ends the loop through the
					// EOFException thrown by readLine.
					String content = readLine(inputstream);
					sendStatusMessage(BlueSocketStatus.MESSAGERECEIVE, content);
				} catch (IOException e) {
					e.printStackTrace();
					sendStatus(BlueSocketStatus.DISCONNECTION);
					break;
				}
			}
		}
	}

	/**
	 * Reads bytes up to '\r', skipping '\n'.
	 */
	private String readLine(InputStream inputstream2) throws IOException {
		// For bytes 'a', '\n', 'b', '\r' the list becomes [a, b] and "ab" is returned, so the
		// "\r\n" the sender appends splits lines correctly: the '\n' after each '\r' is skipped at
		// the start of the next read.
		ArrayList<Integer> list = new ArrayList<Integer>();
		while (true) {
			int b = inputstream2.read();
			switch (b) {
			case -1:
				throw new EOFException();
			case '\n':
				continue;
			case '\r':
				byte[] buff = new byte[list.size()];
				for (int i = 0; i < list.size(); i++) {
					// byteValue narrows each value from 0..255 back to a byte, so the raw bytes
					// survive and are decoded with the platform default charset.
					buff[i] = list.get(i).byteValue();
				}
				return new String(buff);
			default:
				list.add(b);
			}
		}
	}

	public synchronized void startSending() {
		// An empty queue starts nothing; a message offered later calls this again.
		if (messageQueue != null && !messageQueue.isEmpty() && canSend) {
			if (sendThread != null) {
				sendThread.cancel();
			}

			canSend = false;
			sendThread = new SendMessageThread();
			sendThread.start();
		}
	}

	@Override
	public BluetoothSocket getSocket() {
		return null;
	}

	@Override
	public void disconnect() {
		super.disconnect();
		if (sendThread != null) {
			sendThread.cancel();
			sendThread = null;
			messageQueue = null;
		}

		try {
			if (inputstream != null) {
				inputstream.close();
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

		try {
			if (outputstream != null) {
				outputstream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		inputstream = null;
		outputstream = null;
		this.s = null;
	}

	class SendMessageThread extends Thread {

		private boolean stopped = false;

		private SendMessageThread() {
		}

		@Override
		public void run() {
			super.run();
			canSend = false;
			while (messageQueue != null && !messageQueue.isEmpty() && !stopped) {
				try {
					// The appended "\r\n" matches what readLine expects on the other side.
					String content = messageQueue.poll() + "\r\n";
					outputstream.write(content.getBytes());
				} catch (IOException e) {
					e.printStackTrace();
					sendStatus(BlueSocketStatus.DISCONNECTION);
					this.stopped = true;
				}

				// Waits 50 ms after each write, including after a failed one.
				SystemClock.sleep(50);
			}
			synchronized (BlueDataThread.this) {
				canSend = true;
			}
			// Rechecks the queue because a message offered while the loop was ending would have
			// been refused by startSending while canSend was still false.
			if (!stopped) {
				startSending();
			}
		}

		public void cancel() {
			this.stopped = true;
		}
	}
}
