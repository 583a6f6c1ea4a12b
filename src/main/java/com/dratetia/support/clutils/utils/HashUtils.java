package com.dratetia.support.clutils.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Lower-case hex digests; DEFAULT and the static methods use MD5.
 */
public final class HashUtils {

    public static final HashUtils DEFAULT = new HashUtils("MD5");

    private final String algorithm;

    public HashUtils(String algorithm) {
        this.algorithm = algorithm;
    }

    public String digest(String text) {
        return digest(text.getBytes(StandardCharsets.UTF_8));
    }

    public String digest(byte[] bytes) {
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(bytes);
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hashString(String text) {
        return DEFAULT.digest(text);
    }

    public static String hashBytes(byte[] bytes) {
        return DEFAULT.digest(bytes);
    }
}
