/*
 * Stand-in for the shop's own server (R.string.endpoint and R.string.helpclient), for runs on
 * this machine: a small working replacement on the JDK's HTTP server at 127.0.0.1:8765.
 * It answers the paths the app posts to from what was posted and from what it holds; the
 * seed data lies beside it in seed-*.json, the images that the data names (api/gambar/NAME.png)
 * in gambar/. The routes of each part of the app are in the *Routes classes of this folder.
 */
package localshop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopServer {

    public static final int PORT = 8765;

    /** Answers one posted form with the reply body. */
    public interface Route {
        String handle(Map<String, String> form) throws Exception;
    }

    /** All data the server holds: the seed files merged, changed by the requests. */
    public final JSONObject data = new JSONObject();
    /** Each request as path and form, in order. */
    public final List<Map.Entry<String, Map<String, String>>> requests = new ArrayList<>();

    private final Map<String, Route> routes = new HashMap<>();
    private final File folder;
    private HttpServer server;

    public ShopServer() throws Exception {
        folder = new File(System.getProperty("localshop.dir", "stubs/localshop"));
        File[] seeds = folder.listFiles((dir, name) -> name.startsWith("seed") && name.endsWith(".json"));
        if (seeds != null) {
            Arrays.sort(seeds);
            for (File seed : seeds) {
                JSONObject part = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
                for (String key : iterable(part)) {
                    data.put(key, part.get(key));
                }
            }
        }
        AuthRoutes.register(this);
        DashboardRoutes.register(this);
        HomeRoutes.register(this);
        WebRoutes.register(this);
        TransaksiRoutes.register(this);
    }

    /** Registers a route for a path below the endpoint, such as "auth/login.php". */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public static ShopServer start() throws Exception {
        ShopServer shop = new ShopServer();
        shop.server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        shop.server.createContext("/", shop::serve);
        shop.server.start();
        return shop;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/(api|help)/", "");
        Map<String, String> form = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), form);
        try (InputStream in = exchange.getRequestBody()) {
            parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), form);
        }
        int status = 200;
        String reply;
        File image = new File(folder, path);
        if (path.matches("gambar/[^/]+\\.png") && image.isFile()) {
            synchronized (this) {
                requests.add(new java.util.AbstractMap.SimpleEntry<>(path, form));
            }
            send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
            return;
        }
        synchronized (this) {
            requests.add(new java.util.AbstractMap.SimpleEntry<>(path, form));
            Route route = routes.get(path);
            if (route == null) {
                status = 404;
                reply = "not_found";
            } else {
                try {
                    reply = route.handle(form);
                } catch (Exception e) {
                    status = 500;
                    reply = "error " + e;
                }
            }
        }
        send(exchange, status, "text/html; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The paths requested so far, in order. */
    public synchronized List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> request : requests) {
            paths.add(request.getKey());
        }
        return paths;
    }

    /** The account with this id_user and token, or null when they don't match. */
    public JSONObject user(Map<String, String> form) {
        JSONObject account = account("id_user", form.get("id_user"));
        if (account == null || !account.optString("token").equals(form.get("token"))) {
            return null;
        }
        return account;
    }

    /** The first account whose field has this value, or null. */
    public JSONObject account(String field, String value) {
        JSONArray accounts = data.optJSONArray("accounts");
        for (int i = 0; accounts != null && i < accounts.length(); i++) {
            JSONObject account = accounts.optJSONObject(i);
            if (value != null && value.equals(account.optString(field))) {
                return account;
            }
        }
        return null;
    }

    public static Iterable<String> iterable(JSONObject object) {
        List<String> keys = new ArrayList<>();
        object.keys().forEachRemaining(keys::add);
        return keys;
    }
}
