/*
 * Decrypts Base64 text with DES under a Base64-encoded key and returns the plaintext as trimmed
 * text.
 */
package com.heytap.mcssdk.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public abstract class DesDecryptor
{
  private static Key createKey(String paramString)
    throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException
  {
    // Flag 0 is Base64.DEFAULT, and DESKeySpec uses the first 8 decoded bytes, throwing
    // InvalidKeyException if fewer are present.
    return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(Base64.decode(paramString, 0)));
  }
  
  /**
   * Takes the ciphertext first and the key second, and lets every checked crypto failure reach the
   * caller.
   */
  public static String decrypt(String paramString1, String paramString2)
    throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    Cipher localCipher = Cipher.getInstance("DES");
    // mode 2 is Cipher.DECRYPT_MODE
    localCipher.init(2, createKey(paramString2));
    byte[] decrypted = localCipher.doFinal(Base64.decode(paramString1, 0));
    // The bytes are decoded with the platform default charset, and trim strips leading and
    // trailing whitespace and control characters.
    return new String(decrypted, Charset.defaultCharset()).trim();
  }
}
