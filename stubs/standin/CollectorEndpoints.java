package standin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

/**
 * Stands in for the analytics collectors (app.analytics): the event log collector
 * (/rtanalysis/dcdatacoll.do, answers code 0) and the request-stats collector (/app/stats/,
 * answers code 1). Both take a gzipped JSON body and keep it, un-gzipped, in the order received.
 */
public final class CollectorEndpoints {

    /** Event log uploads: {"c": common params, "d": rows}. */
    public static final List<String> logs = new CopyOnWriteArrayList<>();
    /** Request-stats uploads: a JSON array of rows. */
    public static final List<String> requestStats = new CopyOnWriteArrayList<>();

    public static void register(StandInServer server) {
        server.handle("/rtanalysis/dcdatacoll.do", exchange -> {
            logs.add(gunzip(StandInServer.body(exchange)));
            StandInServer.send(exchange, 200, "{\"code\":0}");
        });
        server.handle("/app/stats/", exchange -> {
            requestStats.add(gunzip(StandInServer.body(exchange)));
            StandInServer.send(exchange, 200, "{\"code\":1}");
        });
    }

    private static String gunzip(byte[] body) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
