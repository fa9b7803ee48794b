/*
 * Serves VK's API over HTTPS from local files: friends.getByPhones is answered from a JSON list of
 * users, photos come from a folder, and start runs only once per JVM.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stand-in for VK's API server (https://api.vk.com), for the tests and the start example.
 * It listens on 127.0.0.1:443; clients reach it through the JVM settings
 * -Djdk.net.hosts.file=stubs/hosts (api.vk.com is 127.0.0.1) and the trust store stubs/vk.p12,
 * which is also the server's key store. It answers friends.getByPhones from stubs/vk_users.json
 * and serves the users' photos from stubs/photos/. Paths are relative to the project root.
 */
public final class VkServer {
    /** Starts the server, once per JVM (the flag is a system property, shared by all class loaders). */
    public static synchronized void start() {
        if (System.getProperty("stubs.VkServer") != null) {
            return;
        }
        try {
            char[] password = "stubpass".toCharArray();
            KeyStore keys = KeyStore.getInstance(new File("stubs/vk.p12"), password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/method/", VkServer::method);
            server.createContext("/photos/", VkServer::photo);
            // The dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty("stubs.VkServer", "started");
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the VK stub server", e);
        }
    }

    private static void method(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        try {
            byte[] body = answer(ex.getRequestURI().getPath(), params).toString().getBytes(StandardCharsets.UTF_8);
            send(ex, 200, "application/json; charset=utf-8", body);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject answer(String path, Map<String, String> params) throws IOException, JSONException {
        // Only friends.getByPhones is answered, and any non-empty access_token is accepted, unlike
        // VK, which checks the token and serves many methods.
        if (!path.equals("/method/friends.getByPhones")) {
            return error(3, "Unknown method passed");
        } else if (params.getOrDefault("access_token", "").isEmpty()) {
            return error(5, "User authorization failed: no access_token passed.");
        }
        JSONArray data = new JSONArray(Files.readString(Paths.get("stubs/vk_users.json")));
        boolean photo = params.getOrDefault("fields", "").contains("photo_100");
        JSONArray users = new JSONArray();
        Set<String> seen = new HashSet<>();
        for (String asked : params.getOrDefault("phones", "").split(",")) {
            String number = digits(asked);
            if (number.isEmpty() || !seen.add(number)) {
                continue;
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject user = data.getJSONObject(i);
                if (digits(user.getString("phone")).equals(number)) {
                    JSONObject found = new JSONObject().put("id", user.getLong("id"))
                            .put("first_name", user.getString("first_name"))
                            .put("last_name", user.getString("last_name")).put("phone", asked.trim());
                    users.put(photo && user.has("photo_100") ? found.put("photo_100", user.getString("photo_100")) : found);
                }
            }
        }
        return new JSONObject().put("response", users);
    }

    private static void photo(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/photos/".length());
        Path file = Paths.get("stubs/photos", name);
        if (name.contains("/") || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "image/png", Files.readAllBytes(file));
        }
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("error_code", code).put("error_msg", message));
    }

    /** Digits only; a Russian number written with the trunk prefix 8 counts as +7. */
    private static String digits(String phone) {
        String d = phone.replaceAll("\\D", "");
        return d.length() == 11 && d.startsWith("8") ? "7" + d.substring(1) : d;
    }

    private static void parse(String query, Map<String, String> params) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
