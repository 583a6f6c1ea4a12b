package app.analytics;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dratetia.support.clutils.utils.LogUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Tracks whether an activity is resumed and tells listeners when that changes, on the main thread.
 */
public class AppForegroundMonitor {

    public enum ForegroundState {
        IN_FOREGROUND, NOT_IN_FOREGROUND
    }

    public interface ForegroundListener {
        void onForegroundStateChanged(ForegroundState foregroundState);
    }

    private AppForegroundMonitor() {
        this.listeners = new HashSet<>();
        this.state = ForegroundState.NOT_IN_FOREGROUND;
        this.handler = new ForegroundHandler(Looper.getMainLooper());
    }

    private static class InstanceHolder {
        public static final AppForegroundMonitor INSTANCE = new AppForegroundMonitor();
    }

    public static AppForegroundMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private Reference<Activity> activityRef;

    /**
     * Handler that delivers state change notifications on the main thread
     */
    private ForegroundHandler handler;

    /**
     * Set of listeners who will be notified of state changes.
     */
    private Set<ForegroundListener> listeners;

    /**
     * Current foreground state
     */
    private ForegroundState state;

    /**
     * Foreground means the last resumed activity is still reachable. A cleared or collected
     * reference counts as background.
     */
    private void updateForegroundState() {
        ForegroundState previousState = state;
        boolean foreground = (activityRef != null && activityRef.get() != null);
        state = foreground ? ForegroundState.IN_FOREGROUND : ForegroundState.NOT_IN_FOREGROUND;

        if (state != previousState) {
            scheduleStateNotification();
        }
    }

    /**
     * Notify listeners
     */
    private void notifyListeners(ForegroundState state) {
        LogUtils.d("Notifying subscribers that app just entered state: " + state);
        for (ForegroundListener listener : listeners) {
            listener.onForegroundStateChanged(state);
        }
    }

    /**
     * Schedules a notification to be delivered, or drops the pending one.
     */
    private void scheduleStateNotification() {
        // A change while one notification is still pending cancels it rather than queuing a
        // second. Pausing and then resuming within 30 s sends nothing, because the two changes
        // cancel out.
        if (handler.hasMessages(ForegroundHandler.MSG_APP_FOREGROUND_STATE)) {
            LogUtils.d("Validation Failed: Throwing out app foreground state change notification");
            handler.removeMessages(ForegroundHandler.MSG_APP_FOREGROUND_STATE);
        } else {
            // Entering the foreground is reported at once. Leaving it waits 30000 ms, so switching
            // between activities does not report background.
            if (state == ForegroundState.IN_FOREGROUND) {
                handler.sendEmptyMessage(ForegroundHandler.MSG_APP_FOREGROUND_STATE);
            } else {
                handler.sendEmptyMessageDelayed(
                        ForegroundHandler.MSG_APP_FOREGROUND_STATE,
                        30 * 1000);
            }
        }
    }

    /**
     * Notify tracked activity paused, used by {@link EventTracker}
     */
    public void onActivityPaused(Activity activity) {
        // The reference is dropped only when the paused activity is the one last resumed. A late
        // pause of an older activity leaves the state in foreground.
        if (activityRef != null) {
            Activity startedActivity = activityRef.get();
            if (activity == startedActivity) {
                activityRef.clear();
                activityRef = null;
            }
        }
        updateForegroundState();
    }

    /**
     * Notify tracked activity resumed, used by {@link EventTracker}
     */
    public void onActivityResumed(Activity activity) {
        if (activityRef != null) {
            activityRef.clear();
        }
        activityRef = new WeakReference<>(activity);
        updateForegroundState();
    }

    /**
     * Add listener for foreground state change
     *
     * @param foregroundListener The listener's foreground state callback
     */
    public void addListener(ForegroundListener foregroundListener) {
        // Backed by a HashSet, so adding the same listener twice notifies it once.
        listeners.add(foregroundListener);
    }

    /**
     * Cancels any pending notification. The next update then sees no activity and computes
     * background.
     */
    public void reset() {
        state = ForegroundState.NOT_IN_FOREGROUND;
        if (activityRef != null) {
            activityRef.clear();
        }
        handler.removeMessages(ForegroundHandler.MSG_APP_FOREGROUND_STATE);
    }

    private class ForegroundHandler extends Handler {

        public static final int MSG_APP_FOREGROUND_STATE = 1;

        private ForegroundHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Reads state when the message is delivered, not when it was sent.
            switch (msg.what) {
                case MSG_APP_FOREGROUND_STATE: // Event is emitted here
                    LogUtils.d("App just changed foreground state to: " + state);
                    notifyListeners(state);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
