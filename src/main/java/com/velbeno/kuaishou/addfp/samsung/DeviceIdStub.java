/*
 * Turns the binder received on connect into a DeviceIdInterface. A null binder gives null, and a
 * local object that already implements the interface is returned as it is. Any other binder is
 * wrapped in a DeviceIdProxy.
 */
package com.velbeno.kuaishou.addfp.samsung;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class DeviceIdStub extends Binder implements DeviceIdInterface {

    /**
     * Cast an IBinder object into an com.samsung.android.deviceidservice.IDeviceIdService interface,
     * generating a proxy if needed.
     */
    public static DeviceIdInterface asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }

        IInterface iIn = obj.queryLocalInterface("com.samsung.android.deviceidservice.IDeviceIdService");
        if (iIn != null && iIn instanceof DeviceIdInterface) {
            return (DeviceIdInterface) iIn;
        }

        return new DeviceIdProxy(obj);
    }

}
