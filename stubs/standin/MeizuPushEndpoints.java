package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Meizu push server. Every call must carry the sign the client computes: the MD5
 * of its sorted key=value pairs followed by the app key. registerPush gives each device one push
 * id and keeps it; the alias, topic and switch calls store what they are sent for that push id and
 * answer with the push id, alias and topic they were given.
 */
public final class MeizuPushEndpoints {

    private static final String PREFIX = "/garcia/api/client/message/";
    /** The key the server holds for the app: the manifest's MZ_ACCESS_KEY placeholder. */
    private static final String APP_KEY = "meizu-app-key";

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
        if (deviceId == null || !signed(params)) {
            StandInServer.send(exchange, 200, "{\"code\":\"110000\",\"message\":\"deviceId and a valid sign required\"}");
            return;
        }
        String pushId = pushIds.computeIfAbsent(deviceId, id -> id + Long.toHexString(System.nanoTime()));
        StandInServer.send(exchange, 200, "{\"code\":\"200\",\"message\":\"\",\"value\":{\"pushId\":\"" + pushId
                + "\",\"expireTime\":86400}}");
    }

    private static void store(HttpExchange exchange, String call) throws IOException {
        Map<String, String> params = StandInServer.params(exchange, StandInServer.body(exchange));
        if (!signed(params)) {
            StandInServer.send(exchange, 200, "{\"code\":\"110000\",\"message\":\"a valid sign required\"}");
            return;
        }
        settings.put(params.get("pushId") + "/" + call, params);
        JsonObject value = new JsonObject();
        for (String name : new String[]{"pushId", "alias", "topic"}) {
            if (params.containsKey(name)) {
                value.addProperty(name, params.get(name));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "200");
        answer.addProperty("message", "");
        answer.add("value", value);
        StandInServer.send(exchange, 200, answer.toString());
    }

    private static boolean signed(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!entry.getKey().equals("sign")) {
                text.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return StandInServer.md5(text + APP_KEY).equals(params.get("sign"));
    }
}
