/*
 * Stand-in (README, "Stand-ins"): the welnevo SDK's registration server and the raltatia SDK's configuration
 * server, as routes of the local stub server.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SdkRoutes {

    private SdkRoutes() {
    }

    static void register() {
        // welnevo: keeps each registration and answers the install's device id (one per app and secret)
        StubServer.route("/welnevo/register", exchange -> {
            String body = new String(StubServer.readBody(exchange), StandardCharsets.UTF_8);
            String secret = field(body, "secret");
            String app = field(body, "package");
            if (!"POST".equals(exchange.getRequestMethod()) || secret == null || secret.isEmpty() || app == null) {
                StubServer.sendJson(exchange, 400, "{\"error\":\"secret and package required\"}");
                return;
            }
            StubServer.store("/welnevo/register", body);
            String id = UUID.nameUUIDFromBytes((app + "/" + secret).getBytes(StandardCharsets.UTF_8)).toString();
            StubServer.sendJson(exchange, 200, "{\"device_id\":\"" + id + "\"}");
        });
        // raltatia: keeps each request's query and answers the config for it, its test servers on this server
        StubServer.route("/raltatia/config/back/", exchange -> {
            String client = exchange.getRequestHeaders().getFirst("X-CLIENT-ID");
            String query = exchange.getRequestURI().getRawQuery();
            if (client == null || client.isEmpty() || query == null || !query.contains("device_id=")) {
                StubServer.sendJson(exchange, 400, "{\"error\":\"client and device required\"}");
                return;
            }
            StubServer.store("/raltatia/config/back/", query);
            String servers = "[{\"name\":\"local\",\"endpoint\":\"" + StubServer.URL + "\"}]";
            StubServer.sendJson(exchange, 200, "{\"content\":{\"config_id\":1,\"cohort_id\":\"" + client
                    + "\",\"config\":{\"background\":{\"job_scheduler_enabled\":true},\"speedtest\":{\"test_config\":"
                    + "{\"server_selection_method\":\"max_latency_threshold\",\"download_servers\":" + servers
                    + ",\"upload_servers\":" + servers + ",\"latency_servers\":" + servers + "}},\"video\":{\"tests\":[]}}}}");
        });
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }
}
