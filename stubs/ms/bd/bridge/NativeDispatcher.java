// Stand-in for the MSSDK native library's string decoder (native code the project can't have).
// It decodes nothing: it returns the string it is given.
package ms.bd.bridge;

public final class NativeDispatcher {
    private NativeDispatcher() {
    }

    public static Object decode(int code, int flags, long handle, String text, byte[] data) {
        return text;
    }
}
