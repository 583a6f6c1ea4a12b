package com.velbeno.kuaishou.addfp.id.vendor;

import android.os.IInterface;

public interface DidCallback {
  void onServiceReady(IInterface service);

  void onFailure();
}
