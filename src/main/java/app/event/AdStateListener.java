package app.event;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Sends the queued events when the app's last activity stops (the app goes to the background).
 */
class AdStateListener implements Application.ActivityLifecycleCallbacks {
    private final EventsCollector owner;
    private int started;

    AdStateListener(EventsCollector owner) {
        this.owner = owner;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--started <= 0) {
            started = 0;
            owner.eventsSender.flush();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
