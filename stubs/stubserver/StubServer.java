/*
 * Stand-in (README, "Stand-ins"): the app's REST API, its test servers and the SDKs' endpoints as one small HTTP
 * server on this machine. Each part adds its routes in a file of its own beside this one and registers them in
 * start(); a path that no route takes stores what is sent to it and gives the last stored body back on GET.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer {

    /** The port that the resources and settings name (http://127.0.0.1:18080/). */
    public static final int PORT = 18080;
    public static final String URL = "http://127.0.0.1:" + PORT + "/";

    private static final Map<String, HttpHandler> ROUTES = Collections.synchronizedMap(new TreeMap<>());
    private static final Map<String, List<String>> RECEIVED = new ConcurrentHashMap<>();
    private static HttpServer server;

    private StubServer() {
    }

    /** Starts the server once in this process; waits while another process holds the port. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        // each part's routes
        AccountRoutes.register();
        TalvatoRoutes.register();
        SdkRoutes.register();
        VallelinRoutes.register();
        ZalrobexRoutes.register();
        SpeedTestRoutes.register();
        long until = System.currentTimeMillis() + 120_000;
        while (true) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
                break;
            } catch (BindException e) {
                if (System.currentTimeMillis() > until) {
                    throw e;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interrupted) {
                    throw new IOException(interrupted);
                }
            }
        }
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Adds a route: the handler takes every path that starts with the prefix (the longest prefix wins). */
    public static void route(String prefix, HttpHandler handler) {
        ROUTES.put(prefix, handler);
    }

    /** The bodies sent to a path, oldest first. */
    public static List<String> received(String path) {
        return new ArrayList<>(RECEIVED.getOrDefault(path, Collections.emptyList()));
    }

    public static void clearReceived() {
        RECEIVED.clear();
    }

    /** Keeps a body as sent to a path, for received(). */
    public static void store(String path, String body) {
        RECEIVED.computeIfAbsent(path, p -> Collections.synchronizedList(new ArrayList<>())).add(body);
    }

    public static byte[] readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            HttpHandler route = null;
            String best = "";
            synchronized (ROUTES) {
                for (Map.Entry<String, HttpHandler> e : ROUTES.entrySet()) {
                    if (path.startsWith(e.getKey()) && e.getKey().length() > best.length()) {
                        best = e.getKey();
                        route = e.getValue();
                    }
                }
            }
            if (route != null) {
                route.handle(exchange);
                return;
            }
            if ("GET".equals(exchange.getRequestMethod())) {
                List<String> bodies = RECEIVED.get(path);
                if (bodies == null || bodies.isEmpty()) {
                    sendJson(exchange, 404, "{\"error\":\"not found\"}");
                } else {
                    sendJson(exchange, 200, bodies.get(bodies.size() - 1));
                }
                return;
            }
            store(path, new String(readBody(exchange), StandardCharsets.UTF_8));
            sendJson(exchange, 200, "{\"ok\":true}");
        } catch (RuntimeException e) {
            sendJson(exchange, 500, "{\"error\":\"" + e + "\"}");
        } finally {
            exchange.close();
        }
    }
}
