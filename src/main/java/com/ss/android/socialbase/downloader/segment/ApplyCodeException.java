/*
 * Exception that builds its message from an apply code and text and always uses error code 1072.
 */
package com.ss.android.socialbase.downloader.segment;

import com.ss.android.socialbase.downloader.exception.BaseException;

class ApplyCodeException extends BaseException {
    ApplyCodeException(int applyCode, String message) {
        super(1072, "applyCode=" + applyCode + ", " + message);
    }
}
