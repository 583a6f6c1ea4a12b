package com.velbeno.kuaishou.addfp.id.oaid;

import android.os.IInterface;

import deviceid.client.core.api.result.callback.OaidCallback;

public interface DeviceProbe extends IInterface {
  void startLoad(OaidCallback callback);

  boolean isLimited();

  String getOaid();

  boolean isSupported();

  void release();
}
