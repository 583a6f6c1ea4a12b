/*
 * Adapts the shared DeviceIdClient to the DeviceProbe and DidCallback interfaces.
 * onConnectRequested runs the blocking bind with this object as listener, and the client's
 * onServiceReady or onFailure call is forwarded to the IdResultCallback from construction. getId
 * then reads the identifier directly over the live connection.
 */
package com.velbeno.kuaishou.addfp.samsung;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

import com.velbeno.kuaishou.addfp.id.vendor.DeviceProbe;
import com.velbeno.kuaishou.addfp.id.vendor.DidCallback;
import com.velbeno.kuaishou.addfp.android.device.DebugLog;
import deviceid.sdk.core.api.listener.callback.IdResultCallback;

public final class DeviceIdSource implements DeviceProbe, DidCallback {

    private Context context;
    private IdResultCallback callback;

    public DeviceIdSource(Context appContext, IdResultCallback callback) {
        this.context = appContext;
        this.callback = callback;
    }

    @Override
    public final boolean isSupported() {
        return DeviceIdHolder.instance.isSupported();
    }

    @Override
    public final void unbind() {
        DeviceIdHolder.instance.unbind(context);
    }

    @Override
    public final boolean isLimited() {
        return false;
    }

    @Override
    public final void onServiceReady(IInterface anInterface) {
        if (callback != null) {
            // Passes whether service is still set at this moment, not a fixed true.
            callback.onResult(DeviceIdHolder.instance.isSupported(), this);
        }
    }

    @Override
    public final void onConnectRequested(IdResultCallback callback) {
        // The callback argument is not used; results go to the callback given at construction.
        DeviceIdHolder.instance.bind(context, this);
    }

    @Override
    public final void onFailure() {
        if (callback != null) {
            DebugLog.logInfo("failed here");
            callback.onResult(false, this);
        }
    }

    @Override
    public final String getId() {
        // A client that was never bound or has disconnected gives an empty string; a null reply
        // from the service also becomes empty.
        if (!DeviceIdHolder.instance.isSupported()) {
            return "";
        }

        String dvId = DeviceIdHolder.instance.getDeviceId();
        return dvId == null ? "" : dvId;
    }

    @Override
    public final IBinder asBinder() {
        return null;
    }

}
