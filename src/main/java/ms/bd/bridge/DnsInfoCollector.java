/*
 * Builds a JSON array holding the two DNS server addresses from the Wi-Fi DHCP info, each written
 * as four decimal octets joined by a decoded separator, and returns it as text.
 */
package ms.bd.bridge;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import org.json.JSONArray;

final class DnsInfoCollector extends HandlerRegistry.Handler2 {
    DnsInfoCollector() {
    }

    @Override // ms.bd.bridge.HandlerRegistry.Handler2
    public Object handleDefault(int code, long handle, String name, Object arg) throws Throwable {
        JSONArray arr = new JSONArray();
        Context context = ContextHolder.getInstance().getContext().getApplicationContext();
        try {
            // The service name passed here comes from NativeDispatcher.decode at run time.
            WifiManager manager = (WifiManager) context.getSystemService((String) NativeDispatcher.decode(16777217, 0, 0, "", new byte[0]));
            DhcpInfo info = manager.getDhcpInfo();
            StringBuilder dns1Text = new StringBuilder();
            // The address int keeps its first octet in the low byte, so masking and then shifting
            // by 8, 16 and 24 emits the octets in order; 0x0101A8C0 gives 192, 168, 1, 1, and the
            // mask drops any sign bits left by the arithmetic shift.
            dns1Text.append(info.dns1 & 255);
            dns1Text.append((String) NativeDispatcher.decode(16777217, 0, 0, "", new byte[0]));
            dns1Text.append((info.dns1 >> 8) & 255);
            dns1Text.append((String) NativeDispatcher.decode(16777217, 0, 0, "", new byte[0]));
            dns1Text.append((info.dns1 >> 16) & 255);
            dns1Text.append((String) NativeDispatcher.decode(16777217, 0, 0, "", new byte[0]));
            dns1Text.append((info.dns1 >> 24) & 255);
            arr.put(dns1Text.toString());
            StringBuilder dns2Text = new StringBuilder();
            dns2Text.append(info.dns2 & 255);
            dns2Text.append((String) NativeDispatcher.decode(16777217, 0, 0, "", new byte[0]));
            dns2Text.append((info.dns2 >> 8) & 255);
            dns2Text.append((String) NativeDispatcher.decode(16777217, 0, 0, "", new byte[0]));
            dns2Text.append((info.dns2 >> 16) & 255);
            dns2Text.append((String) NativeDispatcher.decode(16777217, 0, 0, "", new byte[0]));
            dns2Text.append((info.dns2 >> 24) & 255);
            arr.put(dns2Text.toString());
        } catch (Throwable e) {
            String message = (String) NativeDispatcher.decode(16777217, 0, 0, "", new byte[0]);
        }
        // The result is always JSON array text holding zero, one or two address strings.
        return arr.toString();
    }
}
