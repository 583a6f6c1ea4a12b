/*
 * Collects registration, wake-up and custom events and hands them to an EventSender running on its
 * own HandlerThread looper. The constructor builds the sender, then starts a worker thread that
 * flushes it periodically, then registers activity lifecycle callbacks on the Application. The
 * send methods drop invalid input and enqueue event records, and sendNow asks the sender to send
 * at once. The running flag is volatile because the worker thread reads it.
 */
package app.event;

import sdk.internal.AppInfo;
import sdk.internal.DeviceInfo;
import sdk.internal.event.EventListener;
import sdk.internal.log.Logger;

import android.app.Application;
import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.fm.openinstall.Configuration;

import io.openinstall.core.EventSender;

import java.util.concurrent.LinkedBlockingQueue;

public class EventsCollector {

    final LinkedBlockingQueue eventQueue = new LinkedBlockingQueue<EventData>(1);

    private final Thread workerThread;
    final EventSender eventsSender;

    volatile boolean running;

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private final Application application;

    public EventsCollector(Context context, AppInfo appInfo, DeviceInfo deviceInfo, EventListener installInfo, Configuration config) {
        Logger.init("EventsCollector");
        this.running = true;
        // The cast requires the application context to be an Application; otherwise construction
        // fails with a ClassCastException.
        this.application = (Application) context.getApplicationContext();

        workerThread = new Thread(new EventQueueWorker(this));

        HandlerThread handlerThread = new HandlerThread("EventsHandler-Thread");
        handlerThread.start();
        eventsSender = new EventSender(context, handlerThread.getLooper(), appInfo, deviceInfo, installInfo, config);

        // Must come after eventsSender is assigned, because the worker thread calls flush on it as
        // soon as its first wait ends.
        startWorker();
    }

    private void registerLifecycleCallbacks() {
        lifecycleCallbacks = new AdStateListener(this);

        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void startWorker() {
        this.running = true;
        workerThread.start();
        registerLifecycleCallbacks();
    }

    public void sendRegister() {
        EventData eventData = EventData.newRegisterEvent();
        // Registration is marked as uploaded before it is enqueued, unlike wake-up and custom
        // events.
        eventData.setUploaded(true);
        eventsSender.enqueue(eventData);
    }

    public void sendWakeUp(long ts) {
        // A ts of 1 or less, including zero and negatives, produces no event.
        if (ts > 1) {
            EventData eventData = EventData.newWakeUpEvent(ts);
            eventsSender.enqueue(eventData);
        }
    }

    public void sendEvent(String e, long ts) {
        if (!TextUtils.isEmpty(e)) {
            EventData eventData = EventData.newEvent(e, ts);
            eventsSender.enqueue(eventData);
        }
    }

    public void sendNow(String force, boolean wake) {
        eventsSender.send(force, wake);
    }
}
