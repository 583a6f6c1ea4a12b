package com.dratetia.support.buffer;

import java.io.Closeable;
import java.io.IOException;

final class IoUtils {

    static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
