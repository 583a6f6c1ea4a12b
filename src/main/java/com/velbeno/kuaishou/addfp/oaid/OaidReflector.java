package com.velbeno.kuaishou.addfp.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.velbeno.kuaishou.addfp.android.device.DebugLog;

import java.lang.reflect.Method;

/**
 * Reflection access to com.android.id.impl.IdProviderImpl.
 */

public final class OaidReflector {

  private static Class implClass = null;

  private static Object implInstance = null;

  static {
    try {
      implClass = Class.forName("com.android.id.impl.IdProviderImpl");
      implInstance = implClass.newInstance();
    } catch (Throwable e) {
      DebugLog.logError(e);
    }
  }

  /**
   * use reflect to call func getOAID from  com.android.id.impl.IdProviderImpl
   *
   * @param context context passed to the provider
   * @return oaid, or null
   */
  public static String getOaid(Context context) {
    return invokeStringMethod(context, "getOAID");
  }

  private static String invokeStringMethod(Context context, String methodName) {
    if (implInstance != null && !TextUtils.isEmpty(methodName)) {
      try {
        Method getter = implClass.getMethod(methodName, Context.class);
        Object result = getter.invoke(implInstance, context);
        if (result != null) {
          return (String) result;
        }
      } catch (Throwable e) {
        DebugLog.logError(e);
      }
    }
    return null;
  }

  /**
   * Test classes and instances can be called normally.
   * @return true if classes and instances could use.
   */
  public static boolean isAvailable() {
    return implClass != null && implInstance != null;
  }
}
