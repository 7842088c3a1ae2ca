/*
 * Each job writes its whole message to a fresh connection.
 */
package com.zalteto.libs.wlanhotspot.socket;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class SocketDataWriter {

    /**
     * An IOException thrown here makes SocketChannel queue this job again.
     */
    protected abstract void onSendData(DataOutputStream dout) throws IOException;
}
