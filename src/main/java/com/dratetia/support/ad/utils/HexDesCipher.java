/*
 * Decrypts a hex-encoded DES ciphertext. decrypt encodes the input as UTF-8 bytes and hexToBytes
 * turns each pair of characters into one byte. desDecrypt then decrypts those bytes with a key
 * built from a string constant, and the plaintext is decoded as UTF-8. No errors are caught here:
 * odd-length or non-hex input, key spec failures and cipher failures all propagate to the caller.
 */
package com.dratetia.support.ad.utils;

import kotlin.jvm.internal.Intrinsics;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class HexDesCipher {
    public static final HexDesCipher INSTANCE = new HexDesCipher();

    private HexDesCipher() {
    }

    private final byte[] desDecrypt(byte[] data, byte[] key) throws GeneralSecurityException {
        SecretKey secretKey;
        byte[] decrypted;
        SecureRandom random = new SecureRandom();
        // DESKeySpec takes its key material from the first eight bytes of the key array.
        DESKeySpec spec = new DESKeySpec(key);
        secretKey = SecretKeyFactory.getInstance("DES").generateSecret(spec);
        // "DES" with no mode or padding uses the provider's default mode and padding.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, random);
        // doFinal throws when the input length or padding does not fit the cipher.
        decrypted = cipher.doFinal(data);
        Intrinsics.checkNotNullExpressionValue(decrypted, "cipher.doFinal(data)");
        return decrypted;
    }

    private final byte[] hexToBytes(byte[] byteArray) throws IllegalArgumentException {
        // Each output byte needs two hex characters, so an odd length is rejected before any
        // parsing.
        if (byteArray.length % 2 != 0) {
            throw new IllegalArgumentException("长度不是偶数");
        } else {
            byte[] bytes = new byte[byteArray.length / 2];
            // walk the input two characters at a time, each pair being one hex byte
            kotlin.ranges.IntProgression progression = kotlin.ranges.RangesKt.step(kotlin.collections.ArraysKt.getIndices(byteArray), 2);
            int i = progression.getFirst();
            int last = progression.getLast();
            int step = progression.getStep();
            // This guard skips the loop for empty input, which returns an empty array.
            if (step >= 0 ? i <= last : i >= last) {
                while (true) {
                    String hexString = new String(byteArray, i, 2, kotlin.text.Charsets.UTF_8);
                    int index = i / 2;
                    int radix = 16;
                    kotlin.text.CharsKt.checkRadix(16);
                    // "ff" parses to 255, which the byte cast turns into -1; "0a" gives 10. A
                    // non-hex pair throws NumberFormatException.
                    bytes[index] = (byte) Integer.parseInt(hexString, radix);

                    // The progression's last value is always a visited index, so the loop stops
                    // exactly on it.
                    if (i == last) {
                        break;
                    }
                    i += step;
                }
            }
            return bytes;
        }
    }

    public final String decrypt(String data) throws Exception {
        Intrinsics.checkNotNullParameter(data, "data");
        Charset UTF_8 = kotlin.text.Charsets.UTF_8;
        String keyString = "";
        // Hex digits encode to one byte each in UTF-8, so the byte length equals the character
        // count.
        byte[] dataBytes = data.getBytes(UTF_8);
        Intrinsics.checkNotNullExpressionValue(dataBytes, "(this as java.lang.String).getBytes(charset)");
        byte[] byteSeq = hexToBytes(dataBytes);
        Charset UTF_82 = kotlin.text.Charsets.UTF_8;
        byte[] keyBytes = keyString.getBytes(UTF_82);
        Intrinsics.checkNotNullExpressionValue(keyBytes, "(this as java.lang.String).getBytes(charset)");
        byte[] byteKey = desDecrypt(byteSeq, keyBytes);
        return new String(byteKey, UTF_82);
    }
}
