// Stand-in for the Tongdun SDK's string decryptor (outside code). It decodes nothing: it returns the
// first string it is given.
package cn.tongdun.android.shell.ooxxox0xoxoxx0o;

public final class xx0oooo {
    private xx0oooo() {
    }

    public static String ooxxox0xoxoxx0o(String text, String key, String salt) {
        return text;
    }
}
