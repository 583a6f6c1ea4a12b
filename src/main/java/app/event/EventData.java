/*
 * Event records of three kinds, each stamped with the current time in milliseconds by a static
 * factory, with a mutable uploaded flag; toString renders one record as a comma-separated entry
 * ending in a semicolon.
 */
package app.event;

import android.text.TextUtils;

public class EventData {
    public static final int TYPE_REGISTER = 0;
    public static final int TYPE_WAKEUP = 1;
    public static final int TYPE_EVENT = 2;

    //未上传
    private boolean uploaded = false;

    private final int type;
    private final String eventName;
    /**
     * Boxed so toString can skip null values, though every factory passes non-null time and
     * duration.
     */
    private final Long timestamp;
    private final Long duration;

    private EventData(int type, String eventName, Long timestamp, Long duration) {
        this.type = type;
        this.eventName = eventName;
        this.timestamp = timestamp;
        this.duration = duration;
    }

    public static EventData newRegisterEvent() {
        return new EventData(TYPE_REGISTER, "$register", System.currentTimeMillis(), 1L);
    }

    public static EventData newWakeUpEvent(long ts) {
        // Wake-up events carry no name, and the ts argument is stored as the duration, so toString
        // prints only the time and ts.
        return new EventData(TYPE_WAKEUP, null, System.currentTimeMillis(), ts);
    }

    public static EventData newEvent(String e, long duration) {
        return new EventData(TYPE_EVENT, e, System.currentTimeMillis(), duration);
    }


    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        // Example: newEvent("click", 300) created at time 1000 gives "click,1000,300;", and a
        // wake-up with ts 50 gives "1000,50;".
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(this.eventName)) {
            builder.append(this.eventName).append(",");
        }
        if (this.timestamp != null) {
            builder.append(this.timestamp).append(",");
        }

        if (this.duration != null) {
            builder.append(this.duration).append(",");
        }

        if (builder.length() > 0) {
            // Replaces the trailing comma with the terminator; if nothing was appended, the result
            // is an empty string.
            builder.setLength(builder.length() - 1);
            builder.append(";");
        }
        return builder.toString();
    }
}
