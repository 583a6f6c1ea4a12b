// Stand-in for the GDT (Tencent) ad SDK's AdError: an error code and message.
package com.qq.e.comm.util;

public class AdError {
    /** The code the stand-ins answer for a placement a test made fail (standin.StandInAds.fail). */
    public static final int NO_AD = 5004;
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
