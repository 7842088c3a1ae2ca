/*
 * Sends one media item to the peer. The header carries type sync_media, code 200 and the media
 * object's toString() text as its data. The file at the given path is then written as the payload
 * through the inherited sendFile helper.
 */
package com.zalteto.libs.wlanhotspot.glass.writer;

import com.zalteto.libs.wlanhotspot.Header;
import com.zalteto.libs.wlanhotspot.glass.bean.GlassDataConstants;
import com.zalteto.libs.wlanhotspot.glass.bean.GlassDataMedia;

import java.io.DataOutputStream;

public class GlassMediaSyncWriter extends GlassFileWriter {

    private GlassDataMedia media;
    private String path;

    public GlassMediaSyncWriter(GlassDataMedia media, String path) {
        this.media = media;
        this.path = path;
    }

    @Override
    protected Header initHeader() {
        // The header is built fresh on each call, so it reflects the media object's state at send
        // time.
        Header header = new Header();
        header.setType(GlassDataConstants.TYPE_MEDIA_SYNC);
        header.setCode(GlassDataConstants.CODE_OK);
        header.setData(media.toString());
        return header;
    }

    @Override
    protected boolean onWriteData(DataOutputStream dout) {
        // The send succeeds or fails exactly as sendFile reports it for the stored path.
        return sendFile(path, dout);
    }
}
