/*
 * Returns the raw bytes of the first signing certificate of the running app's own package, taken
 * through the context held by ContextHolder, or null when the package reports no signatures.
 */
package ms.bd.bridge;

import android.content.Context;
import android.content.pm.Signature;

final class AppSignatureReader extends HandlerRegistry.Handler2 {
    AppSignatureReader() {
    }

    @Override // ms.bd.bridge.HandlerRegistry.Handler2
    public Object handleDefault(int code, long handle, String name, Object arg) throws Throwable {
        Context c = ContextHolder.getInstance().getContext();
        // 64 == PackageManager.GET_SIGNATURES
        Signature[] signatures = c.getPackageManager().getPackageInfo(c.getPackageName(), 64).signatures;
        if (signatures != null && signatures.length > 0) {
            return signatures[0].toByteArray();
        }
        return null;
    }
}
