// Stand-in back end for the app: one HTTPS server on localhost:443 for the API, auth and trip-planner (OTP) hosts.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The back end the app reaches at https://localhost (api_host, auth_api_host and the config's
 * tripplanning.host all point here). State lives in memory; data comes from stubs/server/data.
 * Handlers are grouped by area in {@link Accounts}, {@link Wallets} and {@link Otp}.
 */
public final class StubServer {
    public static final int PORT = 443;
    public static final String BASE_URL = "https://localhost";
    static final String API = "/services/data-api/mobile";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String STORE_PASS = "changeit";
    private static StubServer instance;

    final Path dataDir;
    final Accounts accounts;
    final Wallets wallets;
    final Otp otp;
    private final List<Route> routes = new ArrayList<Route>();
    private final HttpsServer server;
    private final ExecutorService executor;

    /** Starts the server once per class loader and returns it; later calls return the same one. */
    public static synchronized StubServer startOnce() {
        if (instance == null) {
            // The JDK's TLS (server side and HttpURLConnection) fails to initialise while a
            // Conscrypt provider is first (as Robolectric installs it), so it is set up and
            // used once with Conscrypt out of the list, then Conscrypt is put back.
            Provider conscrypt = null;
            int position = 0;
            Provider[] providers = Security.getProviders();
            for (int i = 0; i < providers.length; i++) {
                if ("Conscrypt".equals(providers[i].getName())) {
                    conscrypt = providers[i];
                    position = i + 1;
                }
            }
            if (conscrypt != null) Security.removeProvider(conscrypt.getName());
            try {
                StubServer s = new StubServer(PORT);
                if (!answers(PORT)) throw new IOException("the server does not answer on port " + PORT);
                instance = s;
            } catch (Exception e) {
                throw new IllegalStateException("stub server could not start on port " + PORT, e);
            } finally {
                if (conscrypt != null) Security.insertProviderAt(conscrypt, position);
            }
        }
        return instance;
    }

    public static void main(String[] args) throws Exception {
        StubServer s = startOnce();
        System.err.println("stubserver: serving " + BASE_URL + ":" + PORT + " with data from " + s.dataDir
                + "; certificate: " + Paths.get(System.getProperty("stubserver.tls.dir"), "localhost.pem"));
        new CountDownLatch(1).await();
    }

    private StubServer(int port) throws Exception {
        dataDir = findDataDir();
        SSLContext serverContext = setUpTls();
        accounts = new Accounts(this);
        wallets = new Wallets(this);
        otp = new Otp(this);
        accounts.register(this);
        wallets.register(this);
        otp.register(this);
        HttpsServer s;
        try {
            s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 64);
        } catch (BindException e) {
            // A Robolectric sandbox loads this class again in its own class loader: the server
            // started by the first copy keeps serving the port, and this copy only sets up trust.
            if (!answers(port)) throw e;
            s = null;
        }
        server = s;
        if (server == null) {
            executor = null;
            return;
        }
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** True when this instance owns the listening socket (false when another class loader's copy does). */
    public boolean isServing() {
        return server != null;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
        }
    }

    // ---------------------------------------------------------------- TLS

