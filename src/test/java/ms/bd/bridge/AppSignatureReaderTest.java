package ms.bd.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSignatureReaderTest {

    @Test
    public void returnsThePackagesSigningBytes() throws Throwable {
        Context context = RuntimeEnvironment.getApplication();
        Signature signature = new Signature(new byte[]{1, 2, 3, 4});
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.signatures = new Signature[]{signature};
        Object bytes = new AppSignatureReader().handleDefault(0, 0, null, null);
        assertArrayEquals(signature.toByteArray(), (byte[]) bytes);
    }
}
