/*
 * Stand-in (README, "Stand-ins"): the talvato SDK's config server and its event upload bucket, as routes
 * of the local stub server. The config served is the SDK's own sense-fast-config.json asset, pointing
 * uploads back at this server, or the config last posted to the same path; each event upload (an S3-style multipart form) and each notification
 * event (query parameters) is stored for tests to read.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

final class TalvatoRoutes {

    static final String CONFIG_ASSET = "src/main/assets/sense-fast-config.json";
    static final String POSTED_CONFIG = "/talvato/config/posted";

    private TalvatoRoutes() {
    }

    static void register() {
        StubServer.route("/talvato/config", exchange -> {
            if ("POST".equals(exchange.getRequestMethod())) {
                // A config posted here is served from then on instead of the asset.
                StubServer.store(POSTED_CONFIG, new String(StubServer.readBody(exchange), StandardCharsets.UTF_8));
                StubServer.sendJson(exchange, 200, "{}");
                return;
            }
            StubServer.store("/talvato/config", exchange.getRequestURI().toString());
            List<String> posted = StubServer.received(POSTED_CONFIG);
            StubServer.sendJson(exchange, 200, posted.isEmpty() ? readConfig() : posted.get(posted.size() - 1));
        });
        StubServer.route("/talvato/notification-events", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            // An event about no valid notification carries the nid parameter without a value.
            List<String> names = new ArrayList<>();
            for (String parameter : query == null ? new String[0] : query.split("&")) {
                names.add(parameter.split("=", 2)[0]);
            }
            if (!names.contains("nid") || !names.contains("act")) {
                StubServer.sendJson(exchange, 400, "{\"error\":\"nid and act required\"}");
                return;
            }
            StubServer.store("/talvato/notification-events", query);
            StubServer.sendJson(exchange, 200, "{}");
        });
        StubServer.route("/talvato/events", exchange -> {
            String body = new String(StubServer.readBody(exchange), StandardCharsets.ISO_8859_1);
            if (!"POST".equals(exchange.getRequestMethod()) || !body.contains("name=\"policy\"")
                    || !body.contains("name=\"x-amz-signature\"") || !body.contains("name=\"file\"")) {
                StubServer.sendJson(exchange, 400, "{\"error\":\"signed multipart upload required\"}");
                return;
            }
            StubServer.store("/talvato/events", body);
            StubServer.send(exchange, 204, "text/plain", new byte[0]);
        });
    }

    private static String readConfig() throws IOException {
        return new String(Files.readAllBytes(Paths.get(CONFIG_ASSET)), StandardCharsets.UTF_8);
    }
}
