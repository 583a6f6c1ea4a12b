package app.analytics;

import android.content.Context;

import analytics.storage.LogStore;
import analytics.storage.RequestStatReader;

import com.dratetia.support.clutils.utils.HashUtils;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SessionInfo {
    public String providerId;
    public String appId;
    public String appKey;

    public String platform = "android";
    public int platformType = 0;
    /**
     * 渠道
     */
    public String channel;
    public String brand;
    public String deviceModel;
    // 国家
    public String country;
    // 语言
    public String language;
    // 网络类型
    public String networkType;
    /**
     * 本次会话标识, generated once in EventTracker.init
     */
    public String sessionId;

    /**
     * The fixed seed makes the random sequence the same in every process. Session ids therefore
     * differ mainly by device id and the millisecond clock.
     */
    private Random random = new Random(10000000);

    /**
     * 生成本次会话标识
     */
    public String generateSessionId(Context context) {
        // Hashes the device id, the current time and a random int. With no provider, only time and
        // random go in.
        StringBuilder sb = new StringBuilder();
        String deviceId = "";
        if (null != infoProvider) {
            deviceId = infoProvider.getDeviceId(context);
            sb.append(deviceId);
        }
        return HashUtils.hashString(sb.append(System.currentTimeMillis()).append(random.nextInt()).toString());
    }

    public Timer heartbeatTimer;
    public EventTracker.InfoProvider infoProvider;
    public LogStore eventLogger;
    public RequestStatReader appLogger;


    public Context appContext;

    private class HeartbeatTask extends TimerTask {

        @Override
        public void run() {
            EventTracker.flushPending();
            EventTracker.submitStartEvent();
        }
    }

    /**
     * First run after 60 s, then every 60 s, on the Timer's own thread. Each call creates a new
     * Timer.
     */
    public void startHeartbeat() {
        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(new HeartbeatTask(), 60 * 1000, 60 * 1000);
    }
}
