package com.velbeno.kuaishou.addfp.asus;

import android.os.IInterface;

public interface DidInterface extends IInterface {
  boolean isSupported();

  String getOaid();

  String getVaid();

  String getAaid();

  String getUdid();
}
