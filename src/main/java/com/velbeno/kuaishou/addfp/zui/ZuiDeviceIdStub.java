/*
 * Converts a binder for the vendor device ID service into a ZuiDeviceIdInterface: the in-process
 * object when the binder is local, a new ZuiDeviceIdProxy otherwise, and null for a null binder.
 */
package com.velbeno.kuaishou.addfp.zui;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class ZuiDeviceIdStub extends Binder implements ZuiDeviceIdInterface {
    public static ZuiDeviceIdInterface asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        } else {
            IInterface localInterface = binder.queryLocalInterface("com.zui.deviceidservice.IDeviceidInterface");
            return (ZuiDeviceIdInterface) ((localInterface != null && localInterface instanceof ZuiDeviceIdInterface) ? (ZuiDeviceIdInterface) localInterface : new ZuiDeviceIdProxy(binder));
        }
    }
}
