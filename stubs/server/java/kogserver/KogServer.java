package kogserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend under /hka/, which can't be had: a small working server written
 * from the app's KogService calls, its request bodies and its response classes. It keeps what the
 * app sends (CPs with their avatars, reports, invite binds, likes and plays, feedback) and reads it
 * back; the videos, their media files and the lexicon come from stubs/server/data, the releases
 * from stubs/server/releases. Every answer is {"rc": code, "data": ...}; a request that lacks what its
 * path needs gets a non-zero rc, or HTTP 400 without the device map.
 *
 * Run: mvn -q test-compile exec:java -Dexec.mainClass=kogserver.KogServer -Dexec.classpathScope=test
 */
public final class KogServer {

    static final String[] POSITIONS = {"", "上单", "打野", "中单", "射手", "辅助"};

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final java.util.concurrent.ExecutorService workers = java.util.concurrent.Executors.newCachedThreadPool();
    private final File dataDir;
    private final File releasesDir;
    private final File avatarDir;

    /** CPs by the imei of the device that published them. */
    final Map<String, JsonObject> cps = new LinkedHashMap<>();
    /** Invite binds: invitee imei to inviter imei. */
    final Map<String, String> invites = new LinkedHashMap<>();
    final List<JsonObject> reports = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    /** Every request body that reached the server, with its path under "path". */
    final List<JsonObject> received = new ArrayList<>();
    /** The path of every request, in order. */
    final List<String> requested = new ArrayList<>();
    private JsonArray videos;
    private int nextCpId = 1;

    public KogServer(int port, File dataDir, File releasesDir) throws IOException {
        this.dataDir = dataDir;
        this.releasesDir = releasesDir;
        this.avatarDir = Files.createTempDirectory("kogserver-avatars").toFile();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(workers);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        KogServer server = new KogServer(port, new File("stubs/server/data"), new File("stubs/server/releases"));
        server.start();
        System.out.println("KogServer listening on http://127.0.0.1:" + port + "/");
    }

