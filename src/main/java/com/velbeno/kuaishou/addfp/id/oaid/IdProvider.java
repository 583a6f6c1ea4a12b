package com.velbeno.kuaishou.addfp.id.oaid;

import android.os.IInterface;

public interface IdProvider {
  void onIdReady(IInterface service);

  void onFail();
}
