/*
 * Unchecked exception that carries a string error code alongside its message. The one-argument
 * constructor passes mask 2 to the defaulting constructor, so its error code becomes "5000".
 */
package net.ellazo;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ApiException extends RuntimeException {
    private static final long serialVersionUID = 475022994858770424L;
    private String errorCode;

    /**
     * 构造异常
     * @param msg 异常信息
     * @param errorCode 错误码
     */
    public ApiException(String msg, String errorCode) {
        super(msg);
        this.errorCode = errorCode;
    }



    public final String getErrorCode() {
        return this.errorCode;
    }

    /**
     * 默认参数构造：mask 的第 2 位置位时 errorCode 取 "5000"
     */
    public ApiException(String msg, String errorCode, int mask, DefaultConstructorMarker marker) {
        // Mask 2 or 3 replaces errorCode with "5000", while mask 0 or 1 keeps the value passed in.
        this(msg, (mask & 2) != 0 ? "5000" : errorCode);
    }

    public ApiException(String msg) {
        this(msg, (String) null, 2, (DefaultConstructorMarker) null);
    }
}
