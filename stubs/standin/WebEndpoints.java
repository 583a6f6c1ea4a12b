package standin;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for the app's web pages (the in-app browser, CommonBrowserActivity): /web/NAME.html
 * serves data/web/NAME.html, listing the query parameters the app sent with the page and pointing
 * its bridge calls at this server; /web/NAME.css serves a page's stylesheet; /web/api/notice
 * answers the notice of data/web/notices.json whose id is asked for; /OpenLogin/getToken answers a
 * page showing the cookie it received.
 */
public final class WebEndpoints {

    private static final Path PAGES = Paths.get("stubs/standin/data/web");

    private WebEndpoints() {
    }

    public static void register(StandInServer server) throws IOException {
        JsonObject notices = JsonParser.parseString(Files.readString(PAGES.resolve("notices.json"))).getAsJsonObject();
        server.handle("/web/api/notice", exchange -> {
            String id = StandInServer.params(exchange, StandInServer.body(exchange)).get("id");
            if (id == null || !notices.has(id)) {
                StandInServer.send(exchange, 404, "{\"code\":0,\"msg\":\"no such notice\"}");
                return;
            }
            StandInServer.send(exchange, 200, notices.get(id).toString());
        });
        server.handle("/OpenLogin/getToken", exchange -> {
            String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
            StandInServer.send(exchange, 200, "text/html; charset=utf-8", ("<p>" + escape(cookie) + "</p>").getBytes(StandardCharsets.UTF_8));
        });
        server.handle("/web/", exchange -> {
            Path page = PAGES.resolve(exchange.getRequestURI().getPath().substring("/web/".length())).normalize();
            if (page.startsWith(PAGES) && page.toString().endsWith(".css") && Files.exists(page)) {
                StandInServer.send(exchange, 200, "text/css; charset=utf-8", Files.readAllBytes(page));
                return;
            }
            if (!page.startsWith(PAGES) || !page.toString().endsWith(".html") || !Files.exists(page)) {
                StandInServer.send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            StringBuilder params = new StringBuilder();
            for (Map.Entry<String, String> param : StandInServer.params(exchange, new byte[0]).entrySet()) {
                params.append("<li>").append(escape(param.getKey())).append(": ").append(escape(param.getValue())).append("</li>\n");
            }
            String html = Files.readString(page)
                    .replace("{{params}}", params)
                    .replace("{{server}}", URLEncoder.encode(server.url(), StandardCharsets.UTF_8));
            StandInServer.send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
