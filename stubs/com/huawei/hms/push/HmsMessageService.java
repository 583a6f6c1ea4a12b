// Stand-in for HMS Core's com.huawei.hms.push.HmsMessageService (vendor SDK, no public registry):
// a start intent with extra "token" or "data" is handed to onNewToken or onMessageReceived;
// sendMessage starts the app's service with a data message the way HMS Core would.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    public static void sendMessage(Context context, String data) {
        context.startService(new Intent("com.huawei.push.action.MESSAGING_EVENT")
                .setPackage(context.getPackageName()).putExtra("data", data));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("token")) {
            onNewToken(intent.getStringExtra("token"));
        } else if (intent != null && intent.hasExtra("data")) {
            onMessageReceived(new RemoteMessage(intent.getStringExtra("data")));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
