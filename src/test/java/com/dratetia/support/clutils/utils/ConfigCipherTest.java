package com.dratetia.support.clutils.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratetia.support.clutils.net.CipherHelper;
import com.dratetia.support.clutils.prefs.SecurePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class ConfigCipherTest {

    @Test
    public void cipherHelperDecryptsWhatTheConfigProtocolEncrypts() throws Exception {
        Cipher encrypt = Cipher.getInstance(CipherHelper.TRANSFORMATION);
        encrypt.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CipherHelper.KEY, "AES"), new IvParameterSpec(CipherHelper.IV));
        byte[] sealed = encrypt.doFinal("{\"k\":\"v\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals("{\"k\":\"v\"}", new String(CipherHelper.getCipher().doFinal(sealed), StandardCharsets.UTF_8));
    }

    @Test
    public void securePreferencesStoreNoPlainValues() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = new SecurePreferences(context, "secure_test", "secret");
        prefs.edit().putString("city", "310100").putLong("time", 42L).apply();

        assertEquals("310100", prefs.getString("city", null));
        assertEquals(42L, prefs.getLong("time", 0));
        String stored = context.getSharedPreferences("secure_test", Context.MODE_PRIVATE).getString("city", null);
        assertFalse(stored.contains("310100"));
        assertEquals("fallback", new SecurePreferences(context, "secure_test", "other key").getString("city", "fallback"));
    }
}
