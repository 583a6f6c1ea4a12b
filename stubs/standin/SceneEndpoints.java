package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellenex.app.crypto.CryptoUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the skin engine's scene config server (FetchConfigTask's GET /config?bundle=
 * &version=&osVersion=&brand=&channel=): answers {"data": the held config as a JSON string},
 * encrypted with the app's CryptoUtil. The config holds the scenes ("b": scene key -> rt weight, gt
 * minimum interval in s) and the action rules ("c": action -> rule key -> value, "gb" for all).
 * A POST to /config replaces it with the posted JSON. Seeded from data/scene_config.json.
 */
public final class SceneEndpoints {
    private static volatile JsonObject config;
    private static final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

    private SceneEndpoints() {
    }

    public static void register(StandInServer server) throws IOException {
        requests.clear();
        config = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/standin/data/scene_config.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server.handle("/config", exchange -> {
            byte[] body = StandInServer.body(exchange);
            if ("POST".equals(exchange.getRequestMethod())) {
                config = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                StandInServer.send(exchange, 200, "{\"code\":1}");
                return;
            }
            requests.add(StandInServer.params(exchange, body));
            JsonObject answer = new JsonObject();
            answer.addProperty("data", config.toString());
            try {
                StandInServer.send(exchange, 200, "text/plain; charset=utf-8",
                        CryptoUtil.INSTANCE.encrypt(answer.toString()).getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The query of each config request (bundle, version, osVersion, brand, channel), oldest first. */
    public static List<Map<String, String>> requests() {
        return requests;
    }
}
