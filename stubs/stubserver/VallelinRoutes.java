/*
 * Stand-in (README, "Stand-ins"): the io.vallelin SDK's API (logs and exception logs so far), as routes of the
 * local stub server. What is sent is stored (gzip-compressed bodies unpacked) for StubServer.received(path).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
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
