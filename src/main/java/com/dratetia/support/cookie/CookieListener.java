package com.dratetia.support.cookie;

/** Told the auth cookie's new value; "" when it was cleared. */
public interface CookieListener {
    void onCookieChanged(String value);
}
