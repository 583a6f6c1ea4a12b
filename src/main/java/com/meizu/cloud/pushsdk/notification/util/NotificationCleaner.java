package com.meizu.cloud.pushsdk.notification.util;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

/**
 * Clears push notifications of this app: all of them, those of one package (their tag), one id,
 * or those whose tag is the given params (a task id).
 */
public class NotificationCleaner {

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void clearAll(Context context) {
        manager(context).cancelAll();
    }

    public static void clearAllForPackage(Context context, String packageName) {
        for (StatusBarNotification notification : manager(context).getActiveNotifications()) {
            if (packageName == null || packageName.equals(notification.getTag()) || packageName.equals(notification.getPackageName())) {
                manager(context).cancel(notification.getTag(), notification.getId());
            }
        }
    }

    public static void clearNotifyId(Context context, String packageName, int notifyId) {
        manager(context).cancel(notifyId);
        manager(context).cancel(packageName, notifyId);
    }

    public static void clearByParams(Context context, String packageName, String params) {
        for (StatusBarNotification notification : manager(context).getActiveNotifications()) {
            if (params.equals(notification.getTag())) {
                manager(context).cancel(notification.getTag(), notification.getId());
            }
        }
    }
}
