package com.velbeno.kuaishou.addfp.samsung;

import android.os.IInterface;
import android.os.RemoteException;

public interface DeviceIdInterface extends IInterface {
  String getDeviceId() throws RemoteException;
}
