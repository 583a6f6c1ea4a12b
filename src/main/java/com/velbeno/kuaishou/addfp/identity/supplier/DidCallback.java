package com.velbeno.kuaishou.addfp.identity.supplier;

import android.os.IInterface;

public interface DidCallback extends IInterface {
  void onConnected(IInterface service);

  void onBindFailed();
}
