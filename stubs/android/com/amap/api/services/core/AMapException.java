// Stand-in for AMap's com.amap.api.services.core.AMapException (AMap SDK is not served by any
// registry): a failed search request.
package com.amap.api.services.core;

public class AMapException extends Exception {

    /** Result code of a search whose parameters were unusable (e.g. no keyword). */
    public static final int CODE_INVALID_PARAMETER = 1;

    private final int errorCode;

    public AMapException(String message) {
        this(message, CODE_INVALID_PARAMETER);
    }

    public AMapException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }

    public int getErrorCode() {
        return errorCode;
    }
}
