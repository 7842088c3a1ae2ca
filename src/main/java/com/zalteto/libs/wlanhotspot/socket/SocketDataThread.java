/*
 * Holds a socket paired with a callback that receives an InputStream. The constructor is
 * package-private.
 */
package com.zalteto.libs.wlanhotspot.socket;

import java.io.InputStream;
import java.net.Socket;

public class SocketDataThread {

    SocketDataReceiverCallback callback;
    Socket socket;

    SocketDataThread(Socket socket, SocketDataReceiverCallback callback) {
        this.callback = callback;
        this.socket = socket;
    }

    public interface SocketDataReceiverCallback {
        void onDataReceived(InputStream _in);
    }
}
