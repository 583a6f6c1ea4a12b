package com.velbeno.kuaishou.addfp.identity.supplier;

import idsdk.core.api.common.callback.result.IdResultCallback;

public interface DeviceProbe {
  void init(IdResultCallback callback);

  boolean isEnabled();

  String getOaid();

  boolean isSupported();

  void shutDown();
}
