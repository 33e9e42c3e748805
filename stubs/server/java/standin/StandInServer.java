/*
 * Stand-in for the app's remote servers (the tier server, the CDN feeds and zips, the template
 * catalogue, the meme feeds, the image search and the purchase-report server), which can't be
 * had here. It serves the files under stubs/server/data by their path, over HTTPS with a
 * certificate made for the run (or plain HTTP), and answers the few requests that are not files
 * through the handlers added to it. Tests start it on a free local port and point the app's
 * base-URL setting at it; `main` starts it for a manual run.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StandInServer {
    /** The folder whose files are served, by their path below it. */
    public static final File DATA = new File(System.getProperty("standin.data", "stubs/server/data"));
    private static final char[] PASSWORD = "standin".toCharArray();

    private final HttpServer server;
    private final String baseUrl;
    /** Every request seen, as "METHOD /path?query". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Bodies of the POST requests, in order. */
    public final List<String> posted = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, HttpHandler> handlers = new LinkedHashMap<>();

    private StandInServer(HttpServer server, String scheme) {
        this.server = server;
        this.baseUrl = scheme + "://localhost:" + server.getAddress().getPort();
        handlers.put("/adserver/api/2/firsttimeuser", new TierHandler());
        handlers.put("/adserver/api/2/inapppurcase", new PurchaseReportHandler());
        handlers.put("/search/photos", new PhotoSearchHandler());
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts plain HTTP on a free port of this machine. */
    public static StandInServer startHttp() throws IOException {
        return new StandInServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0), "http");
    }

    /**
     * Starts HTTPS on a free port of this machine, with a certificate made for this run, and makes
     * this JVM trust that certificate.
     */
    public static StandInServer startHttps() throws Exception {
        return startHttps(0);
    }

    public static StandInServer startHttps(int port) throws Exception {
        SSLContext ssl = sslContext();
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        SSLContext.setDefault(ssl);
        // Clients that build their own TLS context from the JVM's default trust store (Apache
        // HttpClient) trust the run's certificate too.
        System.setProperty("javax.net.ssl.trustStore", new File("target/standin/localhost.p12").getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        return new StandInServer(https, "https");
    }

    /** A key pair for localhost made by keytool once per build, trusted by the same context. */
    private static SSLContext sslContext() throws Exception {
        File store = new File("target/standin/localhost.p12");
        synchronized (StandInServer.class) {
            if (!store.exists()) {
                store.getParentFile().mkdirs();
                String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
                Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "localhost", "-keyalg", "RSA",
                        "-keysize", "2048", "-validity", "30", "-dname", "CN=localhost",
                        "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                        "-keystore", store.getPath(), "-storepass", "standin", "-keypass", "standin")
                        .redirectErrorStream(true).start();
                p.getInputStream().readAllBytes();
                if (p.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return ssl;
    }

    public String url() {
        return baseUrl;
    }

    /** Answers requests to path (no query) with handler instead of a file. */
    public StandInServer handle(String path, HttpHandler handler) {
        handlers.put(path, handler);
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                posted.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            HttpHandler handler = handlers.get(path);
            if (handler != null) {
                handler.handle(exchange);
                return;
            }
            File file = new File(DATA, path).getCanonicalFile();
            if (!file.getPath().startsWith(DATA.getCanonicalPath()) || !file.isFile()) {
                send(exchange, 404, "text/plain", "not found: " + path);
                return;
            }
            sendBytes(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
        } finally {
            exchange.close();
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) return "application/json";
        // Photos (.png, .jpg) go out as application/octet-stream. On Android, URLConnection's
        // getContent() of an image answer is its InputStream, which UnsplashSearchFragment casts
        // it to; the JVM under Robolectric turns image/* answers into an image source instead.
        // It has no content handler for this type, so getContent() hands back the stream here
        // too. The app's other readers decode the bytes whatever the type.
        if (name.endsWith(".svg")) return "image/svg+xml";
        if (name.endsWith(".zip")) return "application/zip";
        return "application/octet-stream";
    }

    public static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        sendBytes(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query's parameters, decoded; a name given twice keeps its last value. */
    public static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /**
     * The first-time-user call: the client's country comes from data/tier/clients.json (address to
     * country), and its tier from data/tier/tiers.json (country to tier); unknown ones get "default".
     */
    private static class TierHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            if (!query(exchange).containsKey("app")) {
                send(exchange, 400, "application/json", "{\"error\":\"app is required\"}");
                return;
            }
            String address = exchange.getRemoteAddress().getAddress().getHostAddress();
            String country = lookup("tier/clients.json", address);
            String tier = lookup("tier/tiers.json", country == null ? "default" : country);
            if (tier == null) {
                tier = lookup("tier/tiers.json", "default");
            }
            send(exchange, 200, "application/json", "{\"tier\":\"" + tier + "\",\"country\":\""
                    + (country == null ? "" : country) + "\"}");
        }
    }

    /** The purchase report: the body must be a JSON object; its RESULT is echoed back. */
    private class PurchaseReportHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String body = posted.isEmpty() ? "" : posted.get(posted.size() - 1);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"RESULT\"\\s*:\\s*\"(\\w+)\"").matcher(body);
            if (!body.trim().startsWith("{") || !m.find()) {
                send(exchange, 400, "application/json", "{\"status\":\"rejected\"}");
                return;
            }
            send(exchange, 200, "application/json", "{\"status\":\"recorded\",\"result\":\"" + m.group(1) + "\"}");
        }
    }

    /**
     * The image search: the photos of data/search/photos.json whose description holds every word
     * of the query, in the search API's {total, results} form; a request without client_id is
     * refused as the real API refuses it.
     */
    private static class PhotoSearchHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> params = query(exchange);
            if (params.get("client_id") == null || params.get("client_id").isEmpty()) {
                send(exchange, 401, "application/json", "{\"errors\":[\"OAuth error: The access token is invalid\"]}");
                return;
            }
            String[] words = params.getOrDefault("query", "").toLowerCase().trim().split("\\s+");
            com.google.gson.JsonArray all = com.google.gson.JsonParser.parseString(new String(Files.readAllBytes(
                    new File(DATA, "search/photos.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("results");
            com.google.gson.JsonArray found = new com.google.gson.JsonArray();
            for (com.google.gson.JsonElement photo : all) {
                String description = photo.getAsJsonObject().get("description").getAsString().toLowerCase();
                boolean matches = !words[0].isEmpty();
                for (String word : words) {
                    matches &= description.contains(word);
                }
                if (matches) {
                    found.add(photo);
                }
            }
            com.google.gson.JsonObject body = new com.google.gson.JsonObject();
            body.addProperty("total", found.size());
            body.add("results", found);
            send(exchange, 200, "application/json", body.toString());
        }
    }

    /** The string value of key in a flat JSON object file under data/, or null. */
    static String lookup(String file, String key) throws IOException {
        String json = new String(Files.readAllBytes(new File(DATA, file).toPath()), StandardCharsets.UTF_8);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + java.util.regex.Pattern.quote(key)
                + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    /** Serves data/ on the given port (default 8443, the app's default base URL) until stopped. */
    public static void main(String[] args) throws Exception {
        StandInServer s = startHttps(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("stand-in server at " + s.url());
    }
}
