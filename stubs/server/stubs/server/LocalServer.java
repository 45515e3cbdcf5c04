/*
 * Stands in for every server the myAir app talks to, none of which can be reached here: the
 * static-content host (metadata.json, policies, mask and machine data, files), the patient-portal
 * REST API (/V1/, /V2/), the AppSync GraphQL API (/graphql), the Okta sign-in server
 * (/api/v1/authn..., /oauth2/{server}/v1/...) and the video Playback API (/playback/v1/). One JDK HttpServer on 127.0.0.1 routes each request
 * to the part that answers it; all parts share one in-memory Store seeded from
 * stubs/server-data.json. Own code, written from the app's callers.
 *
 * Start: java -cp <classes>:<gson.jar> stubs.server.LocalServer [port]   (or -Dstubs.server.port=N;
 * default 8089; 0 takes a free port). Data file: -Dstubs.server.data=path (default
 * stubs/server-data.json, relative to the project root).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LocalServer {
    public static final int DEFAULT_PORT = 8089;
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Store store;
    private final StaticHost staticHost;
    private final PatientPortal portal;
    private final AppSync appSync;
    private final Okta okta;
    private final Playback playback;
    private HttpServer http;
    private ExecutorService executor;

    public LocalServer(Store store) {
        this.store = store;
        this.staticHost = new StaticHost(store);
        this.portal = new PatientPortal(store);
        this.appSync = new AppSync(store);
        this.okta = new Okta(store);
        this.playback = new Playback(store);
    }

    /** Starts a server on 127.0.0.1 with the default data file; port 0 takes a free port. */
    public static LocalServer start(int port) throws IOException {
        LocalServer server = new LocalServer(Store.load(defaultDataFile()));
        server.listen(port);
        return server;
    }

    public void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address the app's static-host, REST, AppSync and Okta settings point at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public Store store() {
        return store;
    }

    static Path defaultDataFile() {
        String file = System.getProperty("stubs.server.data");
        if (file != null) return Paths.get(file);
        // Maven runs tests from the project root; a start from elsewhere looks upwards for it.
        Path dir = Paths.get("").toAbsolutePath();
        while (dir != null) {
            Path candidate = dir.resolve("stubs/server-data.json");
            if (Files.exists(candidate)) return candidate;
            dir = dir.getParent();
        }
        return Paths.get("stubs/server-data.json");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.getInteger("stubs.server.port", DEFAULT_PORT);
        LocalServer server = start(port);
        System.out.println("local server listening on " + server.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Res res;
        try {
            Req req = new Req(exchange);
            String path = req.path;
            if (path.startsWith("/V1/") || path.startsWith("/V2/")) {
                res = portal.handle(req);
            } else if (path.equals("/graphql")) {
                res = appSync.handle(req);
            } else if (path.startsWith("/api/v1/") || path.startsWith("/oauth2/")
                    || path.startsWith("/activate") || path.startsWith("/resetPassword")) {
                res = okta.handle(req);
            } else if (path.startsWith("/playback/v1/")) {
                res = playback.handle(req);
            } else if (path.startsWith("/change_email")) {
                res = portal.confirmEmail(req);
            } else if (path.equals("/outbox")) {
                synchronized (store) {
                    res = Res.json(200, store.outbox(req.query.get("to")));
                }
            } else {
                // Every path that no branch above claims falls through to the static host. An
                // unknown /playback or REST-like path outside the listed prefixes therefore gets
                // the static host's answer rather than one from its own service.
                res = staticHost.handle(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception becomes a 500 plain-text reply naming the exception. This shape
            // differs from the JSON error bodies the real services send.
            res = Res.text(500, "text/plain", "internal error: " + e);
        }
        for (Map.Entry<String, String> h : res.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        if (res.contentType != null) exchange.getResponseHeaders().set("Content-Type", res.contentType);
        byte[] body = res.body == null ? new byte[0] : res.body;
        exchange.sendResponseHeaders(res.status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** One request: method, decoded path, query, headers and body. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> query;
        final Headers headers;
        final String body;

        Req(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = parseForm(exchange.getRequestURI().getRawQuery());
            headers = exchange.getRequestHeaders();
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        /** The address the client used to reach this server, e.g. http://127.0.0.1:8089. */
        String base() {
            String host = header("Host");
            return "http://" + (host != null ? host : "127.0.0.1:" + DEFAULT_PORT);
        }

        /** The body as a JSON object, or null when it is empty or not an object. */
        JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(body);
                return e.isJsonObject() ? e.getAsJsonObject() : null;
            } catch (RuntimeException e) {
                return null;
            }
        }

        Map<String, String> form() {
            return parseForm(body);
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** One reply. */
    static final class Res {
        int status;
        String contentType;
        byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        static Res json(int status, JsonElement json) {
            return text(status, "application/json", GSON.toJson(json));
        }

        static Res text(int status, String type, String text) {
            return bytes(status, type, text.getBytes(StandardCharsets.UTF_8));
        }

        static Res bytes(int status, String type, byte[] body) {
            Res r = new Res();
            r.status = status;
            r.contentType = type;
            r.body = body;
            return r;
        }

        static Res redirect(String location) {
            Res r = bytes(302, null, null);
            r.headers.put("Location", location);
            return r;
        }

        static Res empty(int status) {
            return bytes(status, null, null);
        }
    }
}
