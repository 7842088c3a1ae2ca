/*
 * Shared log tag, success code and message-type strings that senders place in a Header's type and
 * code fields.
 */
package com.zalteto.libs.wlanhotspot.glass.bean;

public class GlassDataConstants {
    public static final String TAG = "GlassWifiAp";

    public static final int CODE_OK = 200;

    public static final String TYPE_MEDIA_SYNC = "sync_media";

    public static final String TYPE_MEDIA_SYNC_REQUEST = "request_media";

    public static final String TYPE_MEDIA_SYNC_FINISH = "sync_finish";

    public static final String TYPE_TEST = "test";
}
