package idsdk.core.api.common.callback.result;

import com.velbeno.kuaishou.addfp.identity.supplier.DeviceProbe;

public interface IdResultCallback {
  void onResult(boolean supported, DeviceProbe probe);
}
