/*
 * Stand-in (README, "Stand-ins"): the app's speed test servers and its IP/ISP lookup, as routes of the local
 * stub server. /servers lists one test server on this machine; its download folder streams random bytes
 * (any file name, "ping.txt" answers a few bytes), its upload URL reads and drops what is posted, and
 * /isp answers with the caller's own address.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

public final class SpeedTestRoutes {

    /** Size of one download answer; the app restarts finished downloads while its test runs. */
    static final int DOWNLOAD_BYTES = 8 * 1024 * 1024;
    /** The pace at which one upload stream is read: 100 MB/s, a fast link's. */
    static final long UPLOAD_BYTES_PER_SECOND = 100_000_000L;
    static final double LATITUDE = 50.1109;
    static final double LONGITUDE = 8.6821;

    /** Bytes received by the upload sink, for tests. */
    public static final AtomicLong UPLOADED = new AtomicLong();
    /** Upload streams received to their whole Content-Length, for tests. */
    public static final AtomicLong WHOLE_UPLOADS = new AtomicLong();
    /** Bytes sent by the download folder, for tests. */
    public static final AtomicLong DOWNLOADED = new AtomicLong();

    /** Base URL of the listed test server; a test may point it elsewhere (e.g. a closed port). */
    public static volatile String serverBase = StubServer.URL + "speedtest/";

    private SpeedTestRoutes() {
    }

    static void register() {
        StubServer.route("/servers", exchange -> {
            String base = serverBase;
            String json = String.format(Locale.ENGLISH,
                    "[{\"id\":1,\"base\":\"Local\",\"latitude\":%f,\"longitude\":%f,\"downloadUrl\":\"%s\","
                            + "\"downloadSize\":\"random4000x4000.jpg\",\"uploadUrl\":\"%supload\"}]",
                    LATITUDE, LONGITUDE, base, base);
            StubServer.sendJson(exchange, 200, json);
        });
        StubServer.route("/speedtest/upload", SpeedTestRoutes::upload);
        StubServer.route("/speedtest/", SpeedTestRoutes::download);
        StubServer.route("/isp", exchange -> {
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            String json = String.format(Locale.ENGLISH,
                    "{\"status\":\"success\",\"query\":\"%s\",\"ipType\":\"%s\",\"isp\":\"Local network\",\"org\":\"Local network\","
                            + "\"country\":\"Germany\",\"countryCode\":\"DE\",\"city\":\"Frankfurt\",\"lat\":%f,\"lon\":%f}",
                    ip, ip.contains(":") ? "IPv6" : "IPv4", LATITUDE, LONGITUDE);
            StubServer.sendJson(exchange, 200, json);
        });
    }

    private static void download(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean ping = path.endsWith("/ping.txt");
        int length = ping ? 4 : DOWNLOAD_BYTES;
        exchange.getResponseHeaders().set("Content-Type", ping ? "text/plain" : "application/octet-stream");
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(200, length);
        byte[] buffer = new byte[64 * 1024];
        new Random().nextBytes(buffer);
        try (OutputStream out = exchange.getResponseBody()) {
            if (ping) {
                out.write("pong".getBytes());
                return;
            }
            int left = length;
            while (left > 0) {
                int n = Math.min(left, buffer.length);
                out.write(buffer, 0, n);
                DOWNLOADED.addAndGet(n);
                left -= n;
            }
        } catch (IOException closedByClient) {
            // the app ends its downloads when the test time is over
        }
    }

    private static void upload(HttpExchange exchange) throws IOException {
        long total = 0;
        byte[] buffer = new byte[64 * 1024];
        long start = System.nanoTime();
        try (InputStream in = exchange.getRequestBody()) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                total += n;
                UPLOADED.addAndGet(n);
                // read at a link's pace: over the bare loopback a 60 MiB stream ends within the app's first few
                // 10 ms samples, too few to give a speed
                long ahead = total * 1_000_000_000L / UPLOAD_BYTES_PER_SECOND - (System.nanoTime() - start);
                if (ahead > 1_000_000L) {
                    Thread.sleep(ahead / 1_000_000L);
                }
            }
        } catch (IOException closedByClient) {
            // the app ends its uploads when the test time is over
        } catch (InterruptedException stopped) {
            Thread.currentThread().interrupt();
        }
        if (String.valueOf(total).equals(exchange.getRequestHeaders().getFirst("Content-Length"))) {
            WHOLE_UPLOADS.incrementAndGet();
        }
        StubServer.sendJson(exchange, 200, "{\"received\":" + total + "}");
    }
}
