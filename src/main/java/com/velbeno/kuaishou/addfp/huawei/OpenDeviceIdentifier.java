package com.velbeno.kuaishou.addfp.huawei;

import android.os.IInterface;

public interface OpenDeviceIdentifier extends IInterface {
  String getOaid();
}
