/*
 * Stand-in (README, "Stand-ins"): the account, consent, funnel, comparison and configuration calls of the app's
 * own API, and the Parse server calls that the Parse SDK makes (under /parse/). Everything is kept in memory:
 * sign-up stores an account, log-in checks it and hands out a token, log-out ends the token; consent, funnel and
 * comparison requests are stored (StubServer.received); the funnel, comparison and configuration answers are the
 * ones last stored under .../content (as a test or an operator would set them), or "OK" (nothing to show).
 * Parse objects are stored per class, queried with the SDK's "where"/"order"/"limit", created, updated and fetched;
 * the class "Servers" starts with one row for the local speed test server (SpeedTestRoutes).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class AccountRoutes {

    /** An account of the sign-in stand-in. */
    static final class Account {
        final int id;
        final String email;
        final String password;
        final List<JSONObject> tests = new CopyOnWriteArrayList<>();

        Account(int id, String email, String password) {
            this.id = id;
            this.email = email;
            this.password = password;
        }
    }

    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, Account> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, Account> DEVICES = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger(1);
    private static final Map<String, String> CONTENT = new ConcurrentHashMap<>();
    private static final List<JSONObject> TESTS = new CopyOnWriteArrayList<>();
    private static final Map<String, List<JSONObject>> PARSE = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    private AccountRoutes() {
    }

    interface JsonHandler {
        void handle(HttpExchange exchange) throws IOException, JSONException;
    }

    private static void route(String prefix, JsonHandler handler) {
        StubServer.route(prefix, exchange -> {
            try {
                handler.handle(exchange);
            } catch (JSONException e) {
                StubServer.sendJson(exchange, 400, "{\"message\":\"bad request\"}");
            }
        });
    }

    static void register() {
        route("/signup", AccountRoutes::signup);
        route("/login", AccountRoutes::login);
        route("/forgot", AccountRoutes::forgot);
        route("/logout", AccountRoutes::logout);
        route("/user/test", AccountRoutes::userTests);
        route("/consent", AccountRoutes::consent);
        route("/funnel", AccountRoutes::content);
        route("/comparison", AccountRoutes::content);
        route("/configuration", AccountRoutes::content);
        route("/parse/", AccountRoutes::parse);
        try {
            servers();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Attaches a test uploaded from a device (its uuid) to the account that logged in from that device. */
    public static void addDeviceTest(String uuid, JSONObject test) throws JSONException {
        Account account = uuid == null ? null : DEVICES.get(uuid);
        if (account != null) {
            account.tests.add(test);
        }
    }

    // region sign-in

    private static JSONObject body(HttpExchange exchange) throws IOException, JSONException {
        String text = new String(StubServer.readBody(exchange), StandardCharsets.UTF_8);
        StubServer.store(exchange.getRequestURI().getPath(), text);
        try {
            return text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    private static void message(HttpExchange exchange, int status, String message) throws IOException, JSONException {
        StubServer.sendJson(exchange, status, new JSONObject().put("message", message).toString());
    }

    private static void credentials(HttpExchange exchange, Account account, JSONObject request) throws IOException, JSONException {
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, account);
        if (!request.optString("uuid").isEmpty()) {
            DEVICES.put(request.optString("uuid"), account);
        }
        StubServer.sendJson(exchange, 200, new JSONObject().put("id", account.id).put("token", token).toString());
    }

    private static void signup(HttpExchange exchange) throws IOException, JSONException {
        JSONObject request = body(exchange);
        if (request == null || request.optString("email").isEmpty() || request.optString("password").isEmpty()) {
            message(exchange, 400, "E-mail and password are required");
            return;
        }
        String email = request.optString("email").toLowerCase(Locale.ENGLISH);
        Account account = new Account(IDS.getAndIncrement(), email, request.optString("password"));
        if (ACCOUNTS.putIfAbsent(email, account) != null) {
            message(exchange, 409, "This e-mail address is already registered");
            return;
        }
        credentials(exchange, account, request);
    }

    private static void login(HttpExchange exchange) throws IOException, JSONException {
        JSONObject request = body(exchange);
        if (request == null || request.optString("email").isEmpty() || request.optString("password").isEmpty()) {
            message(exchange, 400, "E-mail and password are required");
            return;
        }
        Account account = ACCOUNTS.get(request.optString("email").toLowerCase(Locale.ENGLISH));
        if (account == null || !account.password.equals(request.optString("password"))) {
            message(exchange, 401, "Wrong e-mail or password");
            return;
        }
        credentials(exchange, account, request);
    }

    private static void forgot(HttpExchange exchange) throws IOException, JSONException {
        JSONObject request = body(exchange);
        if (request == null || !ACCOUNTS.containsKey(request.optString("email").toLowerCase(Locale.ENGLISH))) {
            message(exchange, 404, "No account for this e-mail address");
            return;
        }
        StubServer.sendJson(exchange, 200, "{}");
    }

    private static void logout(HttpExchange exchange) throws IOException, JSONException {
        JSONObject request = body(exchange);
        if (request == null || TOKENS.remove(request.optString("access_token")) == null) {
            message(exchange, 401, "Not logged in");
            return;
        }
        StubServer.sendJson(exchange, 200, "{}");
    }

    /** A test that the app sent (/user/test, action "add"), by the id that it was given, or null. */
    public static JSONObject savedTest(int id) {
        for (JSONObject test : TESTS) {
            if (test.optInt("id", -1) == id) {
                return test;
            }
        }
        return null;
    }

    /**
     * /user/tests lists the account's tests; /user/test stores a new one (add: with no token it is kept under no
     * account) and answers its id, changes one (comment, delete) or deletes all.
     */
    private static void userTests(HttpExchange exchange) throws IOException, JSONException {
        JSONObject request = body(exchange);
        Account account = request == null ? null : TOKENS.get(request.optString("access_token"));
        if (request != null && request.optString("action").equalsIgnoreCase("add")
                && (account != null || !request.has("access_token"))) {
            JSONObject test = new JSONObject(request.toString());
            test.remove("access_token");
            test.remove("action");
            test.put("id", IDS.getAndIncrement());
            TESTS.add(test);
            if (account != null) {
                account.tests.add(test);
            }
            StubServer.sendJson(exchange, 200, new JSONObject().put("id", test.getInt("id")).toString());
            return;
        }
        if (account == null) {
            message(exchange, 401, "Not logged in");
            return;
        }
        if (exchange.getRequestURI().getPath().endsWith("/tests")) {
            JSONArray tests = new JSONArray();
            for (int i = 0; i < account.tests.size(); i++) {
                JSONObject test = account.tests.get(i);
                if (!test.has("id")) {
                    test.put("id", IDS.getAndIncrement());
                }
                tests.put(test);
            }
            StubServer.sendJson(exchange, 200, tests.toString());
            return;
        }
        String action = request.optString("action");
        if (action.equalsIgnoreCase("deleteall")) {
            account.tests.clear();
        } else {
            for (JSONObject test : account.tests) {
                if (test.optInt("id", -1) == request.optInt("id", -2)) {
                    if (action.equalsIgnoreCase("delete")) {
                        account.tests.remove(test);
                    } else if (action.equalsIgnoreCase("comment")) {
                        test.put("comment", request.opt("comment"));
                    }
                }
            }
        }
        StubServer.sendJson(exchange, 200, "{}");
    }

    // endregion

    private static void consent(HttpExchange exchange) throws IOException, JSONException {
        JSONObject request = body(exchange);
        if (request == null || !(request.opt("consent") instanceof Boolean)) {
            message(exchange, 400, "consent missing");
            return;
        }
        StubServer.sendJson(exchange, 201, "{}");
    }

    /**
     * POST /funnel, /comparison, /configuration: the request is stored and answered with the content last put
     * under the same path plus "/content" (or "OK" while there is none). /configuration holds one content per
     * feature that the request names in "f" (put under /configuration/gen/content, /configuration/bst/content),
     * and answers "OK" too when the request's hash "h" is the content's own (nothing changed).
     */
    private static void content(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/content")) {
            CONTENT.put(path.substring(0, path.length() - "/content".length()),
                    new String(StubServer.readBody(exchange), StandardCharsets.UTF_8));
            StubServer.sendJson(exchange, 200, "{}");
            return;
        }
        JSONObject request = body(exchange);
        boolean configuration = path.equals("/configuration") && request != null;
        if (configuration) {
            path += "/" + request.optString("f");
        }
        String content = CONTENT.get(path);
        if (content == null || (configuration && request.optString("h").equals(new JSONObject(content).optString("h", null)))) {
            StubServer.send(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
        } else {
            StubServer.sendJson(exchange, 200, content);
        }
    }

    // region Parse

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static void parseError(HttpExchange exchange, int status, int code, String error) throws IOException, JSONException {
        StubServer.sendJson(exchange, status, new JSONObject().put("code", code).put("error", error).toString());
    }

    private static List<JSONObject> table(String className) {
        return PARSE.computeIfAbsent(className, c -> new CopyOnWriteArrayList<>());
    }

    private static JSONObject find(String className, String objectId) {
        for (JSONObject object : table(className)) {
            if (object.optString("objectId").equals(objectId)) {
                return object;
            }
        }
        return null;
    }

    private static void parse(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath().substring("/parse/".length());
        String method = exchange.getRequestMethod();
        String[] parts = path.split("/");
        byte[] raw = StubServer.readBody(exchange);

        if (parts[0].equals("files") && parts.length == 2) {
            if (method.equals("POST")) {
                String name = UUID.randomUUID() + "_" + parts[1];
                FILES.put(name, raw);
                StubServer.sendJson(exchange, 201, new JSONObject().put("name", name)
                        .put("url", StubServer.URL + "parse/files/" + name).toString());
            } else if (FILES.containsKey(parts[1])) {
                StubServer.send(exchange, 200, "application/octet-stream", FILES.get(parts[1]));
            } else {
                parseError(exchange, 404, 101, "file not found");
            }
            return;
        }

        JSONObject request;
        try {
            String text = new String(raw, StandardCharsets.UTF_8);
            request = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            parseError(exchange, 400, 107, "invalid JSON");
            return;
        }
        if (request.has("_method")) {
            method = request.getString("_method");
            request.remove("_method");
        }
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    request.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        String className;
        if (parts[0].equals("classes") && parts.length >= 2) {
            className = parts[1];
        } else if (parts[0].equals("users")) {
            className = "_User";
            if (parts.length == 2 && parts[1].equals("me")) {
                String token = exchange.getRequestHeaders().getFirst("X-Parse-Session-Token");
                for (JSONObject user : table("_User")) {
                    if (token != null && token.equals(user.optString("sessionToken"))) {
                        StubServer.sendJson(exchange, 200, user.toString());
                        return;
                    }
                }
                parseError(exchange, 404, 209, "invalid session token");
                return;
            }
        } else {
            parseError(exchange, 404, 119, "not served by the stand-in: " + path);
            return;
        }
        String objectId = parts.length >= (className.equals("_User") ? 2 : 3) ? parts[parts.length - 1] : null;

        if (method.equals("GET") && objectId == null) {
            StubServer.sendJson(exchange, 200, new JSONObject().put("results", query(className, request)).toString());
        } else if (method.equals("GET")) {
            JSONObject object = find(className, objectId);
            if (object == null) {
                parseError(exchange, 404, 101, "object not found");
            } else {
                StubServer.sendJson(exchange, 200, object.toString());
            }
        } else if (method.equals("POST") && objectId == null) {
            JSONObject object = insert(className, request);
            String created = object.getString("createdAt");
            JSONObject answer = new JSONObject().put("objectId", object.getString("objectId")).put("createdAt", created);
            if (className.equals("_User")) {
                object.put("sessionToken", "r:" + UUID.randomUUID().toString().replace("-", ""));
                answer.put("sessionToken", object.getString("sessionToken"));
            }
            StubServer.sendJson(exchange, 201, answer.toString());
        } else if (method.equals("PUT") && objectId != null) {
            JSONObject object = find(className, objectId);
            if (object == null) {
                parseError(exchange, 404, 101, "object not found");
                return;
            }
            apply(object, request);
            object.put("updatedAt", now());
            StubServer.sendJson(exchange, 200, new JSONObject().put("updatedAt", object.getString("updatedAt")).toString());
        } else if (method.equals("DELETE") && objectId != null) {
            table(className).remove(find(className, objectId));
            StubServer.sendJson(exchange, 200, "{}");
        } else {
            parseError(exchange, 400, 107, "unsupported " + method + " " + path);
        }
    }

    /** Stores a new object of a class with the given fields, its objectId and dates. */
    private static JSONObject insert(String className, JSONObject fields) throws JSONException {
        JSONObject object = new JSONObject();
        apply(object, fields);
        String created = now();
        object.put("objectId", UUID.randomUUID().toString().replace("-", "").substring(0, 10));
        object.put("createdAt", created).put("updatedAt", created);
        table(className).add(object);
        return object;
    }

    /**
     * The stand-in's own rows: the test servers that the app reads from the class "Servers" (GetURLsFromParse:
     * location, downloadUrl, downloadSize, uploadUrl), one row for the local speed test server (SpeedTestRoutes).
     */
    private static void servers() throws JSONException {
        if (table("Servers").isEmpty()) {
            String base = SpeedTestRoutes.serverBase;
            insert("Servers", new JSONObject()
                    .put("location", new JSONObject().put("__type", "GeoPoint")
                            .put("latitude", SpeedTestRoutes.LATITUDE).put("longitude", SpeedTestRoutes.LONGITUDE))
                    .put("downloadUrl", base).put("downloadSize", "random4000x4000.jpg").put("uploadUrl", base + "upload"));
        }
    }

    /** Sets the sent fields; {"__op":"Delete"} removes one, {"__op":"Increment"} adds to a number. */
    private static void apply(JSONObject object, JSONObject fields) throws JSONException {
        for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = fields.get(key);
            if (value instanceof JSONObject && ((JSONObject) value).has("__op")) {
                JSONObject op = (JSONObject) value;
                if (op.getString("__op").equals("Delete")) {
                    object.remove(key);
                } else if (op.getString("__op").equals("Increment")) {
                    object.put(key, object.optDouble(key, 0) + op.getDouble("amount"));
                }
            } else {
                object.put(key, value);
            }
        }
    }

    private static JSONArray query(String className, JSONObject request) throws JSONException {
        JSONObject where = request.opt("where") instanceof JSONObject ? request.getJSONObject("where")
                : new JSONObject(request.optString("where", "{}"));
        List<JSONObject> results = new ArrayList<>();
        for (JSONObject object : table(className)) {
            if (matches(object, where)) {
                results.add(object);
            }
        }
        String order = request.optString("order", "");
        if (!order.isEmpty()) {
            String[] keys = order.split(",");
            results.sort((a, b) -> {
                for (String key : keys) {
                    boolean descending = key.startsWith("-");
                    String field = descending ? key.substring(1) : key;
                    int c = compare(a.opt(field), b.opt(field));
                    if (c != 0) {
                        return descending ? -c : c;
                    }
                }
                return 0;
            });
        }
        int skip = request.optInt("skip", 0);
        int limit = request.optInt("limit", 100);
        JSONArray array = new JSONArray();
        for (int i = skip; i < results.size() && array.length() < limit; i++) {
            array.put(results.get(i));
        }
        return array;
    }

    private static boolean matches(JSONObject object, JSONObject where) throws JSONException {
        for (Iterator<String> keys = where.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object condition = where.get(key);
            Object value = object.opt(key);
            if (condition instanceof JSONObject && !((JSONObject) condition).has("__type")) {
                JSONObject operators = (JSONObject) condition;
                for (Iterator<String> ops = operators.keys(); ops.hasNext(); ) {
                    String op = ops.next();
                    if (!operator(op, value, operators.get(op))) {
                        return false;
                    }
                }
            } else if (!same(value, condition)) {
                return false;
            }
        }
        return true;
    }

    private static boolean operator(String op, Object value, Object operand) throws JSONException {
        switch (op) {
            case "$ne":
                return !same(value, operand);
            case "$lt":
                return value != null && compare(value, operand) < 0;
            case "$lte":
                return value != null && compare(value, operand) <= 0;
            case "$gt":
                return value != null && compare(value, operand) > 0;
            case "$gte":
                return value != null && compare(value, operand) >= 0;
            case "$exists":
                return (value != null) == Boolean.TRUE.equals(operand);
            case "$in":
            case "$nin": {
                boolean found = false;
                JSONArray list = (JSONArray) operand;
                for (int i = 0; i < list.length(); i++) {
                    found |= same(value, list.get(i));
                }
                return op.equals("$in") == found;
            }
            case "$regex": {
                String pattern = (String) operand;
                return value instanceof String && java.util.regex.Pattern.compile(pattern).matcher((String) value).find();
            }
            default:
                return false;
        }
    }

    /** Dates compare by their ISO text, pointers by objectId, numbers by value. */
    private static Object plain(Object value) {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            if ("Date".equals(object.optString("__type"))) {
                return object.optString("iso");
            }
            if ("Pointer".equals(object.optString("__type")) || object.has("objectId")) {
                return object.optString("objectId");
            }
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value == JSONObject.NULL ? null : value;
    }

    private static boolean same(Object a, Object b) {
        Object x = plain(a);
        Object y = plain(b);
        return x == null ? y == null : x.equals(y);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        Object x = plain(a);
        Object y = plain(b);
        if (x == null || y == null) {
            return x == null ? (y == null ? 0 : -1) : 1;
        }
        if (x instanceof Comparable && x.getClass() == y.getClass()) {
            return ((Comparable) x).compareTo(y);
        }
        return 0;
    }

    // endregion
}
