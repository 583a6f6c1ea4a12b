package com.velbeno.kuaishou.addfp.zui;

import android.os.IInterface;

public interface ZuiDeviceIdInterface extends IInterface {
  String getOaid();

  String getVaid();

  String getAaidForPackage(String pkgName);

  String getVaidForPackage(String pkgName);

  boolean isTrackingLimited();
}
