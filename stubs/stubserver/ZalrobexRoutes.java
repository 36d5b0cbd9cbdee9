/*
 * Stand-in (README, "Stand-ins"): the com.zalrobex SDK's endpoints on the stub server. The analytics endpoint takes
 * the heartbeat requests, the kpi endpoint the uploaded records (both kept, for received()), and /zalrobex/page/ is a
 * small web page for the web analysis. /zalrobex/config gives back the last configuration stored there.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

final class ZalrobexRoutes {

    private ZalrobexRoutes() {
    }

    static void register() {
        StubServer.route("/zalrobex/analytics", ZalrobexRoutes::analytics);
        StubServer.route("/zalrobex/kpi/", ZalrobexRoutes::kpi);
        StubServer.route("/zalrobex/page/", ZalrobexRoutes::page);
        StubServer.route("/zalrobex/config", ZalrobexRoutes::config);
    }

    /** An analytics request must name its app instance and carry its events. */
    private static void analytics(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                StubServer.sendJson(exchange, 405, "{\"error\":\"POST only\"}");
                return;
            }
            String body = new String(StubServer.readBody(exchange), StandardCharsets.UTF_8);
            JsonObject request = parseObject(body);
            if (request == null || !request.has("app_instance_id") || !request.has("events")
                    || !request.get("events").isJsonArray()) {
                StubServer.sendJson(exchange, 400, "{\"error\":\"app_instance_id and events expected\"}");
                return;
            }
            StubServer.store(exchange.getRequestURI().getPath(), body);
            StubServer.send(exchange, 204, "application/json", new byte[0]);
        } finally {
            exchange.close();
        }
    }

    /** Uploaded records: a JSON object, kept as sent. */
    private static void kpi(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod())) {
                List<String> bodies = StubServer.received(path);
                StubServer.sendJson(exchange, bodies.isEmpty() ? 404 : 200,
                        bodies.isEmpty() ? "{\"error\":\"not found\"}" : bodies.get(bodies.size() - 1));
                return;
            }
            String body = new String(StubServer.readBody(exchange), StandardCharsets.UTF_8);
            if (parseObject(body) == null) {
                StubServer.sendJson(exchange, 400, "{\"error\":\"JSON object expected\"}");
                return;
            }
            StubServer.store(path, body);
            StubServer.sendJson(exchange, 200, "{\"ok\":true}");
        } finally {
            exchange.close();
        }
    }

    /** A page with one stylesheet, so that it has resources to time. */
    private static void page(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith(".css")) {
                StubServer.send(exchange, 200, "text/css", "body { margin: 8px; }".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String html = "<!DOCTYPE html><html><head><title>zalrobex</title>"
                    + "<link rel=\"stylesheet\" href=\"/zalrobex/page/style.css\"></head>"
                    + "<body><p>Web analysis page</p></body></html>";
            StubServer.send(exchange, 200, "text/html", html.getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** POST keeps a configuration; GET gives the last one kept. */
    private static void config(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("POST".equals(exchange.getRequestMethod())) {
                StubServer.store(path, new String(StubServer.readBody(exchange), StandardCharsets.UTF_8));
                StubServer.sendJson(exchange, 200, "{\"ok\":true}");
                return;
            }
            List<String> bodies = StubServer.received(path);
            StubServer.sendJson(exchange, bodies.isEmpty() ? 404 : 200,
                    bodies.isEmpty() ? "{\"error\":\"no configuration\"}" : bodies.get(bodies.size() - 1));
        } finally {
            exchange.close();
        }
    }

    private static JsonObject parseObject(String body) {
        try {
            JsonElement element = JsonParser.parseString(body);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
