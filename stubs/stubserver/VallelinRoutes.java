/*
 * Stand-in (README, "Stand-ins"): the io.vallelin SDK's API (logs, exception logs, the opt-in API and the locations API), as
 * routes of the local stub server. What is sent is stored (gzip-compressed bodies unpacked) for
 * StubServer.received(path).
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPInputStream;

final class VallelinRoutes {

    private VallelinRoutes() {
    }

    static void register() {
        // xlog: batches of logs and exception logs; each is kept as sent and acknowledged
        StubServer.route("/vallelin/", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                StubServer.sendJson(exchange, 405, "{\"error\":\"POST only\"}");
                return;
            }
            StubServer.store(exchange.getRequestURI().getPath(), body(exchange));
            StubServer.sendJson(exchange, 200, "{\"success\":true}");
        });
        // networkmodule's API (api/<stage>/...): opt-in choices (optants) and location batches (locations) are posted as
        // {"body": Base64(event)} and kept; a GET
        // gives the country set, or the policy last posted for an advertiser id
        StubServer.route("/vallelin/api/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (!"GET".equals(exchange.getRequestMethod())) {
                StubServer.store(path, body(exchange));
                StubServer.sendJson(exchange, 200, "{\"success\":true}");
            } else if (path.endsWith("/optants/countries")) {
                StubServer.sendJson(exchange, 200, "{\"0\":\"DE\",\"1\":\"FR\",\"2\":\"PL\"}");
            } else if (path.contains("/optants/")) {
                String gaid = path.substring(path.lastIndexOf('/') + 1);
                JsonObject policy = lastPolicy(path.substring(0, path.lastIndexOf('/')), gaid);
                if (policy == null) {
                    StubServer.sendJson(exchange, 404, "{\"error\":\"no policy\"}");
                } else {
                    JsonObject status = new JsonObject();
                    status.add("policy", policy);
                    StubServer.sendJson(exchange, 200, status.toString());
                }
            } else {
                StubServer.sendJson(exchange, 404, "{\"error\":\"not found\"}");
            }
        });
    }

    /** The policy of the last choice posted to the path for the advertiser id, or null. */
    private static JsonObject lastPolicy(String path, String gaid) {
        List<String> sent = StubServer.received(path);
        for (int i = sent.size() - 1; i >= 0; i--) {
            String encoded = new JsonParser().parse(sent.get(i)).getAsJsonObject().get("body").getAsString();
            JsonObject event = new JsonParser().parse(
                    new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8)).getAsJsonObject();
            if (gaid.equals(event.get("gaid").getAsString())) {
                return event.getAsJsonObject("policy");
            }
        }
        return null;
    }

    /** The request body as text, unpacked when it is sent with Content-Encoding: gzip. */
    static String body(HttpExchange exchange) throws IOException {
        byte[] bytes = StubServer.readBody(exchange);
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
                bytes = in.readAllBytes();
            }
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
