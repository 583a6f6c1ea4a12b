/*
 * Client-side proxy for the vendor device ID service that turns each ZuiDeviceIdInterface method
 * into one binder transaction. Every method writes the interface token, then the package name when
 * the method takes one, and sends its own transaction code. It rethrows any service exception
 * through readException and then reads the reply. Failures are caught inside, so the string
 * methods fall back to an empty string and isTrackingLimited to false. Both Parcels are recycled
 * in finally on every path.
 */
package com.velbeno.kuaishou.addfp.zui;

import android.os.IBinder;
import android.os.Parcel;

import com.velbeno.kuaishou.addfp.android.device.DebugLog;

final class ZuiDeviceIdProxy implements ZuiDeviceIdInterface {
    private IBinder remote;

    ZuiDeviceIdProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final String getOaid() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result = "";
        try {
            data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
            remote.transact(1, data, reply, 0);
            reply.readException();
            result = reply.readString();
        } catch (Throwable e) {
            DebugLog.logError(e);
        } finally {
            reply.recycle();
            data.recycle();
        }

        return result;
    }

    @Override
    public final String getAaidForPackage(String pkgName) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result = "";
        try {
            data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
            // The argument must follow the token, because the service reads the Parcel in the
            // order it was written.
            data.writeString(pkgName);
            remote.transact(4, data, reply, 0);
            reply.readException();
            result = reply.readString();
        } catch (Throwable e) {
            DebugLog.logError(e);
        } finally {
            reply.recycle();
            data.recycle();
        }

        return result;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final String getVaid() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result = "";
        try {
            data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
            // Each method has its own code: 1 getOaid, 2 getVaid, 3 isTrackingLimited, 4
            // getAaidForPackage, 5 getVaidForPackage; the service dispatches on these, so they
            // must match its interface definition.
            remote.transact(2, data, reply, 0);
            reply.readException();
            result = reply.readString();
        } catch (Throwable e) {
            DebugLog.logError(e);
        } finally {
            reply.recycle();
            data.recycle();
        }

        return result;
    }

    @Override
    public final String getVaidForPackage(String pkgName) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result = "";
        try {
            data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
            data.writeString(pkgName);
            remote.transact(5, data, reply, 0);
            reply.readException();
            result = reply.readString();
        } catch (Throwable e) {
            DebugLog.logError(e);
        } finally {
            reply.recycle();
            data.recycle();
        }

        return result;
    }

    @Override
    public final boolean isTrackingLimited() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
            remote.transact(3, data, reply, 0);
            reply.readException();
            // The boolean arrives as an int, and any non-zero value, 1 or -1 alike, reads as true;
            // a failed call leaves the default false.
            if (reply.readInt() != 0) {
                result = true;
            }
        } catch (Throwable e) {
        } finally {
            reply.recycle();
            data.recycle();
        }

        return result;
    }
}
