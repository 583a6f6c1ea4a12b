/*
 * Encrypts strings with an RSA public key that is read from an asset or a file the first time it
 * is needed. The UTF-8 bytes are cut into blocks of at most 245 bytes, and each block is encrypted
 * with PKCS#1 padding and Base64-encoded. Multiple blocks are joined with '|'. The key load goes
 * through a double-checked lock and is attempted only once, so concurrent callers share one
 * result, which is null if loading failed.
 */
package com.dratetia.support.host;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Base64;

import com.dratetia.support.clutils.utils.IoUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 加密类，支持使用 Assets 或文件中的 Key
 * 超过 245 字节的数据分段加密
 */
final class RsaEncryptor {

    private volatile PublicKey publicKey;
    private final Object keyLock = new Object();
    /**
     * Set after the first load attempt whether or not it produced a key, so a missing or
     * unreadable key is not read again.
     */
    private volatile boolean keyLoaded = false;
    private String filePath, assetName;
    private AssetManager assets;

    public RsaEncryptor(AssetManager assetManager, String keyName) {
        this.assets = assetManager;
        this.assetName = keyName;
    }

    public RsaEncryptor(String filePath) {
        this.filePath = filePath;
    }

    private byte[] encryptBlock(byte[] data) throws GeneralSecurityException {
        // A new Cipher is created for every block. PKCS#1 v1.5 padding takes at least 11 bytes, so
        // 245 bytes is the largest plaintext for a 2048-bit key (256 − 11).
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, getPublicKey());
        return cipher.doFinal(data);
    }

    private PublicKey getPublicKey() {
        if (publicKey == null && !keyLoaded) {
            synchronized (keyLock) {
                if (publicKey == null && !keyLoaded) {
                    InputStream inputStream = null;
                    try {
                        // The asset source wins when both an asset manager and an asset name are
                        // set. If neither source is configured, the stream stays null and the key
                        // stays null.
                        if (!TextUtils.isEmpty(assetName) && assets != null) {
                            inputStream = assets.open(assetName);
                        } else if (!TextUtils.isEmpty(filePath)) {
                            inputStream = new FileInputStream(filePath);
                        }
                        if (inputStream != null) {
                            publicKey = readPublicKey(inputStream);
                        }
                    } catch (Exception ignored) {
                    } finally {
                        IoUtils.closeQuietly(inputStream);
                        keyLoaded = true;
                    }
                }
            }
        }
        return publicKey;
    }

    private PublicKey readPublicKey(InputStream inputStream) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
        final String RSA = "RSA";
        // Gets the Base64 body of a PEM key with its armor lines removed; it is decoded as an
        // X.509 SubjectPublicKeyInfo structure.
        String publicKS = readPemBody(inputStream);
        PublicKey pk;
        KeyFactory kf = KeyFactory.getInstance(RSA);
        pk = kf.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKS, Base64.DEFAULT)));
        return pk;
    }

    private String readPemBody(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        StringBuilder stringBuilder = new StringBuilder();
        line = reader.readLine();
        while (line != null) {
            // Drops blank lines and the "-----BEGIN/END" armor lines, which start with '-'. The
            // remaining lines are kept in order, separated by '\r'.
            if (!line.isEmpty() && line.charAt(0) != '-') {
                stringBuilder.append(line).append('\r');
            }
            line = reader.readLine();
        }
        return stringBuilder.toString();
    }

    public String encrypt(String data) throws GeneralSecurityException {
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        final int DEFAULT_SIZE = 245;
        int length = bytes.length;
        // Input of up to 245 bytes, including an empty string, is encrypted as a single block with
        // no separator.
        if (length <= DEFAULT_SIZE) {
            return Base64.encodeToString(encryptBlock(bytes), Base64.DEFAULT);
        }
        StringBuilder builder = new StringBuilder();
        int index = 0, blockIndex = 0;
        byte[] block = new byte[DEFAULT_SIZE];
        // Example with 500 bytes: the first block fills at i=244 and the next array gets min(245,
        // 255)=245 bytes. That one fills at i=489 and the last array gets min(245, 10)=10 bytes,
        // which is flushed at i=499, giving three segments.
        for (int i = 0, l = bytes.length; i < l; i++) {
            block[index++] = bytes[i];
            if (index == DEFAULT_SIZE || i == l - 1) {
                // '|' goes before every segment except the first.
                if (++blockIndex != 1) {
                    builder.append('|');
                }
                builder.append(Base64.encodeToString(encryptBlock(block), Base64.DEFAULT));
                if (i != l - 1) { // recreate block array
                    // The final array is sized to exactly the remaining bytes because doFinal
                    // encrypts the whole array; a full 245-byte array would add trailing zero
                    // bytes to the plaintext.
                    block = new byte[Math.min(DEFAULT_SIZE, l - i - 1)];
                }
                index = 0;
            }
        }
        return builder.toString();
    }

}
