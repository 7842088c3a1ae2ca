/*
 * Runs a two-way link to one peer over TCP port PORT_DEFAULT. A listener thread accepts one
 * inbound connection at a time, remembers the sender's address and passes the stream to the
 * registered SocketDataReader. A writer thread drains a queue of SocketDataWriter jobs and opens a
 * new outbound connection to that remembered address for each job. open() must run first, because
 * every worker loop exits as soon as isRunning is false. Failed sends go back into the queue and
 * are retried every two seconds, and beat() queues a header-only heartbeat every five seconds.
 */
package com.zalteto.libs.wlanhotspot.socket;

import android.text.TextUtils;
import android.util.Log;

import com.zalteto.libs.wlanhotspot.Header;
import com.zalteto.libs.wlanhotspot.SocketDataWriterDefault;
import com.zalteto.libs.wlanhotspot.glass.bean.GlassDataConstants;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;

public class SocketChannel {

    /**
     * The same port is used for listening and for outbound connects, so the peer must also accept
     * connections on 55555.
     */
    public static final int PORT_DEFAULT = 55555;
    private static final String TAG = "GlassWifiAp";
    /**
     * The worker threads read this flag without taking the lock, hence volatile. Clearing it is
     * the only way their loops end.
     */
    private volatile boolean isRunning = false;
    /**
     * Pending jobs run in FIFO order. A job whose send fails is added again at the tail, not the
     * head.
     */
    private LinkedBlockingQueue<SocketDataWriter> mWriterQueue =
        new LinkedBlockingQueue<SocketDataWriter>();
    private SocketReader mReader;
    private SocketWriter mWriter;
    private SocketBeatThread mBeater;
    private ServerSocket mServiceSocket;
    /**
     * Null until the first inbound connection arrives or setRemoteAddress is called. While it is
     * empty, every send fails and its job is queued again.
     */
    private String mRemoteAddress;
    private SocketDataReader mDataReader;

    public synchronized boolean open() {
        if (!isRunning) {
            // The flag is set before the server socket exists and reset on failure, so a later
            // open() can retry after, for example, the port being busy.
            isRunning = true;
            try {
                mServiceSocket = new ServerSocket(PORT_DEFAULT);
                mReader = new SocketReader();
                mReader.start();
                Log.i(TAG, "开启服务                 ");
            } catch (IOException e) {
                e.printStackTrace();
                isRunning = false;
                return false;
            }
            return true;
        }
        return true;
    }

