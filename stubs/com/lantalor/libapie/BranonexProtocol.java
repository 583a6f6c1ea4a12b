package com.lantalor.libapie;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the Java face of the native signer libapie.so, which the project does not have.
 * Each sign is computed here in Java: the MD5 hex of the sign kind, ":" and the input. Real
 * servers reject these signs; the stand-in server (stubs/standin) can recompute them.
 */
public final class BranonexProtocol {

    private BranonexProtocol() {
    }

    public static void init(Context context) {
    }

    public static String generateDratetiaSign(Context context, String input) {
        return sign("dratetia", input);
    }

    public static String generateQueryViolationsSign(Context context, String input) {
        return sign("violations", input);
    }

    public static String generateCommonSign(Context context, String input) {
        return sign("common", input);
    }

    public static String generateTokenSign(Context context, String input) {
        return sign("token", input);
    }

    public static String generateDrivingTestSign(Context context, String input) {
        return sign("drivingtest", input);
    }

    private static String sign(String kind, String input) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest((kind + ":" + input).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