    /**
     * Makes a self-signed certificate for localhost with keytool into the temp dir's
     * stubserver-tls (kept for later starts, so another JVM already serving the port is trusted
     * too; -Dstubserver.tls.dir picks another dir), and makes this JVM trust it:
     * javax.net.ssl.trustStore (read by OkHttp's default trust manager) and the default
     * SSLContext / HttpsURLConnection socket factory (used by HttpURLConnection).
     */
    private static SSLContext setUpTls() throws Exception {
        String existing = System.getProperty("stubserver.tls.dir");
        Path dir = existing != null ? Paths.get(existing) : Paths.get(System.getProperty("java.io.tmpdir"), "stubserver-tls");
        if (!usable(dir)) {
            Files.createDirectories(dir);
            Files.deleteIfExists(dir.resolve("server.p12"));
            Path serverStore = dir.resolve("server.p12");
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "localhost", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
                    "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-keystore", serverStore.toString(),
                    "-storetype", "PKCS12", "-storepass", STORE_PASS, "-keypass", STORE_PASS)
                    .redirectErrorStream(true).start();
            String out = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
            Certificate cert = load(serverStore).getCertificate("localhost");

            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            Path cacerts = Paths.get(System.getProperty("java.home"), "lib", "security", "cacerts");
            if (Files.exists(cacerts)) {
                KeyStore ca = KeyStore.getInstance(KeyStore.getDefaultType());
                try (InputStream in = Files.newInputStream(cacerts)) {
                    ca.load(in, STORE_PASS.toCharArray());
                }
                for (Enumeration<String> e = ca.aliases(); e.hasMoreElements(); ) {
                    String alias = e.nextElement();
                    if (ca.isCertificateEntry(alias)) trust.setCertificateEntry(alias, ca.getCertificate(alias));
                }
            }
            trust.setCertificateEntry("stubserver-localhost", cert);
            try (OutputStream o = Files.newOutputStream(dir.resolve("truststore.p12"))) {
                trust.store(o, STORE_PASS.toCharArray());
            }
            String pem = "-----BEGIN CERTIFICATE-----\n"
                    + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(cert.getEncoded())
                    + "\n-----END CERTIFICATE-----\n";
            Files.write(dir.resolve("localhost.pem"), pem.getBytes(StandardCharsets.US_ASCII));
        }
        System.setProperty("stubserver.tls.dir", dir.toString());
        Path trustStore = dir.resolve("truststore.p12");
        System.setProperty("javax.net.ssl.trustStore", trustStore.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(load(trustStore));
        SSLContext client = SSLContext.getInstance("TLS", "SunJSSE");
        client.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(client);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());

        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(load(dir.resolve("server.p12")), STORE_PASS.toCharArray());
        SSLContext serverContext = SSLContext.getInstance("TLS", "SunJSSE");
        serverContext.init(kmf.getKeyManagers(), null, null);
        return serverContext;
    }

    /** True when the directory holds a key and trust store made by an earlier start (this or another JVM). */
    private static boolean usable(Path dir) {
        try {
            return load(dir.resolve("server.p12")).getCertificate("localhost") != null
                    && load(dir.resolve("truststore.p12")).getCertificate("stubserver-localhost") != null
                    && Files.exists(dir.resolve("localhost.pem"));
        } catch (Exception e) {
            return false;
        }
    }

    private static KeyStore load(Path p12) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(p12)) {
            ks.load(in, STORE_PASS.toCharArray());
        }
        return ks;
    }

    private static boolean answers(int port) {
        try {
            HttpsURLConnection c = (HttpsURLConnection) new URL("https://localhost:" + port + "/otp").openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            return c.getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        }
    }

    private static Path findDataDir() throws IOException {
        String prop = System.getProperty("stubserver.data");
        if (prop != null) return Paths.get(prop);
        for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
            Path candidate = d.toPath().resolve("stubs/server/data");
            if (Files.isDirectory(candidate)) return candidate;
            candidate = d.toPath().resolve("main/stubs/server/data");
            if (Files.isDirectory(candidate)) return candidate;
        }
        throw new IOException("stubs/server/data not found above " + System.getProperty("user.dir")
                + " (set -Dstubserver.data=...)");
    }

    JsonElement data(String file) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(dataDir.resolve(file)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read data file " + file, e);
        }
    }

    String dataText(String file) {
        try {
            return new String(Files.readAllBytes(dataDir.resolve(file)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read data file " + file, e);
        }
    }

    long dataModified(String file) {
        try {
            return Files.getLastModifiedTime(dataDir.resolve(file)).toMillis();
        } catch (IOException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- routing and HTTP

    interface Handler {
        Resp handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String regex, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.handler = handler;
        }
    }

    /** Registers a handler; the regex is matched against the whole decoded path without a trailing "/". */
    void on(String method, String regex, Handler handler) {
        routes.add(new Route(method, regex, handler));
    }

    private void handle(HttpExchange ex) {
        long t0 = System.nanoTime();
        Resp resp;
        try {
            Req req = new Req(ex);
            resp = dispatch(req);
        } catch (ApiError e) {
            resp = Resp.json(e.status, e.body());
        } catch (Exception e) {
            e.printStackTrace();
            resp = Resp.json(500, new ApiError(500, "server_error", "Internal error: " + e).body());
        }
        try {
            Headers h = ex.getResponseHeaders();
            h.set("Content-Type", resp.type);
            h.set("Cache-Control", "no-store");
            for (Map.Entry<String, String> e : resp.headers.entrySet()) h.set(e.getKey(), e.getValue());
            ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
            if (resp.body.length > 0) {
                try (OutputStream o = ex.getResponseBody()) {
                    o.write(resp.body);
                }
            }
        } catch (IOException ignored) {
            // the client went away
        } finally {
            ex.close();
        }
        System.err.println("stubserver " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + resp.status
                + " (" + (System.nanoTime() - t0) / 1000000 + " ms)");
    }

    private Resp dispatch(Req req) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(req.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(req.method)) continue;
            req.groups = new String[m.groupCount()];
            for (int i = 0; i < req.groups.length; i++) req.groups[i] = m.group(i + 1);
            synchronized (this) {
                return route.handler.handle(req);
            }
        }
        if (pathKnown) throw new ApiError(405, "method_not_allowed", req.method + " is not allowed on " + req.path);
        throw new ApiError(404, "not_found", "No endpoint for " + req.method + " " + req.path);
    }

    static final class Req {
        final String method;
        final String path;
        final Map<String, String> query;
        final Headers headers;
        final String body;
        String[] groups = new String[0];
        private Map<String, String> form;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase();
            String p = ex.getRequestURI().getPath();
            while (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
            path = p;
            query = parseForm(ex.getRequestURI().getRawQuery());
            headers = ex.getRequestHeaders();
            body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        }

        String group(int i) {
            return groups[i - 1];
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        /** A query parameter, else a form field of the body. */
        String param(String name) {
            String v = query.get(name);
            if (v == null) v = form().get(name);
            return v;
        }

        Map<String, String> form() {
            if (form == null) form = body.trim().startsWith("{") || body.trim().startsWith("[")
                    ? new LinkedHashMap<String, String>() : parseForm(body);
            return form;
        }

        JsonElement json() {
            try {
                JsonElement e = JsonParser.parseString(body);
                if (e == null || e.isJsonNull()) throw new ApiError(400, "invalid_request", "A JSON body is required");
                return e;
            } catch (RuntimeException e) {
                if (e instanceof ApiError) throw e;
                throw new ApiError(400, "invalid_request", "The body is not valid JSON");
            }
        }

        JsonObject jsonObject() {
            JsonElement e = json();
            if (!e.isJsonObject()) throw new ApiError(400, "invalid_request", "A JSON object is required");
            return e.getAsJsonObject();
        }

        /** The token of an "Authorization: bearer ..." header, or null. */
        String bearer() {
            String a = header("Authorization");
            if (a == null) return null;
            a = a.trim();
            return a.regionMatches(true, 0, "bearer ", 0, 7) ? a.substring(7).trim() : null;
        }
    }

    static final class Resp {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<String, String>();

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Resp json(int status, JsonElement e) {
            return new Resp(status, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }

        static Resp ok(JsonElement e) {
            return json(200, e);
        }

        static Resp html(int status, String html) {
            return new Resp(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An error answer: the JSON carries both the app's BaseResponse and OAuth ErrorResponse fields. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }

        JsonObject body() {
            return obj("message", getMessage(), "status", "FAILURE", "success", false,
                    "error", code, "error_description", getMessage());
        }
    }

    static ApiError bad(String message) {
        return new ApiError(400, "invalid_request", message);
    }

    static ApiError notFound(String message) {
        return new ApiError(404, "not_found", message);
    }

    // ---------------------------------------------------------------- helpers

    /** A JSON object from name/value pairs (String, Number, Boolean, JsonElement or null). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    static JsonArray arr(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    /** The envelope most API answers use: message, result, status "SUCCESS", success true. */
    static JsonObject envelope(String message, Object result) {
        return obj("message", message, "result", result, "status", "SUCCESS", "success", true);
    }

    static JsonObject done(String message) {
        return obj("message", message, "status", "SUCCESS", "success", true);
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static double num(JsonObject o, String name, double fallback) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) return fallback;
        try {
            return e.getAsDouble();
        } catch (RuntimeException x) {
            throw bad("'" + name + "' must be a number");
        }
    }

    static double round2(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(decode(k), decode(v));
        }
        return m;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static String html(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
