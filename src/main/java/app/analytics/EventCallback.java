package app.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * params may be null for events sent without parameters.
 */
public interface EventCallback {
    void onEvent(@NonNull String eventName, @Nullable Map<String, ?> params);
}
