package com.dratetia.support.ad.business.callback;

/** The answer of a zone check: the loaded ids joined by commas, or a failure code. */
public interface ResultCallback {
    void success(String ids);

    void fail(int code);
}
