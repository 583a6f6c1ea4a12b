/*
 * Empty marker type passed to ValueSource.bind; it declares no methods.
 */
package com.dratetia.libraries.clui.callback;

public interface Callback {
}
