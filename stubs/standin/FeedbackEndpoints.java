package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the feedback server (FeedbackApi) and the photo upload server (UploadApi):
 * categories come from data/feedback_categories.json; uploads (multipart upload3.php) are kept and
 * served at the URL returned; submissions are stored with their category names and photo URLs and
 * listed back newest first by feedBack/getList, which also marks them read; feedBack/isReadCheck
 * tells whether any stored entry is still unread.
 */
public final class FeedbackEndpoints {

    private FeedbackEndpoints() {
    }

    public static void register(StandInServer server) throws IOException {
        JsonArray categories = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/standin/data/feedback_categories.json")), StandardCharsets.UTF_8)).getAsJsonArray();
        List<JsonObject> records = new CopyOnWriteArrayList<>();
        Map<String, Boolean> unread = new ConcurrentHashMap<>();
        Map<String, byte[]> photos = new ConcurrentHashMap<>();
        AtomicInteger ids = new AtomicInteger();
        Gson gson = new Gson();

        server.handle("/feedBack/getCategories", exchange ->
                StandInServer.send(exchange, 200, "{\"code\":1,\"data\":" + categories + "}"));
        server.handle("/feedBack/submit", exchange -> {
            Map<String, String> form = StandInServer.params(exchange, StandInServer.body(exchange));
            String content = form.get("content");
            if (content == null || content.trim().isEmpty()) {
                StandInServer.send(exchange, 200, "{\"code\":0,\"msg\":\"content missing\"}");
                return;
            }
            JsonObject record = new JsonObject();
            String id = String.valueOf(ids.incrementAndGet());
            record.addProperty("id", id);
            record.addProperty("type", 1);
            record.addProperty("carNumber", form.get("carNumber"));
            JsonArray level = categories;
            String[] keys = {"category", "subCategory", "subCategory3"};
            String[] names = {"categoryDesc", "subCategoryDesc", "subCategory3Desc"};
            for (int i = 0; i < keys.length && level != null; i++) {
                JsonObject found = find(level, form.get(keys[i]));
                if (found == null) {
                    break;
                }
                record.addProperty(names[i], found.get("name").getAsString());
                level = found.has("subCategories") ? found.getAsJsonArray("subCategories") : null;
            }
            record.addProperty("content", content);
            record.addProperty("contactInfo", form.get("contactInfo"));
            record.addProperty("extraInfo", form.get("extraInfo"));
            String imageUrl = form.get("imageUrl");
            List<String> urls = imageUrl == null || imageUrl.isEmpty() ? new ArrayList<>() : Arrays.asList(imageUrl.split(","));
            record.add("imageUrl", gson.toJsonTree(urls));
            record.addProperty("cTime", System.currentTimeMillis() / 1000);
            records.add(0, record);
            unread.put(id, true);
            StandInServer.send(exchange, 200, "{\"code\":1}");
        });
        server.handle("/feedBack/getList", exchange -> {
            Map<String, String> query = StandInServer.params(exchange, StandInServer.body(exchange));
            int page = Math.max(1, parse(query.get("currentPage"), 1));
            int size = Math.max(1, parse(query.get("pageSize"), 20));
            JsonArray data = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(records.size(), page * size); i++) {
                data.add(records.get(i));
                unread.remove(records.get(i).get("id").getAsString());
            }
            StandInServer.send(exchange, 200, "{\"code\":1,\"data\":" + data + "}");
        });
        server.handle("/feedBack/isReadCheck", exchange ->
                StandInServer.send(exchange, 200, "{\"code\":1,\"data\":" + !unread.isEmpty() + "}"));
        server.handle("/upload3.php", exchange -> {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = StandInServer.body(exchange);
            byte[] file = type == null || !type.contains("boundary=") ? null
                    : filePart(body, type.substring(type.indexOf("boundary=") + 9));
            if (file == null || file.length == 0) {
                StandInServer.send(exchange, 200, "{\"code\":0,\"msg\":\"file missing\"}");
                return;
            }
            String name = "feedback/photo/" + photos.size() + ".jpg";
            photos.put(name, file);
            StandInServer.send(exchange, 200, "{\"code\":1,\"url\":\"" + server.url() + name + "\"}");
        });
        server.handle("/feedback/photo/", exchange -> {
            byte[] photo = photos.get(exchange.getRequestURI().getPath().substring(1));
            if (photo == null) {
                StandInServer.send(exchange, 404, "{}");
            } else {
                StandInServer.send(exchange, 200, "image/jpeg", photo);
            }
        });
    }

    private static JsonObject find(JsonArray level, String id) {
        for (JsonElement element : level) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static int parse(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The content of the multipart part that carries a filename. */
    private static byte[] filePart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd > 0 && part.substring(0, headerEnd).contains("filename=")) {
                String content = part.substring(headerEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                return content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }
}
