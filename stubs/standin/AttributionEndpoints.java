package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the install-attribution server that io.openinstall.core posts to
 * (/api/{v2|v2_5}/android/APPKEY/METHOD, answers {code, msg, body, config}).
 * POST /attribution/link/APPKEY (form c, d) records a link opened before install, as the server's
 * web page would; install binds the app key's last link to the device and answers its channel "c"
 * and data "d"; wakeup stores the Uri and answers the last link; uri stores the Uri; stats stores
 * each posted event; every answer's config carries the device's install id "iI".
 * GET /attribution/reports/APPKEY shows the stored Uris and events.
 */
public final class AttributionEndpoints {

    private final Map<String, JSONObject> links = new HashMap<>();
    private final Map<String, JSONObject> installs = new HashMap<>();
    private final Map<String, String> installIds = new HashMap<>();
    private final Map<String, List<String>> uris = new HashMap<>();
    private final Map<String, List<String>> events = new HashMap<>();

    private AttributionEndpoints() {
    }

    public static void register(StandInServer server) {
        AttributionEndpoints endpoints = new AttributionEndpoints();
        server.handle("/api/", exchange -> {
            try {
                endpoints.api(exchange);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        server.handle("/attribution/", exchange -> {
            try {
                endpoints.attribution(exchange);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private synchronized void attribution(HttpExchange exchange) throws IOException, JSONException {
        byte[] body = StandInServer.body(exchange);
        String[] path = exchange.getRequestURI().getPath().split("/");
        if (path.length != 4) {
            StandInServer.send(exchange, 404, "{}");
        } else if (path[2].equals("link")) {
            Map<String, String> params = StandInServer.params(exchange, body);
            links.put(path[3], new JSONObject().put("c", params.get("c")).put("d", params.get("d")));
            StandInServer.send(exchange, 200, "{\"code\":0}");
        } else if (path[2].equals("reports")) {
            StandInServer.send(exchange, 200, new JSONObject()
                    .put("uris", new JSONArray(list(uris, path[3])))
                    .put("events", new JSONArray(list(events, path[3]))).toString());
        } else {
            StandInServer.send(exchange, 404, "{}");
        }
    }

    private synchronized void api(HttpExchange exchange) throws IOException, JSONException {
        byte[] body = StandInServer.body(exchange);
        // /api/VERSION/android/APPKEY/METHOD
        String[] path = exchange.getRequestURI().getPath().split("/");
        if (path.length != 6 || !path[3].equals("android")) {
            StandInServer.send(exchange, 404, "{}");
            return;
        }
        String appKey = path[4];
        Map<String, String> params = StandInServer.params(exchange, body);
        String device = appKey + "/" + params.get("andI") + "/" + params.get("sN");
        String installId = installIds.computeIfAbsent(device, k -> UUID.randomUUID().toString());
        JSONObject answer = new JSONObject().put("code", 0)
                .put("config", new JSONObject().put("iI", installId).toString());
        switch (path[5]) {
            case "init":
                break;
            case "install":
                JSONObject held = installs.get(device);
                if (held == null) {
                    held = links.getOrDefault(appKey, new JSONObject());
                    installs.put(device, held);
                }
                answer.put("body", held.toString());
                break;
            case "wakeup":
                list(uris, appKey).add(params.get("u"));
                answer.put("body", links.getOrDefault(appKey, new JSONObject()).toString());
                break;
            case "uri":
                list(uris, appKey).add(params.get("u"));
                break;
            case "stats":
                for (String event : new String(body, StandardCharsets.UTF_8).split(";")) {
                    if (!event.isEmpty()) {
                        list(events, appKey).add(event);
                    }
                }
                break;
            default:
                answer = new JSONObject().put("code", 1).put("msg", "unknown method " + path[5]);
        }
        StandInServer.send(exchange, 200, answer.toString());
    }

    private static List<String> list(Map<String, List<String>> lists, String appKey) {
        return lists.computeIfAbsent(appKey, k -> new ArrayList<>());
    }
}
