package com.velbeno.kuaishou.addfp.android.device;

import android.os.Build;
import android.os.Parcel;
import android.text.TextUtils;

public final class TelephonyIdReader {
  private BinderService service;

  public TelephonyIdReader(BinderService service) {
    this.service = service;
  }

  public final String getDeviceId() {
    return readStringTransaction("TRANSACTION_getDeviceId", "iphonesubinfo");
  }

  public final String getIccSerialNumber() {
    return readStringTransaction("TRANSACTION_getIccSerialNumber", "iphonesubinfo");
  }

  private String readStringTransaction(String transactionName, String serviceName) {
    // Returns "" on Android 10 and above, so the binder call is skipped there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      return "";
    }
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    String serviceDesc = service.getInterfaceDescriptor(serviceName);
    // This early return leaves both obtained parcels unrecycled.
    if (TextUtils.isEmpty(serviceDesc)) {
      return "";
    }

    data.writeInterfaceToken(serviceDesc);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // From API 23 on, the calling package name is written after the token. The argument layout
      // must match the service method.
      data.writeString(BinderService.context.getPackageName());
    }
    String deviceId = "";
    if (service.transactService(serviceName, transactionName, data, reply) != null) {
      try {
        // readException rethrows an exception written by the service. A SecurityException returns
        // "" before the parcels are recycled.
        reply.readException();
      } catch (SecurityException e) {
        return "";
      }
      deviceId = reply.readString();
    }
    reply.recycle();
    data.recycle();
    return deviceId;
  }
}
