/*
 * Coordinates one Bluetooth SPP link. startServer or connect launches a worker thread, and the
 * handler reacts to its status messages by starting a BlueDataThread on ACCEPTED, tearing it down
 * on DISCONNECTION and, in server mode, listening again. Statuses other than MESSAGERECEIVE are
 * stored and forwarded to the listener, and received lines go to onMessageReceived. Outgoing
 * messages are offered to a shared queue that the data thread drains.
 */
package com.zalteto.glassbluetooth.spp;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.ConcurrentLinkedQueue;

public class BluetoothSppHelper {

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * this helper.
	 */
	private Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what carries the ordinal of the status, which indexes back into values().
			BlueSocketBaseThread.BlueSocketStatus status = BlueSocketBaseThread.BlueSocketStatus.values()[msg.what];
			synchronized (BluetoothSppHelper.class) {
				if (status != BlueSocketBaseThread.BlueSocketStatus.MESSAGERECEIVE) {
					BluetoothSppHelper.this.status = status;
					if (listener != null) {
						listener.onStatusChanged(status, (BluetoothDevice) msg.obj);
					}
				}

				switch (BlueSocketBaseThread.BlueSocketStatus.values()[msg.what]) {
				case ACCEPTED:
					// Clears messages left over from an earlier connection before the new data
					// thread starts draining.
					messageQueue.clear();
					// The data thread posts to this same handler, so its CONNEDTIONED,
					// MESSAGERECEIVE and DISCONNECTION messages come back through this switch.
					dataThread = new BlueDataThread(messageQueue, workerThread.getSocket(), this);
					dataThread.start();
					break;
				case DISCONNECTION:
					if (dataThread != null) {
						dataThread.disconnect();
						dataThread = null;
					}
					// In server mode a lost link leads straight to listening again.
					if (workerThread instanceof BlueServiceThread) {
						startServer();
					}
					break;
				case MESSAGERECEIVE:
					String content = (String) msg.obj;
					if (listener != null) {
						listener.onMessageReceived(content);
					}
					break;
				default:
					break;
				}
			}
		}
	};

	private BlueSocketListener listener;
	private BlueSocketBaseThread workerThread;
	private BlueDataThread dataThread;
	private ConcurrentLinkedQueue<String> messageQueue = new ConcurrentLinkedQueue<String>();
	private BlueSocketBaseThread.BlueSocketStatus status = BlueSocketBaseThread.BlueSocketStatus.NONE;

	public void startServer() {
		if (workerThread != null) {
			workerThread.disconnect();
			workerThread = null;
		}
		if (dataThread != null) {
			dataThread.disconnect();
			dataThread = null;
		}
		workerThread = new BlueServiceThread(h);
		workerThread.start();
	}

	public void connect(BluetoothDevice d) {
		if (workerThread != null) {
			workerThread.disconnect();
		}

		if (dataThread != null) {
			dataThread.disconnect();
		}
		workerThread = new BlueClientThread(d, h);
		workerThread.start();
	}

	/**
	 * 发送消息，只有在连接成功后才能正常发送，连接失败或连接断开后都不能发送任何消息
	 */
	public synchronized boolean sendMessage(String message) {
		boolean sended = false;
		// Checked again under the class lock, which the handler also holds while changing status
		// and dataThread.
		if (status == BlueSocketBaseThread.BlueSocketStatus.CONNEDTIONED) {
			synchronized (BluetoothSppHelper.class) {
				if (status == BlueSocketBaseThread.BlueSocketStatus.CONNEDTIONED && dataThread != null) {
					messageQueue.offer(message);
					dataThread.startSending();
					sended = true;
				}
			}
		}
		return sended;
	}

	/**
	 * 设置回调入口
	 */
	public void setListener(BlueSocketListener listener) {
		this.listener = listener;
	}

	/**
	 * 停止；客户端一般是在服务端断开后调用停止，服务端调用完停止后如需重新监听连接，则需要重新启动
	 */
	public void stop() {
		synchronized (BluetoothSppHelper.class) {
			if (workerThread != null) {
				workerThread.disconnect();
				workerThread = null;
			}

			if (dataThread != null) {
				dataThread.disconnect();
				dataThread = null;
			}

			if (listener != null) {
				listener.onStatusChanged(BlueSocketBaseThread.BlueSocketStatus.DISCONNECTION, null);
			}
		}
	}

	public interface BlueSocketListener {
		void onStatusChanged(BlueSocketBaseThread.BlueSocketStatus status, BluetoothDevice d);

		void onMessageReceived(String message);
	}
}
