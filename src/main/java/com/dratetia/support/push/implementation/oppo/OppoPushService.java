package com.dratetia.support.push.implementation.oppo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.RestrictTo;

import com.dratetia.support.push.PushClient;
import com.dratetia.support.push.core.PushCallback;
import com.dratetia.support.push.core.PushPayload;
import com.heytap.mcssdk.handler.MessageDispatcher;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.DataMessage;

/**
 * Receives HeyTap data messages (extra "content") and passes them through MessageDispatcher to
 * PushClient's callback.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class OppoPushService extends Service implements IDataMessageCallBackService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("content")) {
            new MessageDispatcher().handle(this, new DataMessage(intent.getStringExtra("content")), this);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void processMessage(Context context, DataMessage message) {
        PushCallback callback = PushClient.getInstance().getCallback();
        if (callback != null) {
            callback.onMessage(new PushPayload(message.getContent(), null));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
