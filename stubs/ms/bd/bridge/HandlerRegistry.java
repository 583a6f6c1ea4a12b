// Stand-in for the Java side of the MSSDK native library's dispatcher (the vendor's .so is not part
// of the project): the handler base class the native code calls, and the native call back into it.
package ms.bd.bridge;

public final class HandlerRegistry {
    private HandlerRegistry() {
    }

    public abstract static class Handler2 {
        public abstract Object handleDefault(int code, long handle, String name, Object arg) throws Throwable;
    }

    /** The native library is absent: nothing is called. */
    public static void invokeWithLong(int code, long value) {
    }
}
