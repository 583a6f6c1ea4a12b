package com.velbeno.kuaishou.addfp.openid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class OpenIdStub extends Binder implements OpenIdInterface {

    /**
     * Cast an IBinder object into an com.heytap.openid.IOpenID interface,
     * generating a proxy if needed.
     */
    public static OpenIdInterface asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }

        // A same-process binder returns its own object; any other binder is wrapped in OpenIdProxy
        // transactions.
        IInterface iIn = obj.queryLocalInterface("com.heytap.openid.IOpenID");
        if (iIn != null && iIn instanceof OpenIdInterface) {
            return (OpenIdInterface) iIn;
        }

        return new OpenIdProxy(obj);
    }

}
