package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the passport server that the host layer (HostUpdateTask) calls:
 * /api_v2/get_auth_cookie gives each device (openUDID) its auth token as the dratetia_auth cookie,
 * the same token on every call; /app/host answers the dynamic host keys of data/hosts.txt, each
 * pointed at this server. The real list is encrypted with a key the app does not have, so here it
 * is only Base64 and the app skips it.
 */
public final class HostEndpoints {

    private HostEndpoints() {
    }

    public static void register(StandInServer server) throws IOException {
        Map<String, String> tokens = new ConcurrentHashMap<>();
        List<String> hostKeys = Files.readAllLines(Paths.get("stubs/standin/data/hosts.txt"));
        server.handle("/api_v2/get_auth_cookie", exchange -> {
            String udid = StandInServer.params(exchange, StandInServer.body(exchange)).get("openUDID");
            if (udid == null || udid.isEmpty()) {
                StandInServer.send(exchange, 400, "{\"code\":0,\"msg\":\"openUDID missing\"}");
                return;
            }
            String token = tokens.computeIfAbsent(udid, key -> UUID.randomUUID().toString().replace("-", ""));
            exchange.getResponseHeaders().add("Set-Cookie", "dratetia_auth=" + token + "; Path=/");
            StandInServer.send(exchange, 200, "{\"code\":1}");
        });
        server.handle("/app/host", exchange -> {
            StringBuilder hosts = new StringBuilder("{");
            for (String key : hostKeys) {
                if (!key.isBlank()) {
                    hosts.append(hosts.length() > 1 ? "," : "").append('"').append(key.trim()).append("\":\"").append(server.url()).append('"');
                }
            }
            String encoded = Base64.getEncoder().encodeToString(hosts.append('}').toString().getBytes(StandardCharsets.UTF_8));
            StandInServer.send(exchange, 200, "{\"code\":1,\"data\":{\"hosts\":\"" + encoded + "\"}}");
        });
    }
}
