// Stand-in for the Sigmob ad SDK's WindAdError: an error code and message.
package com.sigmob.windad;

public class WindAdError {
    /** The code the stand-in answers for a placement a test made fail (standin.StandInAds.fail). */
    public static final int NO_AD = 600100;
    private final int errorCode;
    private final String message;

    public WindAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
