/*
 * Replacement server for the app's outside backends (weather, places and geocoding, ip lookup,
 * air quality, config, and the others the parts add), which can't be had. One HTTP server on
 * 127.0.0.1 stands for all of them: the app's ApiHelper maps an outside URL
 * http(s)://HOST/PATH to SERVER/HOST/PATH when the system property launcher.server names this
 * server, so the first path segment says which backend is meant. Each endpoint answers from the
 * data files under stubs/server/data, computed from the request.
 *
 * Run:   java -cp target/classes stubs.server.ReplacementServer 8080
 * Tests: ReplacementServer.shared() (one server kept for the test run), or
 *        ReplacementServer server = ReplacementServer.start(0);  ...  server.stop();
 *        (both set launcher.server in this JVM, before the app builds its services.)
 *
 * A part adds its backend as a class with an install(ReplacementServer) that calls on(...) for
 * each route, and one line in installBackends().
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ReplacementServer {
    /** The setting the app reads (zalvonor.ApiHelper.SERVER_PROPERTY). */
    public static final String SERVER_PROPERTY = "launcher.server";

    private final HttpServer http;
    private final ExecutorService pool;
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final Data data;
    private final Cities cities;
    private final IpLookup ipLookup;
    private final Keys keys;
    private final Forecast forecast;
    private volatile boolean log;

    private ReplacementServer(int port, Data data) throws IOException {
        this.data = data;
        this.cities = new Cities(data);
        this.ipLookup = new IpLookup(data, cities);
        this.keys = new Keys(data);
        this.forecast = new Forecast(data);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final AtomicInteger count = new AtomicInteger();
        pool = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "replacement-server-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /**
     * Starts a server on 127.0.0.1:port (0 takes any free port) with the data under
     * stubs/server/data, and sets launcher.server to its address in this JVM.
     */
    public static ReplacementServer start(int port) throws IOException {
        ReplacementServer server = new ReplacementServer(port, Data.locate());
        server.installBackends();
        server.http.start();
        System.setProperty(SERVER_PROPERTY, server.url());
        return server;
    }

    private static ReplacementServer shared;

    /**
     * One server for this class loader (one per Robolectric sandbox), started on a free port on
     * first use and kept: the app's singletons keep the services they built against its address.
     */
    public static synchronized ReplacementServer shared() throws IOException {
        if (shared == null) {
            shared = start(0);
        }
        return shared;
    }

    private void installBackends() {
        WeatherBackend.install(this);
        WundergroundBackend.install(this);
        WaqiBackend.install(this);
        MapsBackend.install(this);
        IpBackend.install(this);
        ConfigBackend.install(this);
        UsersBackend.install(this);
        NotificationBackend.install(this);
        SearchBackend.install(this);
        NewsBackend.install(this);
        StoresBackend.install(this);
        LunarBackend.install(this);
        LuckyBackend.install(this);
        AdBackend.install(this);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ReplacementServer server = start(port);
        server.log = true;
        System.out.println("Replacement server on " + server.url() + ", data " + server.data.dir());
        System.out.println("Point the app at it with -D" + SERVER_PROPERTY + "=" + server.url());
        new CountDownLatch(1).await();
    }

    /** http://127.0.0.1:PORT */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        if (url().equals(System.getProperty(SERVER_PROPERTY))) {
            // Still this machine (a closed port), so no backend's own address is ever called.
            System.setProperty(SERVER_PROPERTY, "http://127.0.0.1:9");
        }
    }

    public Data data() {
        return data;
    }

    /** The places the location-based backends know (data/weather/cities.json). */
    public Cities cities() {
        return cities;
    }

    /** Which place and country a client address stands for (data/ip/ranges.json). */
    public IpLookup ipLookup() {
        return ipLookup;
    }

    /** The service keys the weather backend hands out and the services accept. */
    public Keys keys() {
        return keys;
    }

    /**
     * The time the answers are computed for: the clock the app reads too (System.currentTimeMillis,
     * which Robolectric sets when the server runs inside a test).
     */
    public Instant now() {
        return Instant.ofEpochMilli(System.currentTimeMillis());
    }

    /** The weather of the known places (data/weather/conditions.json for its texts). */
    public Forecast forecast() {
        return forecast;
    }

    /**
     * Routes requests for host whose method is method (GET, POST...) and whose path after the host
     * matches pathPattern (a regular expression over the whole path) to endpoint.
     */
    public void on(String host, String method, String pathPattern, Endpoint endpoint) {
        routes.add(new Route(host.toLowerCase(Locale.ROOT), method, Pattern.compile(pathPattern), endpoint));
    }

    public void on(String[] hosts, String method, String pathPattern, Endpoint endpoint) {
        for (String host : hosts) {
            on(host, method, pathPattern, endpoint);
        }
    }

    // ---------------------------------------------------------------- serving

    private static final class Route {
        final String host;
        final String method;
        final Pattern path;
        final Endpoint endpoint;

        Route(String host, String method, Pattern path, Endpoint endpoint) {
            this.host = host;
            this.method = method;
            this.path = path;
            this.endpoint = endpoint;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        Request request = null;
        try {
            String full = exchange.getRequestURI().getPath();
            String trimmed = full.startsWith("/") ? full.substring(1) : full;
            int slash = trimmed.indexOf('/');
            String host = (slash < 0 ? trimmed : trimmed.substring(0, slash)).toLowerCase(Locale.ROOT);
            String path = slash < 0 ? "" : trimmed.substring(slash + 1);
            byte[] body = exchange.getRequestBody().readAllBytes();
            request = new Request(exchange.getRequestMethod().toUpperCase(Locale.ROOT), host, path,
                    exchange.getRequestURI().getRawQuery(), new String(body, StandardCharsets.UTF_8),
                    exchange.getRemoteAddress().getAddress(), exchange.getRequestHeaders());
            reply = dispatch(request);
        } catch (Exception e) {
            reply = Reply.json(500, Json.object("error", String.valueOf(e)));
            e.printStackTrace();
        }
        if (log) {
            System.out.println(reply.status + " " + request);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (java.util.Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
        if (!head && reply.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private Reply dispatch(Request request) throws Exception {
        boolean otherMethod = false;
        for (Route route : routes) {
            if (!route.host.equals(request.host)) {
                continue;
            }
            Matcher match = route.path.matcher(request.path);
            if (!match.matches()) {
                continue;
            }
            if (route.method.equals(request.method)
                    || ("HEAD".equals(request.method) && "GET".equals(route.method))) {
                return route.endpoint.answer(request, match);
            }
            otherMethod = true;
        }
        if (otherMethod) {
            return Reply.json(405, Json.object("error", "method not allowed", "what", request.toString()));
        }
        return Reply.notFound(request.toString());
    }
}
