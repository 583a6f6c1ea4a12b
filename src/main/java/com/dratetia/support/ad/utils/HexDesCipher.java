package com.dratetia.support.ad.utils;

import OooO.o000000.OooO0Oo.o00000OO;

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
        DESKeySpec spec = new DESKeySpec(key);
        secretKey = SecretKeyFactory.getInstance("DES").generateSecret(spec);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, random);
        decrypted = cipher.doFinal(data);
        o00000OO.OooO0O0(decrypted, "cipher.doFinal(data)");
        return decrypted;
    }

    private final byte[] hexToBytes(byte[] byteArray) throws IllegalArgumentException {
        if (byteArray.length % 2 != 0) {
            throw new IllegalArgumentException("长度不是偶数");
        } else {
            byte[] bytes = new byte[byteArray.length / 2];
            // walk the input two characters at a time, each pair being one hex byte
            OooO.o00000.OooO0O0 progression = OooO.o00000.OooO_2.OooO(OooO.o0Oo0oo.OooO0O0.OooO(byteArray), 2);
            int i = progression.OooO00o();
            int last = progression.OooO0O0();
            int step = progression.OooO0OO();
            if (step >= 0 ? i <= last : i >= last) {
                while (true) {
                    String hexString = new String(byteArray, i, 2, OooO.o00000OO.OooO0o_2.OooO00o);
                    int index = i / 2;
                    int radix = 16;
                    OooO.o00000OO.OooO00o_2.OooO00o(16);
                    bytes[index] = (byte) Integer.parseInt(hexString, radix);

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
        o00000OO.OooO0o(data, "data");
        Charset UTF_8 = OooO.o00000OO.OooO0o_2.OooO00o;
        String keyString = "";
        byte[] dataBytes = data.getBytes(UTF_8);
        o00000OO.OooO0O0(dataBytes, "(this as java.lang.String).getBytes(charset)");
        byte[] byteSeq = hexToBytes(dataBytes);
        Charset UTF_82 = OooO.o00000OO.OooO0o_2.OooO00o;
        byte[] keyBytes = keyString.getBytes(UTF_82);
        o00000OO.OooO0O0(keyBytes, "(this as java.lang.String).getBytes(charset)");
        byte[] byteKey = desDecrypt(byteSeq, keyBytes);
        return new String(byteKey, UTF_82);
    }
}
