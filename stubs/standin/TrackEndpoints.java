package standin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

/**
 * Stands in for the ad statistics tracking server (cn.branonex.adstatistic's track/event). It
 * un-gzips each upload, checks its sign (MD5 of the JSON and the salt), hands out a cake to a device
 * without one (a cake it never issued gets a new one and code 401), keeps the JSON and answers with
 * the ad data it holds, seeded from data/track_ad_data.json.
 */
public final class TrackEndpoints {
    private static final String SALT = "YOUR_SIGN_SALT";
    private static final List<String> received = new CopyOnWriteArrayList<>();
    private static final Set<String> cakes = ConcurrentHashMap.newKeySet();
    private static volatile String adData;

    private TrackEndpoints() {
    }

    public static void register(StandInServer server) throws IOException {
        received.clear();
        adData = new String(Files.readAllBytes(Paths.get("stubs/standin/data/track_ad_data.json")), StandardCharsets.UTF_8).trim();
        server.handle("/track/event", exchange -> {
            byte[] body = StandInServer.body(exchange);
            String json;
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                StandInServer.send(exchange, 400, "{\"code\":400,\"msg\":\"body is not gzip\"}");
                return;
            }
            if (!StandInServer.md5(json + SALT).equals(StandInServer.params(exchange, body).get("sign"))) {
                StandInServer.send(exchange, 200, "{\"code\":403,\"msg\":\"bad sign\"}");
                return;
            }
            String cake = exchange.getRequestHeaders().getFirst("CL-Cake");
            if (cake == null || !cakes.contains(cake)) {
                String issued = UUID.randomUUID().toString();
                cakes.add(issued);
                exchange.getResponseHeaders().set("X-CL-Cake", issued);
                if (cake != null) {
                    StandInServer.send(exchange, 200, "{\"code\":401,\"msg\":\"unknown cake\"}");
                    return;
                }
            }
            received.add(json);
            StandInServer.send(exchange, 200, "{\"code\":0,\"data\":" + adData + "}");
        });
    }

    /** The un-gzipped JSON of each accepted upload, oldest first. */
    public static List<String> received() {
        return received;
    }
}
