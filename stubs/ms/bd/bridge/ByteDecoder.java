// Stand-in for the MSSDK's hidden-string decoder. It decodes nothing: it returns the bytes of the
// string it is given.
package ms.bd.bridge;

public final class ByteDecoder {
    private ByteDecoder() {
    }

    public static byte[] decode(String text) {
        return text.getBytes();
    }
}
