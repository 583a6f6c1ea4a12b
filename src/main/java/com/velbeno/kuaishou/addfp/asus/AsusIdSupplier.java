/*
 * Collects OAID, VAID, AAID, UDID and the support flag from the Asus service for the ID SDK. init
 * starts a blocking bind through AsusDidClient and passes this object as the DidCallback.
 * onConnected reads every value, unbinds and then reports through the callback given to the
 * constructor. onBindFailed reports false.
 */
package com.velbeno.kuaishou.addfp.asus;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

import com.velbeno.kuaishou.addfp.identity.supplier.DeviceProbe;
import com.velbeno.kuaishou.addfp.identity.supplier.DidCallback;
import idsdk.core.api.common.callback.result.IdResultCallback;

public final class AsusIdSupplier implements DeviceProbe, DidCallback {
  private IdResultCallback resultCallback;

  private String oaid = "";
  private String vaid = "";
  private String aaid = "";
  private String udid = "";
  private boolean supported = false;
  private AsusDidClient client;

  public AsusIdSupplier(Context context, IdResultCallback callback) {
    resultCallback = callback;
    client = new AsusDidClient(context);
  }

  @Override
  public final void init(IdResultCallback callback) {
    // The callback argument is not used; results go to the one stored by the constructor.
    client.bind(this);
  }

  @Override
  public final void onConnected(IInterface idInterface) {
    DidInterface didInterface = ((DidInterface) idInterface);
    // Each read is guarded on its own so one failing call does not stop the rest; a null result
    // becomes an empty string and a thrown one keeps the previous value, which starts empty.
    try {
      oaid = didInterface.getOaid();
      if (oaid == null) {
        oaid = "";
      }
    } catch (Throwable ignored) {
    }
    try {
      vaid = didInterface.getVaid();
      if (vaid == null) {
        vaid = "";
      }
    } catch (Throwable ignored) {
    }
    try {
      aaid = didInterface.getAaid();
      if (aaid == null) {
        aaid = "";
      }
    } catch (Throwable ignored) {
    }
    try {
      udid = didInterface.getUdid();
      if (null == udid) {
        udid = "";
      }
    } catch (Throwable ignored) {
    }
    try {
      supported = didInterface.isSupported();
    } catch (Throwable ignored) {
    }
    // All values are already copied into fields, so the connection can be released before
    // reporting.
    if (client != null) {
      client.unbind();
    }

    if (resultCallback != null) {
      resultCallback.onResult(supported, this);
    }
  }

  @Override
  public final boolean isEnabled() {
    return false;
  }

  @Override
  public final IBinder asBinder() {
    return null;
  }

  @Override
  public final String getOaid() {
    return oaid;
  }

  @Override
  public final boolean isSupported() {
    return supported;
  }

  @Override
  public final void shutDown() {
    if (client != null) {
      client.unbind();
    }
  }

  @Override
  public final void onBindFailed() {
    if (resultCallback != null) {
      resultCallback.onResult(false, this);
    }
  }

}
