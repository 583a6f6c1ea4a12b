package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app-download file host: POST /download/files/NAME stores a file (query
 * "rate" = bytes per second it is served at, "fail" = an HTTP status it answers with instead);
 * GET /download/files/NAME serves it, honouring "Range: bytes=N-".
 */
public final class DownloadEndpoints {
    private static final class StoredFile {
        final byte[] data;
        final int rate;
        final int fail;

        StoredFile(byte[] data, int rate, int fail) {
            this.data = data;
            this.rate = rate;
            this.fail = fail;
        }
    }

    private final Map<String, StoredFile> files = new ConcurrentHashMap<>();

    public static void register(StandInServer server) {
        DownloadEndpoints endpoints = new DownloadEndpoints();
        server.handle("/download/files/", endpoints::files);
    }

    private void files(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/download/files/".length());
        if ("POST".equals(exchange.getRequestMethod())) {
            byte[] body = StandInServer.body(exchange);
            Map<String, String> params = StandInServer.params(exchange, body);
            files.put(name, new StoredFile(body, Integer.parseInt(params.getOrDefault("rate", "0")),
                    Integer.parseInt(params.getOrDefault("fail", "0"))));
            StandInServer.send(exchange, 200, "{\"size\":" + body.length + "}");
            return;
        }
        StoredFile file = files.get(name);
        if (file == null) {
            StandInServer.send(exchange, 404, "{\"error\":\"no such file\"}");
            return;
        }
        if (file.fail != 0) {
            StandInServer.send(exchange, file.fail, "{\"error\":\"failing as asked\"}");
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        int start = 0;
        if (range != null && range.startsWith("bytes=")) {
            start = Integer.parseInt(range.substring(6, range.indexOf('-')));
            exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + start + "-" + (file.data.length - 1) + "/" + file.data.length);
        }
        exchange.getResponseHeaders().set("Content-Type",
                name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream");
        exchange.sendResponseHeaders(range != null ? 206 : 200, file.data.length - start);
        try (OutputStream out = exchange.getResponseBody()) {
            int step = file.rate > 0 ? Math.max(file.rate / 20, 1) : file.data.length;
            for (int i = start; i < file.data.length; i += step) {
                out.write(file.data, i, Math.min(step, file.data.length - i));
                out.flush();
                if (file.rate > 0) {
                    Thread.sleep(50);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException ignored) {
            // the client went away, e.g. on pause
        }
    }
}
