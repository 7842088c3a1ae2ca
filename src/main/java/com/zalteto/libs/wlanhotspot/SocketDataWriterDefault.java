/*
 * Frames each send as the UTF-encoded header string followed by the subclass's own data. Two
 * writers are equal when their headers are equal, and toString gives the header text.
 */
package com.zalteto.libs.wlanhotspot;

import com.zalteto.libs.wlanhotspot.socket.SocketDataWriter;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class SocketDataWriterDefault extends SocketDataWriter {

	protected abstract Header initHeader();

	protected abstract boolean onWriteData(DataOutputStream dos);

	@Override
	protected final void onSendData(DataOutputStream dos) throws IOException {
		dos.writeUTF(initHeader().toString());
		onWriteData(dos);
	}

	@Override
	public String toString() {
		return initHeader().toString();
	}

	@Override
	public boolean equals(Object o) {
		if ((o instanceof SocketDataWriterDefault) && ((SocketDataWriterDefault) o).initHeader().equals(initHeader())) {
			return true;
		}

		return false;
	}

}
