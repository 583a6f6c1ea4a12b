/*
 * Reads Vivo system identifiers from the com.vivo.vms.IdProvider content provider. A process-wide
 * singleton checks a system property once and starts a worker thread running VivoIdHandler only
 * when support is reported. requestIdentifier posts a query and blocks on a shared lock for up to
 * two seconds. getOaid caches the OAID in a static field and registers one IdObserver, so provider
 * changes refresh that cache.
 */
package com.velbeno.kuaishou.addfp.vivo;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.velbeno.kuaishou.addfp.android.device.DebugLog;

import java.lang.reflect.Method;

/**
 * OAID helper methods on Vivo devices.
 */

public class VivoIdentifier {
  private static volatile VivoIdentifier instance;
  private static HandlerThread workThread;
  private static Handler workHandler;
  // 缓存oaid
  private static String cachedOaid;
  // 工作线程查询到的结果
  static String pendingOaid;
  /**
   * The requester holds this from sending until wait, and the handler needs it to notify, so the
   * notify cannot arrive before the wait.
   */
  static Object lock = new Object();

  // 标识手机是否支持系统id机制
  private boolean supported = false;

  private static IdObserver observer;
  private Context context;

  private VivoIdentifier(Context context) {
    this.context = context;
    // Only the exact value "1" enables support; a missing property or failed lookup gives "0".
    supported = ("1".equals(getSystemProperty("persist.sys.identifierid.supported", "0")));
    if (supported) {
      workThread = new HandlerThread("vivo_work");
      workThread.start();
      // Without support no worker exists, and getOaid returns null before any request is posted.
      workHandler = new VivoIdHandler(this, workThread.getLooper(), context);
    }
  }

  /**
   * Double-checked locking on a volatile field; the context from the first call is kept for all
   * later ones.
   */
  public static VivoIdentifier getInstance(Context ctx) {
    if (instance == null) {
      synchronized (VivoIdentifier.class) {
        if (instance == null) {
          instance = new VivoIdentifier(ctx);
        }
      }
    }
    return instance;
  }

  private static String getSystemProperty(String key, String defaultValue) {
    try {
      Class SystemProperties = Class.forName("android.os.SystemProperties");
      Method get = SystemProperties.getMethod("get", new Class[]{String.class, String.class});
      return (String) get.invoke(SystemProperties, key, defaultValue);
    } catch (Throwable ignore) {
    }
    return defaultValue;
  }

  // type: 0 = OAID, 1 = VAID, 2 = AAID
  static String queryIdentifier(Context context, int type, String appId) {
    Cursor cursor = null;
    String identifier = null;
    try {
      Uri uri;
      switch (type) {
        case 0: {
          uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
          break;
        }
        case 1: {
          // append the app id after 'VAID_'
          String path = "content://com.vivo.vms.IdProvider/IdentifierId/VAID_" + appId;
          uri = Uri.parse(path);
          break;
        }
        case 2: {
          // append the app id after 'AAID_'
          String path = "content://com.vivo.vms.IdProvider/IdentifierId/AAID_" + appId;
          uri = Uri.parse(path);
          break;
        }
        default: {
          uri = null;
        }
      }
      // Any other type leaves the URI null; whatever the query throws is logged, and null is
      // returned.
      cursor = context.getContentResolver().query(uri, null, null, null, null);
      // Only the first row's value column is read; no row means null.
      if (cursor != null && cursor.moveToNext()) {
        identifier =
                cursor.getString(cursor.getColumnIndex("value"));
      }
    } catch (Throwable e) {
      DebugLog.logError(e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return identifier;
  }

  public final boolean isSupported() {
    return supported;
  }

  public final void requestIdentifier(int type, String appId) {
    try {
      synchronized (lock) {
        Message message = workHandler.obtainMessage();
        message.what = 666;
        Bundle data = new Bundle();
        data.putInt("type", type);
        switch (type) {
          case 0:
            break;
          case 1:
          case 2:
            data.putString("appid", appId);
            break;
        }
        message.setData(data);
        workHandler.sendMessage(message);
        long startTs = SystemClock.uptimeMillis();
        try {
          // wait releases the lock so the worker can take it to notify.
          lock.wait(2000);
        } catch (InterruptedException ignore) {
        }
        // Elapsed time decides success: 2000 ms or more counts as a timeout and returns without
        // touching the cache.
        if (SystemClock.uptimeMillis() - startTs >= 2000) {
          return;
        }
        switch (type) {
          case 0:
            // A null result leaves the cache null, so the next getOaid call queries again.
            cachedOaid = pendingOaid;
            pendingOaid = null;
            break;
          case 1:
          case 2:
            if (!TextUtils.isEmpty(pendingOaid)) {
              pendingOaid = null;
            }
            break;
          default:
            break;
        }
      }
    } catch (Throwable e) {
      DebugLog.logError(e);
    }
  }

  public final String getOaid() {
    if (!supported) {
      return null;
    }
    if (cachedOaid != null) {
      return cachedOaid;
    }
    requestIdentifier(0, null);
    // The static observer is registered once, including descendant URIs, so each later change to
    // the OAID entry repeats the request and refreshes the cache.
    if (observer == null) {
      Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
      observer =
      new IdObserver(instance, 0, null);
      context.getContentResolver().registerContentObserver(uri, true, observer);
    }
    return cachedOaid;
  }
}
