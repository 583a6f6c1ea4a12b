package com.wellenex.skin.action2;

/**
 * An action the skin engine may take, named by its key in the action (rule) config.
 */
public abstract class ActionType {

    private final String key;

    ActionType(String key) {
        this.key = key;
    }

    public final String getKey() {
        return key;
    }

    public static ActionType[] values() {
        return new ActionType[]{QpOutCloseType.instance, LockScreenType.instance};
    }

    /** Showing a news scene once the app has been left. */
    public static final class QpOutCloseType extends ActionType {
        public static final QpOutCloseType instance = new QpOutCloseType();

        private QpOutCloseType() {
            super("qp_out_close");
        }
    }

    /** Showing a lock-screen scene when the screen comes on. */
    public static final class LockScreenType extends ActionType {
        public static final LockScreenType instance = new LockScreenType();

        private LockScreenType() {
            super("lock_screen");
        }
    }
}
