/*
 * Collects up to ten Wi-Fi scan results as a JSON array of objects holding the encoded SSID and
 * BSSID, reading them through a reflectively invoked WifiManager method and sorting them first
 * with ScanResultComparator.
 */
package ms.bd.bridge;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiScanCollector {
    public static String collectWifiScans(Context context) {
        List<ScanResult> scanResults;
        WifiManager wifi_service;
        JSONArray array = new JSONArray();
        // A null context returns "[]" at once.
        if (context == null) {
            return array.toString();
        }
        String str = null;
        try {
            wifi_service = (WifiManager) context.getSystemService("wifi");
            Class<?> loadClass = wifi_service.getClass();
            // The getter's name is decoded by ByteDecoder at run time.
            String methodName = new String(ByteDecoder.decode(""));
            scanResults = null;
            // the scan-result getter is looked up by reflection
            Method method = loadClass.getDeclaredMethod(methodName, new Class[0]);
            if (method != null) {
                scanResults = (List<ScanResult>) method.invoke(wifi_service, new Object[0]);
            }
            // A null or empty result list returns "[]".
            if (scanResults == null || scanResults.size() <= 0) {
                return array.toString();
            }
            Collections.sort(scanResults, new ScanResultComparator());
            // Only the first ten entries after sorting are kept.
            for (int i = 0; i < scanResults.size() && i < 10; i++) {
                JSONObject item = new JSONObject();
                try {
                    item.put("ss", TextEncoder.encode(scanResults.get(i).SSID));
                    item.put("", TextEncoder.encode(scanResults.get(i).BSSID));
                    array.put(item);
                } catch (JSONException e) {
                }
            }
            str = array.toString();
        } catch (Throwable e) {
        }
        // Any failure before str is set leaves it null, so the method returns "[]" instead of
        // throwing.
        return str == null ? "[]" : str.trim();
    }
}
