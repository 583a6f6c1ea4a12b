package app.monitor.keyguard;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Holds one process-wide keyguard lock. init must run before the other methods do anything.
 */
public final class KeyguardController {

    private static KeyguardManager keyguardManager;

    private static KeyguardManager.KeyguardLock keyguardLock;
    private static boolean keyguardDisabled;
    public static final KeyguardController INSTANCE = new KeyguardController();

    private KeyguardController() {
    }

    /**
     * Only an insecure keyguard is dismissed. keyguardDisabled is set even when no lock exists, so
     * a later reenableKeyguard call still runs.
     */
    public final void disableKeyguard() {
        try {
            KeyguardManager manager = keyguardManager;
            // only an insecure keyguard is dismissed
            if (manager != null && ((!manager.isKeyguardSecure() ? manager : null) != null)) {
                KeyguardManager.KeyguardLock lock = keyguardLock;
                if (lock != null) {
                    lock.disableKeyguard();
                }
                keyguardDisabled = true;
            }
        } catch (Throwable e) {
            // failures are ignored
        }
    }

    /**
     * The old lock is re-enabled before it is replaced. Otherwise a keyguard it disabled could no
     * longer be restored through this class.
     */
    public final void init(Context context) {
        Object systemService = context.getSystemService("keyguard");
        KeyguardManager.KeyguardLock newLock = null;
        if (!(systemService instanceof KeyguardManager)) {
            systemService = null;
        }
        keyguardManager = (KeyguardManager) systemService;
        try {
            KeyguardManager.KeyguardLock lock = keyguardLock;
            if (lock != null) {
                lock.reenableKeyguard();
            }
            KeyguardManager manager = keyguardManager;
            if (manager != null) {
                newLock = manager.newKeyguardLock("lc_kgl");
            }
            keyguardLock = newLock;
        } catch (Throwable e) {
            // failures are ignored
        }
    }

    /**
     * Does nothing unless disableKeyguard succeeded. The flag stays true if re-enabling throws.
     */
    public final void reenableKeyguard() {
        if (keyguardDisabled) {
            try {
                KeyguardManager.KeyguardLock lock = keyguardLock;
                if (lock != null) {
                    lock.reenableKeyguard();
                }
                keyguardDisabled = false;
            } catch (Throwable e) {
                // failures are ignored
            }
        }
    }
}
