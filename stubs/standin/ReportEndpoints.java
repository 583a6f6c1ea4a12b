package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the skin engine's report server (com.wellenex.skin.api.ReportApi): common/adReport
 * and common/curStat keep each posted form (a form without its bundle is refused with code 0) and
 * answer its number; common/notice answers the notice held for the posted bundle ({} when none;
 * putNotice sets one).
 */
public final class ReportEndpoints {
    private static final List<Map<String, String>> adReports = new CopyOnWriteArrayList<>();
    private static final List<Map<String, String>> stats = new CopyOnWriteArrayList<>();
    private static final Map<String, String> notices = new ConcurrentHashMap<>();

    private ReportEndpoints() {
    }

    public static void register(StandInServer server) {
        adReports.clear();
        stats.clear();
        notices.clear();
        server.handle("/common/notice", exchange -> {
            String bundle = StandInServer.params(exchange, StandInServer.body(exchange)).get("bundle");
            String notice = bundle == null ? null : notices.get(bundle);
            StandInServer.send(exchange, 200, notice == null ? "{}" : notice);
        });
        server.handle("/common/adReport", exchange -> keep(exchange, adReports));
        server.handle("/common/curStat", exchange -> keep(exchange, stats));
    }

    private static void keep(HttpExchange exchange, List<Map<String, String>> into) throws IOException {
        Map<String, String> form = StandInServer.params(exchange, StandInServer.body(exchange));
        String bundle = form.get("bundle");
        if (bundle == null || bundle.isEmpty()) {
            StandInServer.send(exchange, 200, "{\"code\":0,\"msg\":\"bundle missing\"}");
            return;
        }
        into.add(form);
        StandInServer.send(exchange, 200, "{\"code\":1,\"data\":" + into.size() + "}");
    }

    /** The notice (a JSON object) common/notice answers for bundle. */
    public static void putNotice(String bundle, String json) {
        notices.put(bundle, json);
    }

    public static List<Map<String, String>> adReports() {
        return new ArrayList<>(adReports);
    }

    public static List<Map<String, String>> stats() {
        return new ArrayList<>(stats);
    }
}
