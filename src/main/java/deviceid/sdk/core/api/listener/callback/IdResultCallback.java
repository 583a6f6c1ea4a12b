package deviceid.sdk.core.api.listener.callback;

import com.velbeno.kuaishou.addfp.id.vendor.DeviceProbe;

public interface IdResultCallback {
  void onResult(boolean supported, DeviceProbe probe);
}
