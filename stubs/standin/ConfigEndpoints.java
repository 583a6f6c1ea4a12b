package standin;

import com.dratetia.support.clutils.net.CipherHelper;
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
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the remote config server that ConfigManager calls: /app/config?project=&key=group
 * [&update_time=] answers the group's values as JSON encrypted the way CipherHelper decrypts
 * (AES/CBC under its key and IV, then Base64) with the group's update_time; a request whose
 * update_time is not older than the group's gets no config (the app keeps what it has). Values are
 * held per project and group, seeded from data/config.json; put changes one and its update_time.
 */
public final class ConfigEndpoints {
    /** project / group -> values; group update times under the same "project/group" key. */
    private static final Map<String, JsonObject> groups = new ConcurrentHashMap<>();
    private static final Map<String, Long> updateTimes = new ConcurrentHashMap<>();
    private static final List<String> requests = new CopyOnWriteArrayList<>();

    private ConfigEndpoints() {
    }

    public static void register(StandInServer server) throws IOException {
        groups.clear();
        updateTimes.clear();
        requests.clear();
        String seed = new String(Files.readAllBytes(Paths.get("stubs/standin/data/config.json")), StandardCharsets.UTF_8);
        long now = System.currentTimeMillis() / 1000;
        for (Map.Entry<String, JsonElement> project : JsonParser.parseString(seed).getAsJsonObject().entrySet()) {
            for (Map.Entry<String, JsonElement> group : project.getValue().getAsJsonObject().entrySet()) {
                groups.put(project.getKey() + "/" + group.getKey(), group.getValue().getAsJsonObject());
                updateTimes.put(project.getKey() + "/" + group.getKey(), now);
            }
        }
        server.handle("/app/config", exchange -> {
            Map<String, String> params = StandInServer.params(exchange, StandInServer.body(exchange));
            String id = params.get("project") + "/" + params.get("key");
            requests.add(exchange.getRequestURI().getRawQuery());
            JsonObject values = groups.get(id);
            if (values == null) {
                StandInServer.send(exchange, 200, "{\"code\":0,\"msg\":\"no such config\"}");
                return;
            }
            long updateTime = updateTimes.get(id);
            JsonObject data = new JsonObject();
            data.addProperty("update_time", String.valueOf(updateTime));
            String since = params.get("update_time");
            if (since == null || !since.matches("\\d+") || Long.parseLong(since) < updateTime) {
                data.addProperty("config", encrypt(values.toString()));
            }
            StandInServer.send(exchange, 200, "{\"code\":1,\"data\":" + data + "}");
        });
    }

    /** Sets one value of a group and moves the group's update_time past the last one. */
    public static void put(String project, String group, String key, String value) {
        String id = project + "/" + group;
        groups.computeIfAbsent(id, k -> new JsonObject()).addProperty(key, value);
        updateTimes.merge(id, System.currentTimeMillis() / 1000, (old, now) -> Math.max(old + 1, now));
    }

    /** The raw query of each config request, oldest first. */
    public static List<String> requests() {
        return requests;
    }

    private static String encrypt(String json) {
        try {
            Cipher cipher = Cipher.getInstance(CipherHelper.TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CipherHelper.KEY, "AES"), new IvParameterSpec(CipherHelper.IV));
            return Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
