/*
 * Adapts the shared OpenIdClient to the DeviceProbe and DidCallback interfaces. onConnectRequested
 * starts the blocking bind with this object as listener. The client then calls onServiceReady or
 * onFailure, and each forwards a result to the IdResultCallback given at construction. getId then
 * asks the client for the identifier under the reply id "OUID" and gives an empty string on any
 * failure.
 */
package com.velbeno.kuaishou.addfp.openid;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

import com.velbeno.kuaishou.addfp.id.vendor.DeviceProbe;
import com.velbeno.kuaishou.addfp.id.vendor.DidCallback;
import com.velbeno.kuaishou.addfp.android.device.DebugLog;
import deviceid.sdk.core.api.listener.callback.IdResultCallback;

public final class OpenIdSource implements DeviceProbe, DidCallback {

    private Context context;
    private IdResultCallback callback;

    public OpenIdSource(Context appContext, IdResultCallback callback) {
        this.context = appContext;
        this.callback = callback;
    }

    @Override
    public final boolean isSupported() {
        return OpenIdHolder.instance.isSupported();
    }

    @Override
    public final void unbind() {
        OpenIdHolder.instance.unbind(context);
    }

    @Override
    public final boolean isLimited() {
        return false;
    }

    @Override
    public final void onServiceReady(IInterface anInterface) {
        if (callback != null) {
            // bind reports ready only after the package check passed, so the value passed here is
            // true.
            callback.onResult(OpenIdHolder.instance.isSupported(), this);
        }
    }

    @Override
    public final void onConnectRequested(IdResultCallback callback) {
        // The callback argument is not used; results go to the callback given at construction.
        OpenIdHolder.instance.bind(context, this);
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
        String OUID = "";
        try {
            OUID = OpenIdHolder.instance.getOpenId(context, "OUID");
        } catch (Throwable t) {
            DebugLog.logError(t);
            OUID = "";
        }

        return OUID;
    }

    @Override
    public final IBinder asBinder() {
        return null;
    }

}
