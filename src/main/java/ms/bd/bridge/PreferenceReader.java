/*
 * Reads a string from the SharedPreferences file named by name, using arg as the key; mode 0 opens
 * it privately, and a missing key returns null.
 */
package ms.bd.bridge;

import android.content.Context;

final class PreferenceReader extends HandlerRegistry.Handler2 {
    PreferenceReader() {
    }

    @Override // ms.bd.bridge.HandlerRegistry.Handler2
    public Object handleDefault(int code, long handle, String name, Object arg) throws Throwable {
        Context context = ContextHolder.getInstance().getContext();
        // An arg that is not a String throws ClassCastException here.
        String key = (String) arg;
        return context.getSharedPreferences(name, 0).getString(key, null);
    }
}
