package app.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import app.analytics.EventTracker;

/**
 * App-wide activity state, kept by {@link ActivityCallback}, which the application registers at
 * start.
 */
public final class AppStateComponent {

    private AppStateComponent() {
    }

    /**
     * Keeps the activity created or resumed last and counts started activities; the app is in the
     * background while none is started. Reports each activity's resume and pause to EventTracker.
     */
    public static final class ActivityCallback implements Application.ActivityLifecycleCallbacks {
        public static final Companion companion = new Companion();

        /** The tracker registered last; the companion answers from it. */
        private static volatile ActivityCallback registered;

        private WeakReference<Activity> currentActivity;
        private int startedCount;

        public ActivityCallback() {
            registered = this;
        }

        public static final class Companion {
            private Companion() {
            }

            public WeakReference<Activity> getCurrentActivity() {
                return registered == null ? null : registered.currentActivity;
            }

            public boolean isInBackground() {
                return registered == null || registered.startedCount <= 0;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = new WeakReference<>(activity);
            EventTracker.trackActivityResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            EventTracker.trackActivityPause(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount = Math.max(0, startedCount - 1);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (currentActivity != null && currentActivity.get() == activity) {
                currentActivity = null;
            }
        }
    }
}
