/*
 * Decodes one inbound connection. A readUTF string holding the JSON of a Header comes first, then
 * the rest of the stream is left for the subclass to read as payload.
 */
package com.zalteto.libs.wlanhotspot.socket;

import com.zalteto.libs.wlanhotspot.Header;
import com.zalteto.libs.wlanhotspot.glass.DataParser;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class SocketDataReader {

    protected final void onReceiveData(DataInputStream din){
        try {
            // readUTF expects a two-byte length prefix followed by modified UTF-8 text, which
            // matches what DataOutputStream.writeUTF produces.
            String json = din.readUTF();
            Header header = DataParser.getInstance().read(json, Header.class);
            // If reading or decoding the header throws IOException, the subclass callback is not
            // called and the connection's data is dropped.
            onReceiveData(header, din);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected abstract void onReceiveData(Header header, DataInputStream din);
}
