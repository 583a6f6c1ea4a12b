package com.dratetia.support.host;

import javax.crypto.Cipher;

/**
 * The key that decrypts the passport server's host list is not in the project, so there is no
 * cipher and HostUpdateTask keeps the hosts in the code.
 */
final class HostUtils {
    private HostUtils() {
    }

    static Cipher getHostsCipher() {
        return null;
    }
}
