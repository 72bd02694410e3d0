/*
 * Stand-in for the app's remote API and the ad network's server, which can't be had here: one small
 * HTTP server on this machine that answers from the data files in stubs/server/data and records
 * what it receives. Tests start it in-process; `java stubserver.StubServer [port]` runs it alone.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class StubServer {
    public static final int PORT = 8099;
    private static final File DATA = new File(System.getProperty("stubs.dir", "stubs"), "server/data");
    // One server per JVM: Robolectric loads this class again in each of its sandboxes, so the
    // server and what it received are kept in the system properties, which all sandboxes share.
    @SuppressWarnings("unchecked")
    private static final List<String> RECEIVED = (List<String>) System.getProperties()
            .computeIfAbsent("stubserver.received", k -> Collections.synchronizedList(new ArrayList<>()));

    private StubServer() {
    }

    public static void start() throws IOException {
        start(PORT);
    }

    public static void start(int port) throws IOException {
        synchronized (System.getProperties()) {
            if (server() != null) return;
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", StubServer::handle);
            server.start();
            System.getProperties().put("stubserver.server", server);
        }
    }

    public static void stop() {
        synchronized (System.getProperties()) {
            if (server() != null) server().stop(0);
            System.getProperties().remove("stubserver.server");
        }
    }

    private static HttpServer server() {
        return (HttpServer) System.getProperties().get("stubserver.server");
    }

    /** "GET /path?query" or "POST /path BODY", in the order received. */
    public static List<String> received() {
        synchronized (RECEIVED) {
            return new ArrayList<>(RECEIVED);
        }
    }

    public static void clear() {
        RECEIVED.clear();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            RECEIVED.add(ex.getRequestMethod() + " " + ex.getRequestURI() + (body.isEmpty() ? "" : " " + body));
            Map<String, String> params = params(query);
            if (path.equals("/api/mac2vendor")) {
                String vendor = vendor(params.get("mac"));
                if (vendor == null) send(ex, 404, "{}");
                else send(ex, 200, new Gson().toJson(Collections.singletonMap("comment", vendor)));
            } else if (path.equals("/api/category")) {
                sendFile(ex, new File(DATA, "category.json"));
            } else if (path.equals("/api/news")) {
                sendNews(ex, params.get("alias"));
            } else if (path.equals("/api/speedtest")) {
                sendBytes(ex, 200, new byte[512 * 1024], "application/octet-stream");
            } else if (path.equals("/ad/config")) {
                sendFile(ex, new File(DATA, "ad/config-" + params.get("type") + ".json"));
            } else if (path.equals("/ad/log") || path.startsWith("/ad/track/")) {
                send(ex, 200, "{\"code\":0}");
            } else if (path.startsWith("/ad/") && !path.contains("..")) {
                sendFile(ex, new File(DATA, path.substring(1)));
            } else {
                send(ex, 404, "{}");
            }
        } finally {
            ex.close();
        }
    }

    /** Looks the vendor up by the MAC's first three bytes (its OUI) in oui.txt. */
    private static String vendor(String mac) throws IOException {
        if (mac == null) return null;
        String oui = mac.replaceAll("[^0-9A-Fa-f]", "").toUpperCase(Locale.US);
        if (oui.length() < 6) return null;
        for (String line : Files.readAllLines(new File(DATA, "oui.txt").toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith(oui.substring(0, 6) + " ")) return line.substring(7).trim();
        }
        return null;
    }

    private static void sendNews(HttpExchange ex, String alias) throws IOException {
        String json = new String(Files.readAllBytes(new File(DATA, "news.json").toPath()), StandardCharsets.UTF_8);
        Map<String, List<String>> all = new Gson().fromJson(json, new TypeToken<Map<String, List<String>>>() {
        }.getType());
        List<String> titles = all.get(alias);
        if (titles == null) {
            send(ex, 404, "{}");
            return;
        }
        List<Map<String, String>> news = new ArrayList<>();
        for (String title : titles) news.add(Collections.singletonMap("title", title));
        Map<String, Object> data = new HashMap<>();
        data.put("news", news);
        send(ex, 200, new Gson().toJson(Collections.singletonMap("data", data)));
    }

    private static void sendFile(HttpExchange ex, File file) throws IOException {
        if (!file.isFile()) {
            send(ex, 404, "{}");
            return;
        }
        String name = file.getName();
        byte[] bytes = Files.readAllBytes(file.toPath());
        if (name.endsWith(".json") || name.endsWith(".html") || name.endsWith(".js")) {
            String base = "http://127.0.0.1:" + ex.getLocalAddress().getPort();
            String text = new String(bytes, StandardCharsets.UTF_8).replace("{base}", base);
            sendBytes(ex, 200, text.getBytes(StandardCharsets.UTF_8),
                    name.endsWith(".json") ? "application/json" : "text/html; charset=utf-8");
        } else {
            sendBytes(ex, 200, bytes, "application/octet-stream");
        }
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        sendBytes(ex, code, json.getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static void sendBytes(HttpExchange ex, int code, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query == null) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("stand-in server on http://127.0.0.1:" + server().getAddress().getPort());
    }
}
