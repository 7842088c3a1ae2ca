/*
 * Callback set for a data transfer: start, byte progress, success or error, finish.
 */
package com.zalteto.libs.wlanhotspot.socket;

public interface SocketTransferCallback {
    public void onStart();
    public void onProgress(int count, int totalBytes);
    public void onSuccess();
    public void onError();
    public void onFinish();
}
