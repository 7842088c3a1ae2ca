// Stand-in for AMap's com.amap.api.location.core.AMapLocException (AMap SDK is not served by any
// registry): the outcome of a location request; error code 0 means success.
package com.amap.api.location.core;

public class AMapLocException extends Exception {

    public static final int SUCCESS = 0;
    /** No fix could be had (e.g. location switched off). */
    public static final int ERROR_FAILURE_LOCATION = 33;

    private final int errorCode;

    public AMapLocException() {
        this(SUCCESS, "success");
    }

    public AMapLocException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
