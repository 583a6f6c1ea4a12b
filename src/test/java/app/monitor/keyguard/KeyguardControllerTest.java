package app.monitor.keyguard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;

@RunWith(RobolectricTestRunner.class)
public class KeyguardControllerTest {

    @Test
    public void disablesOnlyAnInsecureKeyguard() {
        Application app = RuntimeEnvironment.getApplication();
        KeyguardManager manager = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        ShadowKeyguardManager.ShadowKeyguardLock lock = Shadow.extract(manager.newKeyguardLock("test"));
        KeyguardController.INSTANCE.init(app);

        shadowOf(manager).setIsKeyguardSecure(true);
        KeyguardController.INSTANCE.disableKeyguard();
        assertTrue(lock.isEnabled());

        shadowOf(manager).setIsKeyguardSecure(false);
        KeyguardController.INSTANCE.disableKeyguard();
        assertFalse(lock.isEnabled());

        KeyguardController.INSTANCE.reenableKeyguard();
        assertTrue(lock.isEnabled());
    }
}
