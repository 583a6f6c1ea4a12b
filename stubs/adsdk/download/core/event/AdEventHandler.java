package adsdk.download.core.event;

import android.util.Log;

import adsdk.download.core.event.model.DownloadModelHolder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's ad-download event pipeline ("lp_*" events), which has no public
 * form: it logs each event and keeps the ones sent in this process.
 */
public class AdEventHandler {
    private static final AdEventHandler INSTANCE = new AdEventHandler();
    private final List<String> sent = new ArrayList<>();

    public static AdEventHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void sendEvent(String event, JSONObject data, DownloadModelHolder holder) {
        String line = event + " " + (data == null ? "{}" : data) + " " + (holder == null ? "" : holder.eventConfig.getElementName());
        sent.add(line);
        Log.i("AdEventHandler", line);
    }

    public void sendModelEvent(String event, DownloadModelHolder holder) {
        sendEvent(event, null, holder);
    }

    public synchronized List<String> getSentEvents() {
        return new ArrayList<>(sent);
    }
}
