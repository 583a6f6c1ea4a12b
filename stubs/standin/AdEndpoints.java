package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the ad server (CLAdApi, host key "advert"): msg/supplier/msgs answers each requested
 * zone from data/ads.json ("{server}" there becomes this server's url), with the zones it has no
 * record of left out; its images and videos are served under ad/res/ (a placeholder PNG), its landing pages under ad/landing/, and every
 * ad/report/ URL hit is recorded. adapi/screen keeps what is posted, msg/get_msg answers a message
 * by its key, adapi/packages the packages with their install report URLs.
 */
public final class AdEndpoints {
    /** A 1x1 grey PNG. */
    private static final byte[] PLACEHOLDER = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");
    private static final List<String> adRequests = new CopyOnWriteArrayList<>();
    private static final List<String> reports = new CopyOnWriteArrayList<>();
    private static final List<Map<String, String>> screens = new CopyOnWriteArrayList<>();

    private AdEndpoints() {
    }

    public static void register(StandInServer server) throws IOException {
        adRequests.clear();
        reports.clear();
        screens.clear();
        String seed = new String(Files.readAllBytes(Paths.get("stubs/standin/data/ads.json")), StandardCharsets.UTF_8);
        JsonObject data = JsonParser.parseString(seed.replace("{server}", server.url())).getAsJsonObject();
        server.handle("/msg/supplier/msgs", exchange -> {
            Map<String, String> params = StandInServer.params(exchange, StandInServer.body(exchange));
            adRequests.add(exchange.getRequestURI().getRawQuery());
            JsonObject zones = new JsonObject();
            for (String zone : params.getOrDefault("zoneIds", "").split(",")) {
                JsonElement info = data.getAsJsonObject("zones").get(zone);
                if (info != null) {
                    zones.add(zone, info);
                }
            }
            JsonObject oob = new JsonObject();
            oob.addProperty("cookie", "requests=" + adRequests.size());
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.add("data", zones);
            answer.add("oob", oob);
            StandInServer.send(exchange, 200, answer.toString());
        });
        server.handle("/ad/res/", exchange -> StandInServer.send(exchange, 200, "image/png", PLACEHOLDER));
        server.handle("/ad/landing/", exchange -> StandInServer.send(exchange, 200, "text/html",
                ("<html><body>Landing page of ad " + exchange.getRequestURI().getPath().substring("/ad/landing/".length())
                        + "</body></html>").getBytes(StandardCharsets.UTF_8)));
        server.handle("/ad/report/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            reports.add(exchange.getRequestURI().getPath() + (query == null ? "" : "?" + query));
            StandInServer.send(exchange, 200, "{\"code\":0}");
        });
        server.handle("/adapi/screen", exchange -> {
            screens.add(StandInServer.params(exchange, StandInServer.body(exchange)));
            StandInServer.send(exchange, 200, "{\"code\":0}");
        });
        server.handle("/msg/get_msg", exchange -> {
            Map<String, String> params = StandInServer.params(exchange, StandInServer.body(exchange));
            JsonElement message = data.getAsJsonObject("messages").get(params.getOrDefault("key", ""));
            StandInServer.send(exchange, 200, "{\"code\":0,\"data\":" + message + "}");
        });
        server.handle("/adapi/packages", exchange ->
                StandInServer.send(exchange, 200, "{\"code\":0,\"data\":" + data.get("packages") + "}"));
    }

    /** The raw query of each msg/supplier/msgs request, oldest first. */
    public static List<String> adRequests() {
        return adRequests;
    }

    /** The path (and query, if any) of each report URL hit, oldest first. */
    public static List<String> reports() {
        return reports;
    }

    /** The fields of each adapi/screen post. */
    public static List<Map<String, String>> screens() {
        return screens;
    }
}
