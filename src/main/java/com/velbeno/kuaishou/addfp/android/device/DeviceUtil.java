/*
 * Gathers storage and SIM details and provides an RC4-based byte transform. getStoragePath reads
 * StorageManager's volume list by reflection, and getSimSerials picks an ICCID source by API level
 * and SIM count. rc4Process and rc4ProcessSafe validate input and call rc4Transform, which builds
 * its state with rc4Init and XORs each byte with the keystream and 0x2a. Because XOR undoes
 * itself, a second call with the same key restores the original bytes.
 */
package com.velbeno.kuaishou.addfp.android.device;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.List;

public final class DeviceUtil {
  public static boolean isEnabled() {
    return false;
  }

  /**
   * Returns the first volume reported as non-removable with a non-empty path; if none qualifies or
   * reflection fails, the external storage directory from Environment is returned.
   */
  public static File getStoragePath(Context context, boolean isRemovable) {
    StorageManager storageManager =
        (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
    try {
      Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
      Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
      Method getPath = storageVolumeClazz.getMethod("getPath");
      Method isRemovableMethod = storageVolumeClazz.getMethod("isRemovable");
      // getVolumeList yields an array, so java.lang.reflect.Array reads it without a compile-time
      // element type.
      Object result = getVolumeList.invoke(storageManager);
      for (int i = 0, len = Array.getLength(result); i < len; i++) {
        Object storageVolumeElement = Array.get(result, i);
        String storagePath = (String) getPath.invoke(storageVolumeElement);
        boolean removable = (Boolean) isRemovableMethod.invoke(storageVolumeElement);
        if (!removable && !TextUtils.isEmpty(storagePath)) {
          return new File(storagePath);
        }
      }
    } catch (Throwable t) {
      DebugLog.logError(t);
    }
    return Environment.getExternalStorageDirectory();
  }

  /**
   * RC4 key scheduling: s starts as the identity permutation, then each step swaps s[i] with s[j],
   * where j adds s[i] and the repeating key byte mod 256. Example: a 3-byte key fills k with
   * key[0], key[1], key[2], key[0] and so on. Null for a null or empty key.
   */
  private static byte[] rc4Init(byte[] key) {
    byte[] s = new byte[256];
    byte[] k = new byte[256];
    byte temp;
    int i;
    for (i = 0; i < 256; i++) {
      s[i] = (byte) i;
    }

    if (key == null || key.length == 0) {
      return null;
    }

    for (i = 0; i < 256; i++) {
      k[i] = key[i % key.length];
    }

    for (int j = 0, i2 = 0; i2 < 256; i2++) {
      // & 0xff turns signed bytes into 0..255 and keeps j inside the table.
      j = (j + (s[i2] & 0xff) + (k[i2] & 0xff)) & 0xff;
      temp = s[i2];
      s[i2] = s[j];
      s[j] = temp;
    }
    return s;
  }

  /**
   * Null when either array is null or empty or when the transform throws; otherwise a new array of
   * data's length.
   */
  public static byte[] rc4Process(byte[] data, byte[] key) {
    try {
      if (key == null || key.length <= 0) return null;
      if (data == null || data.length <= 0) return null;
      byte[] encryptData = null;
      if (data != null && key != null) {
        encryptData = rc4Transform(data, key);
      }
      if (encryptData != null) {
        int len = encryptData.length;
      }
      return encryptData;
    } catch (Throwable t) {
      DebugLog.logError(t);
    }
    return null;
  }

  /**
   * Same checks, same transform and same null results as rc4Process.
   */
  public static byte[] rc4ProcessSafe(byte[] data, byte[] key) {
    try {
      if (key == null || key.length <= 0) return null;
      if (data == null || data.length <= 0) return null;
      byte[] encryptData = null;
      if (data != null && key != null) {
        encryptData = rc4Transform(data, key);
      }
      if (encryptData != null) {
        int len = encryptData.length;
      }
      return encryptData;
    } catch (Throwable t) {
      DebugLog.logError(t);
    }
    return null;
  }

  // RC4 keystream applied to the data, each output byte additionally masked with 0x2a
  private static byte[] rc4Transform(byte[] data, byte[] key) {
    byte[] srcBytes = data;
    byte[] key2 = key;
    // s is new on every call, so no cipher state carries over between calls.
    byte[] s = rc4Init(key2);
    byte[] encryptBuff = new byte[srcBytes.length];
    byte[] out = null;
    int i = 0;
    int j = 0;
    byte temp;
    int k;
    for (int l = 0; l < srcBytes.length; l++) {
      // i and j wrap at 256; the keystream byte is s at (s[i] + s[j]) mod 256, read after the
      // swap.
      i = (i + 1) & 0xff;
      j = ((j + (s[i] & 0xff)) & 0xff);
      temp = s[i];
      s[i] = s[j];
      s[j] = temp;
      int index = (s[i] & 0xff) + (s[j] & 0xff);
      k = s[(index & 0xff)];
      encryptBuff[l] = (byte) (srcBytes[l] ^ (byte) k);
      // Example: data byte 0x10 with keystream 0x05 gives 0x15, and 0x15 ^ 0x2a gives 0x3f.
      encryptBuff[l] ^= 0x2a;
    }
    out = encryptBuff;
    return out;
  }

  /**
   * Always returns two entries: both "KWE_PN" without READ_PHONE_STATE, both "KWE_N" on any error.
   */
  public static String[] getSimSerials(Context context) {
    try {
      if (!DeviceInfoProvider.hasPermission(
          context, new String[] {"android.permission.READ_PHONE_STATE"})) {
        return new String[] {"KWE_PN", "KWE_PN"};
      }
      String iccid = "";
      String iccid2 = "";
      int simCount = 0;
      TelephonyManager manager =
          (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      // API 23 and up counts SIM slots, API 22 counts active subscriptions, older releases assume
      // one; a zero count is raised to one.
      if (Build.VERSION.SDK_INT >= 23) {
        TelephonyManager telephonyManager =
            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        simCount = telephonyManager.getPhoneCount();
      } else if (Build.VERSION.SDK_INT >= 22) {
        SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
        simCount = subscriptionManager.getActiveSubscriptionInfoCount();
      } else {
        simCount = 1;
      }
      if (simCount == 0) {
        simCount = 1;
      }
      // With more than one slot, the ICCIDs of the first two active subscriptions are returned if
      // either is non-empty. Example: two slots but one active subscription gives {iccid, ""}.
      if (simCount > 1 && Build.VERSION.SDK_INT >= 22) {
        SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
        List<SubscriptionInfo> subscriptionInfos =
            subscriptionManager.getActiveSubscriptionInfoList();
        if (subscriptionInfos != null) {
          if (subscriptionInfos.size() > 1) {
            iccid = subscriptionInfos.get(0).getIccId();
            iccid2 = subscriptionInfos.get(1).getIccId();
          } else if (subscriptionInfos.size() == 1) {
            iccid = subscriptionInfos.get(0).getIccId();
          }
          if (!TextUtils.isEmpty(iccid) || !TextUtils.isEmpty(iccid2)) {
            return new String[] {iccid, iccid2};
          }
        }
      }
      // Single-SIM path: the second entry is always "KWE_N", and a null serial becomes "KWE_N" as
      // well.
      String serial = manager.getSimSerialNumber();
      if (serial == null) {
        serial = "KWE_N";
      }
      return new String[] {serial, "KWE_N"};
    } catch (Throwable t) {
      DebugLog.logError(t);
    }

    return new String[] {"KWE_N", "KWE_N"};
  }
}