    public synchronized boolean close() {
        if (!isRunning) {
            return true;
        }
        isRunning = false;
        if (mServiceSocket != null) {
            if (!mServiceSocket.isClosed()) {
                try {
                    mServiceSocket.close();
                    mServiceSocket = null;
                    Log.i(TAG, "结束服务                 ");
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        // Dropping the thread references lets the next open, addDataWriterToQueue or beat start
        // fresh threads. The old threads end once they see isRunning false. The queue itself is
        // not cleared, so pending jobs survive a close.
        mServiceSocket = null;
        mReader = null;
        mWriter = null;
        mBeater = null;
        mRemoteAddress = null;
        return true;
    }

    public void beat(){
        // Only one heartbeat thread runs until close() clears mBeater.
        if (mBeater == null) {
            mBeater = new SocketBeatThread();
            mBeater.start();
        }
    }

    public synchronized boolean isRunning() {
        return isRunning;
    }

    public synchronized void addDataWriterToQueue(SocketDataWriter writer) {
        addDataWriterToQueue(writer, false);
    }

    public synchronized void addDataWriterToQueue(SocketDataWriter writer, boolean replaceExists) {
        // With replaceExists true, a job that is already waiting (by equals) is not added again.
        // The heartbeat relies on this: queued every 5 s while no peer is known, it still sits in
        // the queue only once.
        if (!replaceExists || !mWriterQueue.contains(writer)) {
            Log.i(TAG, "addDataWriterToQueue " + writer.toString());
            mWriterQueue.add(writer);
        }
        // The writer thread starts lazily, on the first job queued after open.
        if (mWriter == null) {
            mWriter = new SocketWriter();
            mWriter.start();
        }
    }

    public boolean sendDataSync(SocketDataWriter writer) {
        // A local copy is taken so that the listener thread changing mRemoteAddress mid-send
        // cannot switch the target.
        String remoteAddress = mRemoteAddress;
        Log.i(TAG, "sendDataSync RemoteAddress is " + remoteAddress);
        if (!TextUtils.isEmpty(remoteAddress)) {
            Socket socket = null;
            try {
                socket = new Socket();
                Log.i(TAG, "开始连接服务端                 " + remoteAddress);
                socket.connect(new InetSocketAddress(remoteAddress, PORT_DEFAULT));
                Log.i(TAG, "确认连接服务端                 ");
                DataOutputStream dout = new DataOutputStream(socket.getOutputStream());
                Log.i(TAG, "成功连接服务端                 ");
                // Each job writes directly onto its own short-lived connection. Closing the stream
                // and then the socket ends it, which lets the peer's reader see the end of data.
                writer.onSendData(dout);
                dout.close();
                Log.i(TAG, "成功发送文件                 " + writer.toString());
            } catch (IOException e) {
                e.printStackTrace();
                // The job is queued again at the tail. The false result makes SocketWriter pause 2
                // s before the next attempt.
                addDataWriterToQueue(writer);
                return false;
            } finally {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }
        // No client yet: the writer waits in the queue, as after a failed send.
        addDataWriterToQueue(writer);
        return false;
    }

    protected void onReceiveData(DataInputStream inputStream) {
        // With no reader registered, the inbound data is never read and the listener simply closes
        // the connection.
        if (mDataReader != null) {
            mDataReader.onReceiveData(inputStream);
        }
    }

    public String getRemoteAddress() {
        return mRemoteAddress;
    }

    public void setRemoteAddress(String remoteAddress) {
        this.mRemoteAddress = remoteAddress;
    }

    public void setDataReader(SocketDataReader callback) {
        this.mDataReader = callback;
    }

    public boolean isChannelAvailable() {
        // True once any peer address is known. This does not check that the peer is still
        // reachable.
        return !TextUtils.isEmpty(mRemoteAddress);
    }

    class SocketReader extends Thread {
        @Override
        public void run() {
            // Connections are handled one after another on this thread: accept, read fully, close,
            // then accept again.
            while (isRunning) {
                Socket mServiceRequest = null;
                try {
                    Log.i(TAG, "开始获取客户端请求 for SocketReader");
                    // accept() blocks here. After close() shuts the server socket it throws, the
                    // exception is logged, and the loop ends because isRunning is now false.
                    mServiceRequest = mServiceSocket.accept();
                    Log.i(TAG,
                        "接收到客户端请求     for SocketReader             " + mServiceRequest.getInetAddress()
                            .getHostAddress());
                    if (!mServiceRequest.getInetAddress().getHostAddress()
                        .equals(mRemoteAddress)) {
                        // The most recent sender becomes the target for all later outbound sends.
                        mRemoteAddress = mServiceRequest.getInetAddress().getHostAddress();
                    }
                    DataInputStream din = new DataInputStream(mServiceRequest.getInputStream());
                    Log.i(TAG, "开始接收客户端信息      for SocketReader          ");
                    // Handling is synchronous, so a slow reader delays the acceptance of the next
                    // connection.
                    onReceiveData(din);
                    din.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (mServiceRequest != null) {
                        try {
                            mServiceRequest.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    class SocketWriter extends Thread {
        @Override
        public void run() {
            while (isRunning) {
                // With nothing queued, the thread polls every 2 s instead of blocking on the
                // queue.
                if (mWriterQueue.isEmpty()) {
                    Log.i(TAG, "SocketWriter mWriterQueue is empty");
                    await();
                } else {
                    SocketDataWriter writer = mWriterQueue.remove();
                    // After a failed send the thread pauses 2 s. The failed job is already back at
                    // the tail, so with one job queued it is retried about every 2 s.
                    if (!sendDataSync(writer)) {
                        await();
                    }
                }
            }
        }

        private void await(){
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    class SocketBeatThread extends Thread{
        /**
         * The heartbeat job sends only a header: type test, code 200 and the address this side
         * currently sends to. It writes no payload.
         */
        private SocketDataWriterDefault mWriter = new SocketDataWriterDefault() {
            @Override
            protected Header initHeader() {
                Header header = new Header();
                header.setType(GlassDataConstants.TYPE_TEST);
                header.setCode(GlassDataConstants.CODE_OK);
                header.setData(getRemoteAddress());
                return header;
            }

            @Override
            protected boolean onWriteData(DataOutputStream dout) {
                return true;
            }
        };

        @Override
        public void run() {
            while (isRunning) {
                Log.i(TAG, "SocketBeatThread RUNNING");
                // Passing true keeps at most one heartbeat waiting, however long sends keep
                // failing.
                addDataWriterToQueue(mWriter, true);
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
