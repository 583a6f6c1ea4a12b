package sdk.internal.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The config the attribution server returns with its answers (install id "iI" among it). copyFrom
 * takes another config's values; applyChanges makes them current.
 */
public class EventListener {
    private String json = "{}";
    private String installId;

    public static EventListener fromJson(String json) {
        EventListener config = new EventListener();
        config.json = json;
        config.applyChanges();
        return config;
    }

    public void copyFrom(EventListener other) {
        this.json = other.json;
    }

    public void applyChanges() {
        try {
            installId = new JSONObject(json).optString("iI", null);
        } catch (JSONException e) {
            installId = null;
        }
    }

    public String getInstallId() {
        return installId;
    }

    public String toJson() {
        return json;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EventListener && json.equals(((EventListener) o).json);
    }

    @Override
    public int hashCode() {
        return json.hashCode();
    }
}
