package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Meizu push server: registerPush gives each device one push id and keeps it;
 * the alias, topic and switch calls store what they are sent for that push id.
 */
public final class MeizuPushEndpoints {

    private static final String PREFIX = "/garcia/api/client/message/";

    /** deviceId -> push id. */
    public static final Map<String, String> pushIds = new ConcurrentHashMap<>();
    /** pushId + "/" + call -> the fields it was sent. */
    public static final Map<String, Map<String, String>> settings = new ConcurrentHashMap<>();

    private MeizuPushEndpoints() {
    }

    public static void register(StandInServer server) {
        server.handle(PREFIX + "registerPush", MeizuPushEndpoints::registerPush);
        for (String call : new String[]{"subscribeAlias", "unSubscribeAlias", "changeNotifySwitch", "subscribeTopic", "pauseNotify"}) {
            server.handle(PREFIX + call, exchange -> store(exchange, call));
        }
    }

    private static void registerPush(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange, StandInServer.body(exchange));
        String deviceId = params.get("deviceId");
        if (deviceId == null || params.get("sign") == null) {
            StandInServer.send(exchange, 200, "{\"code\":\"110000\",\"message\":\"deviceId and sign required\"}");
            return;
        }
        String pushId = pushIds.computeIfAbsent(deviceId, id -> id + Long.toHexString(System.nanoTime()));
        StandInServer.send(exchange, 200, "{\"code\":\"200\",\"message\":\"\",\"value\":{\"pushId\":\"" + pushId
                + "\",\"expireTime\":86400}}");
    }

    private static void store(HttpExchange exchange, String call) throws IOException {
        Map<String, String> params = StandInServer.params(exchange, StandInServer.body(exchange));
        settings.put(params.get("pushId") + "/" + call, params);
        StandInServer.send(exchange, 200, "{\"code\":\"200\",\"message\":\"\",\"value\":{}}");
    }
}
