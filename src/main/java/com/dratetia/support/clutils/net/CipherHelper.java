package com.dratetia.support.clutils.net;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the config protocol: the server sends data.config as Base64 of the JSON encrypted
 * with AES/CBC/PKCS5Padding under KEY and IV, and a config server encrypts with the same three.
 */
public final class CipherHelper {

    public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    public static final byte[] KEY = "clconfig-aes-key".getBytes(StandardCharsets.US_ASCII);
    public static final byte[] IV = "clconfig-aes-iv0".getBytes(StandardCharsets.US_ASCII);

    /** A cipher ready to decrypt one payload; null when the platform lacks AES. */
    public static Cipher getCipher() {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return cipher;
        } catch (Exception e) {
            return null;
        }
    }
}
