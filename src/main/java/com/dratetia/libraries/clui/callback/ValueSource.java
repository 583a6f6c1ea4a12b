/*
 * Supplies a float through getValue and binds an object to a Callback.
 */
package com.dratetia.libraries.clui.callback;

public interface ValueSource {

    float getValue();

    void bind(Object object, Callback callback);
}
