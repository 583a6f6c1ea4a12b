package device.id.supplier.api.callback.common;

import com.velbeno.kuaishou.addfp.core.probe.DeviceProbe;

public interface ProbeListener {
  void onProbeResult(boolean result, DeviceProbe probe);
}
