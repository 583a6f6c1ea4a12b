/*
 * A lazily created singleton that reads Android system properties by reflection and runs shell
 * commands, returning their standard output as text.
 */
package app.system;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public class SystemHelper {

    private SystemHelper() {
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily,
     * and JVM class initialization makes that thread-safe.
     */
    private static class SingletonHolder {
        private static final SystemHelper INSTANCE = new SystemHelper();
    }

    public static SystemHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Reads in 512-byte chunks until end of stream; on a read error it returns what it has
     * collected so far instead of throwing.
     */
    private static String readStream(BufferedInputStream is) {
        if (is == null) {
            return "";
        }

        byte[] buffer = new byte[512];
        StringBuilder builder = new StringBuilder();
        int readCount;
        do {
            try {
                readCount = is.read(buffer);
                if (readCount > 0) {
                    builder.append(new String(buffer, 0, readCount));
                }
            } catch (Exception ex) {
                return builder.toString();
            }
        } while (readCount != -1);

        return builder.toString();
    }

    public String getSystemProperty(String property) {
        String ret = null;
        try {
            // The static get(String) is looked up by reflection; any failure, such as the class or
            // method being absent, yields null.
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");

            //Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = {String.class};
            @SuppressWarnings("unchecked")
            Method get = SystemProperties.getMethod("get", paramTypes);

            //Parameters
            Object[] params = {property};
            // Passing the class as the receiver is harmless, because invoke ignores the target for
            // static methods.
            Object value = get.invoke(SystemProperties, params);
            if (value != null) {
                ret = (String) value;
            }
        } catch (Exception ignored) {
        }
        return ret;
    }

    public String execShell(String cmd) {
        Process process = null;
        BufferedOutputStream os = null;
        BufferedInputStream is = null;
        try {
            process = Runtime.getRuntime().exec("sh");
            os = new BufferedOutputStream(process.getOutputStream());
            is = new BufferedInputStream(process.getInputStream());
            os.write(cmd.getBytes());
            os.write('\n');
            os.flush();

            // Closing stdin lets the shell reach end of input and exit after the command, so
            // readStream sees end of stream instead of blocking.
            os.close();

            String output = readStream(is);

            process.waitFor();

            // Only standard output is captured; any exception makes the method return null.
            return output;
        } catch (Exception ignored) {
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }

        return null;
    }
}