    public KogServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        workers.shutdownNow();
    }

    public synchronized List<JsonObject> received(String path) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject body : received) {
            if (path.equals(body.get("path").getAsString())) result.add(body);
        }
        return result;
    }

    public synchronized List<String> requested() {
        return new ArrayList<>(requested);
    }

    public synchronized List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    public synchronized JsonObject cp(String imei) {
        return cps.get(imei);
    }

    public synchronized JsonObject video(int id) {
        for (JsonElement video : videos()) {
            if (video.getAsJsonObject().get("id").getAsInt() == id) return video.getAsJsonObject();
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            synchronized (this) {
                requested.add(path);
            }
            if (path.startsWith("/hka/")) {
                JsonObject body = new JsonObject();
                if ("POST".equals(exchange.getRequestMethod())) {
                    String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                    if (!text.isEmpty()) body = JsonParser.parseString(text).getAsJsonObject();
                }
                JsonObject answer;
                synchronized (this) {
                    JsonObject kept = body.deepCopy();
                    kept.addProperty("path", path);
                    kept.add("query", gson.toJsonTree(query));
                    received.add(kept);
                    answer = api(path, body, query, base);
                }
                if (answer == null) {
                    send(exchange, 400, "text/plain", "the device map is missing".getBytes(StandardCharsets.UTF_8), null);
                } else {
                    send(exchange, 200, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8), null);
                }
            } else if (path.startsWith("/releases/")) {
                File file = new File(releasesDir, new File(path).getName());
                if (!file.isFile()) {
                    send(exchange, 404, "text/plain", new byte[0], null);
                } else {
                    send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(file.toPath()),
                            "attachment; filename=\"" + file.getName() + "\"");
                }
            } else if (path.startsWith("/avatars/")) {
                File file = new File(avatarDir, new File(path).getName());
                send(exchange, file.isFile() ? 200 : 404, "image/png",
                        file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0], null);
            } else if (path.startsWith("/media/")) {
                File file = new File(new File(dataDir, "media"), new File(path).getName());
                send(exchange, file.isFile() ? 200 : 404, path.endsWith(".png") ? "image/png" : "video/mp4",
                        file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0], null);
            } else if (path.equals("/lottery.html") || path.equals("/share.html")) {
                send(exchange, 200, "text/html; charset=utf-8",
                        Files.readAllBytes(new File(dataDir, path.substring(1)).toPath()), null);
            } else {
                send(exchange, 404, "text/plain", new byte[0], null);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        } finally {
            exchange.close();
        }
    }

    private JsonObject api(String path, JsonObject body, Map<String, String> query, String base) throws IOException {
        if (path.equals("/hka/cp/detail")) {
            JsonObject cp = cps.get(query.get("imei"));
            JsonObject data = new JsonObject();
            if (cp == null) {
                cp = new JsonObject();
                cp.addProperty("id", -1);
            }
            data.add("cp", cp);
            return ok(data);
        }
        if (path.equals("/hka/lottery")) {
            String imei = query.get("imei");
            if (imei == null || imei.isEmpty()) return rc(1);
            JsonObject data = new JsonObject();
            int invited = 0;
            for (String inviter : invites.values()) if (inviter.equals(imei)) invited++;
            data.addProperty("imei", imei);
            data.addProperty("invited", invited);
            data.addProperty("inviter", invites.get(imei));
            data.addProperty("chances", 1 + invited);
            return ok(data);
        }
        if (path.equals("/hka/cp/update")) {
            // the update body carries the imei itself, without the device map
            JsonObject cp = cps.get(string(body, "imei"));
            if (cp == null) return rc(4);
            if (!validProfile(body)) return rc(3);
            fillCp(cp, body, base);
            return ok(new JsonObject());
        }
        String imei = imei(body);
        if (imei == null || !body.has("caller")) return null;
        switch (path) {
            case "/hka/version":
                return ok(newestRelease(base));
            case "/hka/base/get_config": {
                JsonObject data = new JsonObject();
                data.addProperty("sharUrl", base + "/share.html");
                data.addProperty("lotteryPageUrl", base + "/lottery.html");
                return ok(data);
            }
            case "/hka/invite/bind": {
                String inviter = string(body, "inviter");
                if (inviter.isEmpty() || inviter.equals(imei)) return rc(2);
                if (invites.containsKey(imei)) return rc(1);
                invites.put(imei, inviter);
                return ok(new JsonObject());
            }
            case "/hka/cp/create": {
                if (cps.containsKey(imei)) return rc(1);
                if (string(body, "avatar").isEmpty() || !validProfile(body)) return rc(3);
                JsonObject cp = new JsonObject();
                cp.addProperty("id", nextCpId++);
                cps.put(imei, fillCp(cp, body, base));
                return ok(new JsonObject());
            }
            case "/hka/cp/get_list":
                return ok(cpPage(body, query, base));
            case "/hka/cp/tip": {
                int toCpId = body.has("toCpId") ? body.get("toCpId").getAsInt() : 0;
                boolean known = false;
                for (JsonObject cp : cps.values()) known |= cp.get("id").getAsInt() == toCpId;
                if (!known || string(body, "reason").trim().isEmpty()) return rc(1);
                reports.add(body);
                return ok(new JsonObject());
            }
            case "/hka/lexicon/get":
                return ok(JsonParser.parseString(read("lexicon.json")).getAsJsonObject());
            case "/hka/video/list":
                return ok(videoPage(body, base));
            case "/hka/video/play_or_like": {
                JsonObject video = video(body.has("id") ? body.get("id").getAsInt() : 0);
                int action = body.has("action") ? body.get("action").getAsInt() : 0;
                if (video == null || action < 0 || action > 1) return rc(1);
                String key = action == 0 ? "playNum" : "likeNum";
                video.addProperty(key, video.get(key).getAsInt() + 1);
                return ok(new JsonObject());
            }
            case "/hka/feedback":
                if (string(body, "content").trim().isEmpty()) return rc(1);
                feedback.add(body);
                return ok(new JsonObject());
            default:
                return rc(404);
        }
    }

    private JsonObject newestRelease(String base) {
        JsonObject data = new JsonObject();
        data.addProperty("latestVerCode", "");
        int newest = -1;
        File list = new File(releasesDir, "releases.json");
        if (list.isFile()) {
            for (JsonElement element : JsonParser.parseString(readFile(list)).getAsJsonArray()) {
                JsonObject release = element.getAsJsonObject();
                int code = release.get("code").getAsInt();
                if (code > newest && new File(releasesDir, release.get("file").getAsString()).isFile()) {
                    newest = code;
                    data.addProperty("latestVerCode", String.valueOf(code));
                    data.addProperty("latestVerName", release.get("name").getAsString());
                    data.addProperty("latestDes", release.get("description").getAsString());
                    data.addProperty("lastUrl", base + "/releases/" + release.get("file").getAsString());
                }
            }
        }
        return data;
    }

    private static boolean validProfile(JsonObject body) {
        return !string(body, "nickName").trim().isEmpty() && !string(body, "intro").trim().isEmpty()
                && !string(body, "goodAt").isEmpty();
    }

    private JsonObject fillCp(JsonObject cp, JsonObject body, String base) throws IOException {
        for (String key : new String[]{"sex", "platform", "system", "level"}) {
            cp.addProperty(key, body.has(key) ? body.get(key).getAsInt() : 0);
        }
        cp.addProperty("intro", string(body, "intro"));
        cp.addProperty("nickName", string(body, "nickName"));
        List<String> names = new ArrayList<>();
        for (String code : string(body, "goodAt").split(",")) {
            if (code.matches("[1-5]")) names.add(POSITIONS[Integer.parseInt(code)]);
        }
        cp.addProperty("goodAt", String.join(",", names));
        String avatar = string(body, "avatar");
        if (!avatar.isEmpty()) {
            String name = cp.get("id").getAsInt() + "-" + System.nanoTime() + ".png";
            Files.write(new File(avatarDir, name).toPath(), Base64.getDecoder().decode(avatar));
            cp.addProperty("avatar", base + "/avatars/" + name);
        }
        return cp;
    }

    private JsonObject cpPage(JsonObject body, Map<String, String> query, String base) {
        boolean byQuery = query.containsKey("pageName");
        int page = Math.max(1, byQuery ? Integer.parseInt(query.get("pageName")) : 1);
        int size = byQuery && query.containsKey("pageSize") ? Integer.parseInt(query.get("pageSize")) : 20;
        int platform = byQuery ? intOf(query.get("platform")) : body.has("platform") ? body.get("platform").getAsInt() : 0;
        int system = byQuery ? intOf(query.get("system")) : body.has("system") ? body.get("system").getAsInt() : 0;
        int sex = byQuery ? intOf(query.get("sex")) : body.has("sex") ? body.get("sex").getAsInt() : 0;
        String level = byQuery ? String.valueOf(query.get("level")) : String.valueOf(body.has("level") ? body.get("level").getAsInt() : 0);
        List<String> levels = new ArrayList<>(Arrays.asList(level.split(",")));
        levels.remove("");
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject cp : cps.values()) {
            if ((platform == 0 || cp.get("platform").getAsInt() == platform)
                    && (system == 0 || cp.get("system").getAsInt() == system)
                    && (sex == 0 || cp.get("sex").getAsInt() == sex)
                    && (levels.isEmpty() || levels.contains("0") || levels.contains(cp.get("level").getAsString()))) {
                matching.add(0, cp);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(matching.size(), page * size); i++) list.add(matching.get(i));
        boolean hasMore = matching.size() > page * size;
        JsonObject data = new JsonObject();
        data.add("cps", list);
        data.addProperty("hasMore", hasMore);
        if (hasMore) {
            data.addProperty("loadMoreUrl", "/hka/cp/get_list?pageName=" + (page + 1) + "&pageSize=" + size
                    + "&platform=" + platform + "&system=" + system + "&sex=" + sex + "&level=" + level);
        }
        return data;
    }

    private JsonObject videoPage(JsonObject body, String base) {
        int page = body.has("page") ? body.get("page").getAsInt() : 0;
        int type = body.has("type") ? body.get("type").getAsInt() : 0;
        List<JsonObject> ofType = new ArrayList<>();
        for (JsonElement element : videos()) {
            if (element.getAsJsonObject().get("type").getAsInt() == type) ofType.add(element.getAsJsonObject());
        }
        int size = 4;
        JsonArray list = new JsonArray();
        for (int i = page * size; i < Math.min(ofType.size(), (page + 1) * size); i++) {
            JsonObject video = ofType.get(i).deepCopy();
            video.addProperty("thumbPic", base + "/media/" + video.get("thumbPic").getAsString());
            video.addProperty("url", base + "/media/" + video.get("url").getAsString());
            list.add(video);
        }
        JsonObject data = new JsonObject();
        data.add("videos", list);
        data.addProperty("nextPage", page + 1);
        return data;
    }

    private JsonArray videos() {
        if (videos == null) videos = JsonParser.parseString(read("videos.json")).getAsJsonArray();
        return videos;
    }

    private static String imei(JsonObject body) {
        JsonElement device = body.get("device");
        if (device == null || !device.isJsonObject() || !device.getAsJsonObject().has("imei")) return null;
        return device.getAsJsonObject().get("imei").getAsString();
    }

    private static String string(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int intOf(String value) {
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject answer = rc(0);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject rc(int code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("rc", code);
        return answer;
    }

    private String read(String name) {
        return readFile(new File(dataDir, name));
    }

    private static String readFile(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes, String disposition)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (disposition != null) exchange.getResponseHeaders().set("Content-Disposition", disposition);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
