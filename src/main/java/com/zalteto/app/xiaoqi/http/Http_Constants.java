package com.zalteto.app.xiaoqi.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.ixletro.plus.Joy;
import cn.ixletro.plus.tools.DeviceHelper;

import com.squareup.okhttp.HttpUrl;
import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.http.sign.LoginSign;
import com.zalteto.app.xiaoqi.sp.UserSp;
import com.zalteto.app.xiaoqi.utils.tools.TimeUtils;

import retrofit.BaseUrl;

/**
 * Where the app's server is and what every request carries.
 * The server address is a setting: SharedPreferences file "Server", key "base_url" (ending in
 * '/'); without it the app talks to what the host's system property "xiaoqi.base_url" names (a
 * host starting the app sets it before any app data exists), else to {@link #DEFAULT_BASE_URL}.
 * It is read on every request, so a change applies at once. The version file sits on the same
 * server, and so does Qiniu's upload host unless key "upload_url" names it apart.
 */
public class Http_Constants {

    public static final String DEFAULT_BASE_URL = "https://api.vendor.example/";

    public static final String PREFERENCES_SERVER = "Server";

    public static final String KEY_BASE_URL = "base_url";

    public static final String KEY_UPLOAD_URL = "upload_url";

    public static final String PROPERTY_BASE_URL = "xiaoqi.base_url";

    public static final String PROPERTY_UPLOAD_URL = "xiaoqi.upload_url";

    /** Retrofit's base address, resolved from the setting on each request. */
    public static final BaseUrl baseUrl = new BaseUrl() {
        @Override
        public HttpUrl url() {
            return HttpUrl.parse(getBaseUrl());
        }
    };

    private static final String CLIENT_TYPE = "android";

    private static final String API_VERSION = "1.0";

    private static final String SIGN_SECRET = "xq-sign-secret";

    public static String getBaseUrl() {
        Context context = Joy.getContext();
        String url = context == null ? null : context.getSharedPreferences(PREFERENCES_SERVER, Context.MODE_PRIVATE)
                .getString(KEY_BASE_URL, null);
        if (TextUtils.isEmpty(url)) {
            url = System.getProperty(PROPERTY_BASE_URL, DEFAULT_BASE_URL);
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Qiniu's upload host, e.g. "http://127.0.0.1:8001": the "upload_url" setting (or the host's
     * system property "xiaoqi.upload_url"), else scheme, host and port of the server.
     */
    public static String getUploadHost() {
        Context context = Joy.getContext();
        String upload = context == null ? null : context.getSharedPreferences(PREFERENCES_SERVER, Context.MODE_PRIVATE)
                .getString(KEY_UPLOAD_URL, null);
        if (TextUtils.isEmpty(upload)) {
            upload = System.getProperty(PROPERTY_UPLOAD_URL);
        }
        if (!TextUtils.isEmpty(upload)) {
            return upload;
        }
        HttpUrl url = HttpUrl.parse(getBaseUrl());
        return url.scheme() + "://" + url.host() + ":" + url.port();
    }

    /** Sent as "aid". */
    public static String getClientType() {
        return CLIENT_TYPE;
    }

    /** Sent as "sid". */
    public static String getApiVersion() {
        return API_VERSION;
    }

    /** Appended to the signed values before hashing; the server knows it too. */
    public static String getSignSecret() {
        return SIGN_SECRET;
    }

    /**
     * The text shown for a reply whose code is not 200.
     */
    public static String getErrorMessage(int code) {
        int res;
        switch (code) {
            case 400:
                res = R.string.str_Error_Code_Params;
                break;
            case 401:
                res = R.string.str_Error_Code_Token;
                break;
            case 402:
                res = R.string.str_Error_Code_Sign;
                break;
            case 403:
                res = R.string.str_Error_Code_Password;
                break;
            case 404:
                res = R.string.str_Error_Code_Not_Found;
                break;
            case 405:
                res = R.string.str_Error_Code_Verify_Code;
                break;
            case 406:
                res = R.string.str_Error_Code_Registered;
                break;
            case 407:
                res = R.string.str_Error_Code_Unregistered;
                break;
            default:
                res = R.string.str_Error_Code_Failed;
                break;
        }
        return Joy.getContext().getString(res);
    }

    /** A page the server shares publicly (e.g. a ride's "share_page"), as an absolute address. */
    public static String buildPublicUrl(String sharePath) {
        if (TextUtils.isEmpty(sharePath)) {
            return getBaseUrl();
        }
        return HttpUrl.parse(getBaseUrl()).resolve(sharePath).toString();
    }

    /**
     * The fields every request sends about the device, and for a signed request the session and
     * its sign. Two names hold the same value where callers use both.
     */
    public static class HttpParams {
        /** device_type: Build.MODEL, signed. */
        public String model;
        /** device_id. */
        public String deviceId;
        public String id;
        /** aid. */
        public String clientType;
        /** sid. */
        public String apiVersion;
        /** ip: the phone's address, signed. */
        public String deviceKey;
        /** time: seconds, the same value the sign covers. */
        public Long timestamp;
        /** system_version. */
        public String osVersion;
        /** Signed requests only, sent as "token": the session token. */
        public String userId;
        /** Signed requests only, sent as "tokenkey". */
        public String userToken;
        public String token;
        /** Signed requests only. */
        public String sign;

        public static HttpParams newDefaultParams() {
            HttpParams params = new HttpParams();
            params.model = Build.MODEL;
            params.deviceId = DeviceHelper.getDeviceId();
            params.id = params.deviceId;
            params.clientType = getClientType();
            params.apiVersion = getApiVersion();
            params.deviceKey = DeviceHelper.getHostIp();
            params.timestamp = TimeUtils.toSeconds(System.currentTimeMillis());
            params.osVersion = Build.VERSION.RELEASE;
            return params;
        }

        public static HttpParams newSignedParams() {
            HttpParams params = newDefaultParams();
            params.userId = UserSp.getInstance().getToken();
            params.userToken = UserSp.getInstance().getTokenKey();
            params.token = params.userToken;
            params.sign = new LoginSign().setTime(params.timestamp).sign();
            return params;
        }
    }
}
