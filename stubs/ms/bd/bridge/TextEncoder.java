// Stand-in for the MSSDK's text encoder applied to Wi-Fi names (vendor code): returns the text as
// given.
package ms.bd.bridge;

public final class TextEncoder {
    private TextEncoder() {
    }

    public static String encode(String text) {
        return text;
    }
}
