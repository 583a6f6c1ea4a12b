package com.velbeno.kuaishou.addfp.id.vendor;

import android.os.IInterface;

import deviceid.sdk.core.api.listener.callback.IdResultCallback;

public interface DeviceProbe extends IInterface {
  boolean isSupported();

  void unbind();

  boolean isLimited();

  void onConnectRequested(IdResultCallback callback);

  String getId();
}
