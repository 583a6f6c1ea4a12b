package ms.bd.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WifiScanCollectorTest {

    @Test
    public void scansGivenByTheShadowGiveAnEmptyArrayWhileTheGetterNameIsHidden() {
        Context context = RuntimeEnvironment.getApplication();
        ScanResult scan = new ScanResult();
        scan.SSID = "home";
        scan.BSSID = "00:11:22:33:44:55";
        scan.level = -40;
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(scan));
        // The reflected getter's name is a hidden string that stays undecoded, so the lookup fails
        // and the handler answers with its empty array.
        assertEquals("[]", WifiScanCollector.collectWifiScans(context));
    }
}
