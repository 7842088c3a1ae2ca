package com.zalteto.libs.wlanhotspot.glass.writer;

import com.zalteto.libs.wlanhotspot.SocketDataWriterDefault;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A channel message whose body is a file: the raw bytes follow the header, and the receiver reads
 * them to the end of the connection.
 */
public abstract class GlassFileWriter extends SocketDataWriterDefault {

    /**
     * Streams the file at path into out. A null path sends no body.
     */
    protected boolean sendFile(String path, DataOutputStream out) {
        if (path == null) {
            return true;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
