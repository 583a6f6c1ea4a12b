/*
 * Reaches system services through the hidden android.os.ServiceManager class by reflection and
 * sends raw binder transactions to them. One shared instance, held by ServiceHolder, keeps the
 * Context most recently passed to getInstance and owns a TelephonyIdReader built with a reference
 * back to it. transactService first asks the service for its interface descriptor, then reads the
 * transaction code from a static field of the descriptor's $Stub class, and only then transacts.
 */
package com.velbeno.kuaishou.addfp.android.device;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class BinderService {
  /**
   * Static and rewritten by every getInstance call before the holder is read, so the shared
   * instance always sees the latest Context.
   */
  static Context context;
  /**
   * Null when ServiceManager cannot be loaded; the later getDeclaredMethod calls then throw, and
   * the callers catch that as Throwable.
   */
  private final Class serviceManagerClass;
  public TelephonyIdReader idReader;

  public static BinderService getInstance(Context context) {
    BinderService.context = context;
    return ServiceHolder.INSTANCE;
  }

  private BinderService() {
    // idReader is built before serviceManagerClass is assigned, so any lookup it triggered during
    // construction would see a null class and fail.
    idReader = new TelephonyIdReader(this);
    serviceManagerClass = loadServiceManager();
  }

  /**
   * Package-private bridge that lets ServiceHolder reach the private constructor; the byte
   * argument is not read.
   */
  BinderService(byte b) {
    this();
  }

  /**
   * Returns dest, or null when the descriptor, the transaction name, the service binder or the
   * code cannot be resolved. The caller owns both parcels, must write the interface token and
   * arguments into src, and must recycle them.
   */
  final Parcel transactService(
      String serviceName, String transactionName, Parcel src, Parcel dest) {
    Object result = null;
    int transactionCode = -1;
    String interfaceDescriptor = getInterfaceDescriptor(serviceName);
    if (interfaceDescriptor == null || transactionName == null) {
      return null;
    }

    try {
      Method method = serviceManagerClass.getDeclaredMethod("getService", new Class[] {String.class});
      result = method.invoke(null, serviceName);
      // Stub is a nested class, so its binary name joins the interface and Stub with $.
      Class serviceClazz = Class.forName(interfaceDescriptor + "$Stub");
      Field field = serviceClazz.getDeclaredField(transactionName);
      // Needed because the constant may not be public.
      field.setAccessible(true);
      transactionCode = field.getInt(null);
    } catch (Throwable e) {
      DebugLog.logError(e);
    }

    // -1 survives only if the field lookup failed.
    if (result == null || transactionCode < 0) {
      return null;
    }

    try {
      ((IBinder) result).transact(transactionCode, src, dest, 0);
    } catch (Throwable e) {
      DebugLog.logError(e);
    }
    return dest;
  }

  /**
   * Returns null when the binder cannot be fetched or the transaction fails; the temporary parcels
   * are recycled in every case.
   */
  final String getInterfaceDescriptor(String serviceName) {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    String desc = null;
    Object serviceBinder = null;
    try {
      Method method = serviceManagerClass.getDeclaredMethod("getService", new Class[] {String.class});
      serviceBinder = method.invoke(null, serviceName);
      // 1598968902 is the binder interface transaction, which replies with the descriptor
      ((IBinder) serviceBinder).transact(1598968902, data, reply, 0);
      desc = reply.readString();
    } catch (Throwable e) {
      DebugLog.logError(e);
    } finally {
      data.recycle();
      reply.recycle();
    }
    return desc;
  }

  private static Class loadServiceManager() {
    Class result = null;
    try {
      result = Class.forName("android.os.ServiceManager");
    } catch (ClassNotFoundException e) {
      DebugLog.logError(e);
    }
    return result;
  }
}
