/*
 * Client-side Binder proxy for the Asus ID service. Each method writes the interface token, sends
 * a numbered transaction, rethrows any remote exception through readException and reads one reply
 * value. Codes 1 to 5 select isSupported, OAID, VAID, AAID and UDID in that order. Any failure is
 * logged and becomes false or an empty string, and both parcels are recycled in finally.
 */
package com.velbeno.kuaishou.addfp.asus;

import android.os.IBinder;
import android.os.Parcel;

import com.velbeno.kuaishou.addfp.android.device.DebugLog;

final class AsusDidProxy implements DidInterface {
  private IBinder remote;

  public AsusDidProxy(IBinder remote) {
    this.remote = remote;
  }

  @Override
  public final boolean isSupported() {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();

    try {
      // Same descriptor that DidAidlStub passes to queryLocalInterface.
      data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
      // Flag 0 makes this a normal two-way call, so reply is filled when transact returns.
      remote.transact(1,
              data, reply, 0);
      reply.readException();
      // The boolean comes back as an int, and any non-zero value counts as supported.
      return 0 != reply.readInt();
    } catch (Throwable e) {
      DebugLog.logError(e);
      return false;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final IBinder asBinder() {
    return remote;
  }

  @Override
  public final String getOaid() {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
      remote.transact(2, data, reply, 0);
      reply.readException();
      // readString may yield null here; AsusIdSupplier turns that into an empty string.
      return reply.readString();
    } catch (Throwable e) {
      DebugLog.logError(e);
      return "";
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final String getVaid() {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
      remote.transact(3, data, reply, 0);
      reply.readException();
      return reply.readString();
    } catch (Throwable e) {
      DebugLog.logError(e);
      return "";
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final String getAaid() {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
      remote.transact(4, data, reply, 0);
      reply.readException();
      return reply.readString();
    } catch (Throwable e) {
      DebugLog.logError(e);
      return "";
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final String getUdid() {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
      remote.transact(5, data, reply, 0);
      reply.readException();
      return reply.readString();
    } catch (Throwable e) {
      DebugLog.logError(e);
      return "";
    } finally {
      reply.recycle();
      data.recycle();
    }
  }
}
