/*
 * Every linked file gets these same generated bytes instead of stored audio, so downloads of
 * different songs are identical and each one is 48 × 1024 = 49152 bytes long.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's web service, which can't be had here: a small REST server on localhost
 * that keeps songs and users from a data file (stubs/backend/songs.json) in memory.
 * GET /1/classes/Song (limit, skip, order, where), PUT /1/classes/Song/{id} (Increment),
 * POST /1/functions/topMonth and /1/functions/updateScore, and GET /files/{name} for the songs'
 * audio. Every API request must carry the data file's two headers.
 */
public class BackendServer {
    private final HttpServer server;
    private final String base;
    private JSONObject headers;
    private List<JSONObject> songs;
    private Map<String, JSONObject> users;
    /** Each API request as "METHOD path?query", in arrival order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public BackendServer(int port, JSONObject data) throws IOException, JSONException {
        base = "http://localhost:" + port + "/";
        load(data);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, ("{\"error\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
    }

    public static JSONObject readData(String path) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    /** Replaces the songs, users and expected headers with those of data. */
    public synchronized void load(JSONObject data) throws JSONException {
        headers = data.getJSONObject("headers");
        songs = new ArrayList<JSONObject>();
        JSONArray list = data.getJSONArray("songs");
        for (int i = 0; i < list.length(); i++) songs.add(list.getJSONObject(i));
        users = new HashMap<String, JSONObject>();
        JSONArray people = data.optJSONArray("users");
        for (int i = 0; people != null && i < people.length(); i++) {
            users.put(people.getJSONObject(i).getString("objectId"), people.getJSONObject(i));
        }
        requests.clear();
    }

    public synchronized JSONObject song(String objectId) {
        for (JSONObject song : songs) if (song.optString("objectId").equals(objectId)) return song;
        return null;
    }

    public synchronized JSONObject user(String objectId) {
        return users.get(objectId);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (path.startsWith("/files/")) {
            sendFile(exchange, path.substring(1));
            return;
        }
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(method + " " + path + (query == null ? "" : "?" + URLDecoder.decode(query, "UTF-8")));
        Iterator<String> names = headers.keys();
        while (names.hasNext()) {
            String name = names.next();
            if (!headers.getString(name).equals(exchange.getRequestHeaders().getFirst(name))) {
                send(exchange, 401, "{\"error\":\"unauthorized\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        JSONObject answer;
        if (method.equals("GET") && path.equals("/1/classes/Song")) {
            answer = new JSONObject().put("results", findSongs(parseQuery(query)));
        } else if (method.equals("PUT") && path.startsWith("/1/classes/Song/")) {
            answer = increment(song(path.substring("/1/classes/Song/".length())), readBody(exchange));
        } else if (method.equals("POST") && path.equals("/1/functions/topMonth")) {
            answer = new JSONObject().put("result", topMonth(readBody(exchange)));
        } else if (method.equals("POST") && path.equals("/1/functions/updateScore")) {
            answer = new JSONObject().put("result", updateScore(readBody(exchange)));
        } else {
            answer = null;
        }
        if (answer == null) {
            send(exchange, 404, "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONArray findSongs(Map<String, String> query) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        // A where key matches only when its value's text equals the song's field text. A
        // constraint object such as {"$in":[...]} is compared as its JSON text and so matches
        // nothing. The Parse REST query language, unlike this, evaluates such operators.
        JSONObject where = query.containsKey("where") ? new JSONObject(query.get("where")) : new JSONObject();
        for (JSONObject song : songs) {
            boolean matches = true;
            Iterator<String> keys = where.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                matches &= String.valueOf(where.get(key)).equals(String.valueOf(song.opt(key)));
            }
            if (matches) found.add(song);
        }
        String order = query.containsKey("order") ? query.get("order") : "createdAt";
        // Only one sort key is honoured. "-total_play" sorts by total_play, descending.
        // "score,-name" loses every dash and sorts ascending by a field named "score,name", which
        // no song has. Parse REST, unlike this, orders by each comma-separated key in turn.
        sort(found, order.replace("-", ""), order.startsWith("-"));
        int skip = Integer.parseInt(query.containsKey("skip") ? query.get("skip") : "0");
        int limit = Integer.parseInt(query.containsKey("limit") ? query.get("limit") : "100");
        JSONArray page = new JSONArray();
        for (int i = skip; i < found.size() && i < skip + limit; i++) page.put(withLinks(found.get(i)));
        return page;
    }

    private JSONObject increment(JSONObject song, JSONObject body) throws JSONException {
        if (song == null) return null;
        JSONObject answer = new JSONObject();
        Iterator<String> keys = body.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject op = body.getJSONObject(key);
            if (op.getString("__op").equals("Increment")) {
                song.put(key, song.optInt(key) + op.getInt("amount"));
                answer.put(key, song.getInt(key));
            }
        }
        return answer;
    }

    private JSONArray topMonth(JSONObject body) throws JSONException {
        // Dates are compared as instants; a date that doesn't exist (February 30th) is refused.
        Instant start = Instant.parse(body.getString("start"));
        Instant end = Instant.parse(body.getString("end"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject song : songs) {
            Instant created = Instant.parse(song.optString("createdAt"));
            if (!created.isBefore(start) && !created.isAfter(end)) found.add(song);
        }
        sort(found, "total_play", true);
        JSONArray result = new JSONArray();
        for (JSONObject song : found) result.put(withLinks(song));
        return result;
    }

    private JSONObject updateScore(JSONObject body) throws JSONException {
        String userId = body.getString("userId");
        JSONObject user = users.get(userId);
        if (user == null) {
            user = new JSONObject().put("objectId", userId).put("userId", userId).put("level", 1);
            users.put(userId, user);
        }
        user.put("totalScore", user.optInt("totalScore") + Integer.parseInt(body.getString("score")));
        user.put("totalDownloaded", Integer.parseInt(body.getString("totalDownloaded")));
        return user;
    }

    private static void sort(List<JSONObject> list, final String key, final boolean descending) {
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                Object x = a.opt(key);
                Object y = b.opt(key);
                int result = x instanceof Number && y instanceof Number
                        ? Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue())
                        : String.valueOf(x).compareTo(String.valueOf(y));
                return descending ? -result : result;
            }
        });
    }

    /** A copy of the song whose file links are full URLs on this server. */
    private JSONObject withLinks(JSONObject song) throws JSONException {
        JSONObject copy = new JSONObject(song.toString());
        for (String key : new String[]{"link_play", "link_download"}) {
            String link = copy.optString(key);
            if (!link.isEmpty() && !link.startsWith("http")) copy.put(key, base + link);
        }
        return copy;
    }

    /** Serves a song's audio file: a short silent MPEG frame sequence for each linked file. */
    private void sendFile(HttpExchange exchange, String link) throws IOException {
        for (JSONObject song : songs) {
            if (link.equals(song.optString("link_play")) || link.equals(song.optString("link_download"))) {
                byte[] audio = new byte[48 * 1024];
                for (int i = 0; i < audio.length; i += 417) {
                    audio[i] = (byte) 0xFF;
                    audio[i + 1] = (byte) 0xFB;
                    audio[i + 2] = (byte) 0x90;
                }
                send(exchange, 200, audio);
                return;
            }
        }
        send(exchange, 404, new byte[0]);
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> values = new HashMap<String, String>();
        if (query == null) return values;
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static JSONObject readBody(HttpExchange exchange) throws IOException, JSONException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        }
        return new JSONObject(body.toString("UTF-8"));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", status == 200 && body.length > 0 && body[0] == '{'
                ? "application/json" : "application/octet-stream");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
