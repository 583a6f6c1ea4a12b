package com.velbeno.kuaishou.addfp.core.probe;

import device.id.supplier.api.callback.common.ProbeListener;

public interface DeviceProbe {
  void release();

  boolean isSupported();

  boolean isConfigured();

  String getCachedValue();

  void probe(ProbeListener listener);
}
