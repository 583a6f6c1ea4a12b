package deviceid.client.core.api.result.callback;

import com.velbeno.kuaishou.addfp.id.oaid.DeviceProbe;

public interface OaidCallback {
  void onResult(boolean supported, DeviceProbe probe);
}
