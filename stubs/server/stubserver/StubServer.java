// Stub server: a small stand-in for the app's backend (country, config, singers, songs, search,
// notify), for the YouTube Data API v3 search and for the video formats the extractor stand-in
// asks for. Plain com.sun.net.httpserver on 127.0.0.1; data from stubs/server/data.json.
// Started in-process by tests and by the start command.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {

    static final int PAGE_SIZE = 10;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Paths with queries of the requests served, newest last. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Params c, v, token, status of each notify call, newest last. */
    public final List<Map<String, String>> notifications = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Last status sent for each token. */
    public final Map<String, String> tokens = Collections.synchronizedMap(new HashMap<String, String>());

    private final JsonObject data;
    private final HttpServer server;
    private final ExecutorService executor;
    private byte[] png;

    private StubServer() throws IOException {
        String text = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
    }

    public static StubServer start() {
        try {
            StubServer s = new StubServer();
            s.server.start();
            System.setProperty("getSufiLinkk", s.url("/"));
            System.setProperty("getSingersPagee", "singers?page=");
            System.setProperty("getSongsPage", "songs?page=");
            System.setProperty("getSearchUrl", "search?page=");
            System.setProperty("getNotifyUrl", s.url("/notify?"));
            System.setProperty("CountryCodeurl", s.url("/country"));
            System.setProperty("popupurl", s.url("/config"));
            System.setProperty("getyKey", "stubkey");
            System.setProperty("getFiled", "items(id/videoId,snippet/title,snippet/thumbnails/default/url)");
            System.setProperty("admob", "Ojo6bm9uZQ==");
            System.setProperty("youtube.api.url", s.url("/youtube/v3/"));
            System.setProperty("youtube.formats.url", s.url("/formats"));
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Data paths ("/media/x.mp3") become URLs of this server; anything else stays. */
    String abs(String path) {
        return path.startsWith("/") ? url(path) : path;
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            requests.add(path + (query == null ? "" : "?" + query));
            Map<String, String> params = new HashMap<String, String>();
            parse(query, params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (type != null && type.startsWith("application/x-www-form-urlencoded") && body.length > 0) {
                parse(new String(body, StandardCharsets.UTF_8), params);
            }

            if (path.equals("/country")) {
                JsonObject countries = data.getAsJsonObject("countries");
                String ip = ex.getRemoteAddress().getAddress().getHostAddress();
                JsonElement code = countries.has(ip) ? countries.get(ip) : countries.get("default");
                JsonObject o = new JsonObject();
                o.add("countryCode", code);
                json(ex, 200, o);
            } else if (path.equals("/config")) {
                JsonObject o = new JsonObject();
                o.add("result", data.getAsJsonObject("config"));
                json(ex, 200, o);
            } else if (path.equals("/singers")) {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonElement e : data.getAsJsonArray("artists")) {
                    JsonObject a = e.getAsJsonObject();
                    JsonObject row = new JsonObject();
                    row.addProperty("name", a.get("name").getAsString());
                    row.addProperty("id", a.get("id").getAsString());
                    row.addProperty("image", abs(a.get("image").getAsString()));
                    row.addProperty("total_songs", String.valueOf(a.getAsJsonArray("songs").size()));
                    list.add(row);
                }
                json(ex, 200, resultPage(list, params));
            } else if (path.equals("/songs")) {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonElement e : data.getAsJsonArray("artists")) {
                    JsonObject a = e.getAsJsonObject();
                    if (a.get("id").getAsString().equals(params.get("id"))) {
                        for (JsonElement s : a.getAsJsonArray("songs")) {
                            list.add(song(s.getAsJsonObject()));
                        }
                    }
                }
                json(ex, 200, resultPage(list, params));
            } else if (path.equals("/search")) {
                String keyword = params.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonElement e : data.getAsJsonArray("artists")) {
                    for (JsonElement s : e.getAsJsonObject().getAsJsonArray("songs")) {
                        if (s.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                            list.add(song(s.getAsJsonObject()));
                        }
                    }
                }
                json(ex, 200, resultPage(list, params));
            } else if (path.equals("/notify")) {
                Map<String, String> n = new HashMap<String, String>();
                for (String key : new String[]{"c", "v", "token", "status"}) {
                    n.put(key, params.getOrDefault(key, ""));
                }
                notifications.add(n);
                tokens.put(n.get("token"), n.get("status"));
                JsonObject messages = data.getAsJsonObject("notify_messages");
                JsonObject result = new JsonObject();
                result.addProperty("message", messages.has(n.get("status")) ? messages.get(n.get("status")).getAsString() : "");
                JsonObject o = new JsonObject();
                o.add("result", result);
                json(ex, 200, o);
            } else if (path.equals("/youtube/v3/search")) {
                List<String> words = new ArrayList<String>();
                // The search ignores the key and fields parameters, though the real YouTube Data
                // API rejects a request without a valid key. A video matches when its lowercased
                // title contains any one word of q, split on runs of characters that are neither
                // letters nor digits, so an empty q yields no items.
                for (String w : params.getOrDefault("q", "").toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
                    if (!w.isEmpty()) {
                        words.add(w);
                    }
                }
                // When maxResults is absent or not a number, up to 25 items come back, whereas the
                // real search defaults to 5 and allows at most 50; this stub applies no upper
                // limit.
                int max = number(params.get("maxResults"), 25);
                JsonArray items = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("videos")) {
                    JsonObject v = e.getAsJsonObject();
                    String title = v.get("title").getAsString();
                    boolean match = false;
                    for (String w : words) {
                        if (title.toLowerCase(Locale.ROOT).contains(w)) {
                            match = true;
                        }
                    }
                    if (match && items.size() < max) {
                        JsonObject id = new JsonObject();
                        id.addProperty("videoId", v.get("id").getAsString());
                        JsonObject def = new JsonObject();
                        def.addProperty("url", abs(v.get("thumb").getAsString()));
                        JsonObject thumbnails = new JsonObject();
                        thumbnails.add("default", def);
                        JsonObject snippet = new JsonObject();
                        snippet.addProperty("title", title);
                        snippet.add("thumbnails", thumbnails);
                        JsonObject item = new JsonObject();
                        item.add("id", id);
                        item.add("snippet", snippet);
                        items.add(item);
                    }
                }
                // The reply holds only items, each with id.videoId, snippet.title and
                // snippet.thumbnails.default.url. The real response also carries kind, etag,
                // pageInfo and nextPageToken, so no second page is ever offered here.
                JsonObject o = new JsonObject();
                o.add("items", items);
                json(ex, 200, o);
            } else if (path.equals("/formats")) {
                JsonObject video = null;
                for (JsonElement e : data.getAsJsonArray("videos")) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(params.get("v"))) {
                        video = e.getAsJsonObject();
                    }
                }
                if (video == null) {
                    send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String id = video.get("id").getAsString();
                JsonArray formats = new JsonArray();
                formats.add(format(18, url("/media/" + id + ".mp4"), "mp4", 360, 96));
                formats.add(format(140, url("/media/" + id + ".m4a"), "m4a", -1, 128));
                JsonObject o = new JsonObject();
                o.addProperty("title", video.get("title").getAsString());
                o.add("formats", formats);
                json(ex, 200, o);
            } else if (path.startsWith("/media/")) {
                if (path.endsWith(".png") || path.endsWith(".jpg")) {
                    send(ex, 200, "image/png", png());
                } else if (path.endsWith(".mp4")) {
                    send(ex, 200, "video/mp4", "ID3".getBytes(StandardCharsets.US_ASCII));
                } else if (path.endsWith(".m4a")) {
                    send(ex, 200, "audio/mp4", "ID3".getBytes(StandardCharsets.US_ASCII));
                } else {
                    send(ex, 200, "audio/mpeg", "ID3".getBytes(StandardCharsets.US_ASCII));
                }
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    /** Adds the non-empty pairs of a form-encoded string ("a=1&&b=2") to params. */
    static void parse(String text, Map<String, String> params) {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    JsonObject song(JsonObject s) {
        JsonObject row = new JsonObject();
        row.addProperty("name", s.get("name").getAsString());
        row.addProperty("id", s.get("id").getAsString());
        row.addProperty("url", abs(s.get("url").getAsString()));
        return row;
    }

    static JsonObject format(int itag, String url, String ext, int height, int audioBitrate) {
        JsonObject f = new JsonObject();
        f.addProperty("itag", itag);
        f.addProperty("url", url);
        f.addProperty("ext", ext);
        f.addProperty("height", height);
        f.addProperty("audioBitrate", audioBitrate);
        return f;
    }

    /** {"result": "<JSON text of {"data":[page rows]}>"}: the app parses result a second time. */
    static JsonObject resultPage(List<JsonObject> list, Map<String, String> params) {
        int page = Math.max(1, number(params.get("page"), 1));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            rows.add(list.get(i));
        }
        JsonObject inner = new JsonObject();
        inner.add("data", rows);
        JsonObject o = new JsonObject();
        o.addProperty("result", GSON.toJson(inner));
        return o;
    }

    synchronized byte[] png() throws IOException {
        if (png == null) {
            BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, 0x2E7D32);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            png = out.toByteArray();
        }
        return png;
    }

    static void json(HttpExchange ex, int code, JsonObject o) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
