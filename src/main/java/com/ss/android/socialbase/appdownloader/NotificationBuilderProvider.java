/*
 * Creates a NotificationCompat builder for a context and an action string, so the host can shape
 * download notifications.
 */
package com.ss.android.socialbase.appdownloader;

import android.content.Context;

import androidx.core.app.NotificationCompat;

public interface NotificationBuilderProvider {
    NotificationCompat.Builder createNotification(Context context, String onAction);
}
