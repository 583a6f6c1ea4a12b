package com.dratetia.support.compat.notification;

import static org.junit.Assert.assertEquals;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationChannelHelperTest {

    @Test
    public void ensureDownloadChannelCreatesTheChannel() {
        Context context = RuntimeEnvironment.getApplication();
        String id = NotificationChannelHelper.INSTANCE.ensureDownloadChannel(context);
        NotificationChannel channel = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(id);
        assertEquals(context.getString(com.dratetia.support.compat.R.string.cls_notification_channel_download), channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
    }
}
