package io.openinstall.core;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import app.event.EventData;
import app.sdk.http.ResponseResult;

import com.fm.openinstall.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import sdk.internal.AppInfo;
import sdk.internal.DeviceInfo;
import sdk.internal.LocalStorage;
import sdk.internal.event.EventListener;
import sdk.internal.log.Logger;

/**
 * Keeps queued events and sends all of them in one "stats" request; events stay queued until a
 * request succeeds. Everything runs on the looper it is given, so it needs no pools.
 */
public class EventSender extends BaseHandler {

    private final List<EventData> pending = new ArrayList<>();

    public EventSender(Context context, Looper looper, AppInfo appInfo, DeviceInfo deviceInfo, EventListener installInfo,
                       Configuration config) {
        super(context, looper, appInfo, new LocalStorage(context), installInfo, config);
    }

    public void enqueue(EventData data) {
        sendDataRequest(data);
    }

    public void flush() {
        sendFlagRequest(false);
    }

    public void send(String reason, boolean flag) {
        Logger.log("send " + reason);
        sendFlagRequest(flag);
    }

    @Override
    protected ThreadPoolExecutor createIoExecutor() {
        return null;
    }

    @Override
    protected ThreadPoolExecutor createCallbackExecutor() {
        return null;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 21) {
            pending.add((EventData) ((MessageData) msg.obj).getData());
        } else if (msg.what == 22) {
            if (!pending.isEmpty()) {
                upload();
            }
        } else if (msg.what == 23) {
            releaseExecutors();
        }
    }

    private void upload() {
        List<EventData> batch = new ArrayList<>(pending);
        StringBuilder text = new StringBuilder();
        for (EventData data : batch) {
            text.append(data);
        }
        ResponseResult result = Requests.postText(this, "stats", text.toString());
        if (result.getStatus() == ResponseResult.ResultStatus.SUCCESS) {
            pending.removeAll(batch);
        } else {
            Logger.log("events kept: " + result.getMessage());
        }
    }
}
