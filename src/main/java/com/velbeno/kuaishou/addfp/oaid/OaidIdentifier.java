/*
 * Reports the OAID through OaidReflector's reflective provider. getOaid maps null or empty results
 * to an empty string, and isSupported is true only when that provider class was loaded and
 * instantiated. init and shutDown do nothing because no connection is held.
 */
package com.velbeno.kuaishou.addfp.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.velbeno.kuaishou.addfp.identity.supplier.DeviceProbe;
import idsdk.core.api.common.callback.result.IdResultCallback;

/**
 * Oaid identifier imp.
 */
public final class OaidIdentifier implements DeviceProbe {
  private Context context;

  public OaidIdentifier(Context context) {
    this.context = context;
  }

  @Override
  public final void init(IdResultCallback callback) {
  }

  @Override
  public final boolean isEnabled() {
    return true;
  }

  @Override
  public final String getOaid() {
    String oaid = OaidReflector.getOaid(context);
    return TextUtils.isEmpty(oaid) ? "" : oaid;
  }

  @Override
  public final boolean isSupported() {
    return OaidReflector.isAvailable();
  }

  @Override
  public final void shutDown() {
  }
}
