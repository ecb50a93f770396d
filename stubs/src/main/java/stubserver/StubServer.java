// Replacement for the app's servers (app., settings., filters., social., uploads., ib.service.example and the files
// their answers point to): one HTTP server on 127.0.0.1 that keeps its own state, seeded from seed.json beside this
// class.
package stubserver;

import com.bytedance.frameworks.baselib.network.http.UrlProcessor;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Paths are the app's urls as UrlProcessor maps them: https://social.example/eyeu/user/home/ is served at
 * /social/eyeu/user/home/. Urls in answers point back at this server. Who calls is known from the sessionid cookie
 * that login sets.
 */
public final class StubServer {
    private static final int PAGE = 20;

    private final HttpServer http;
    private final String base;
    private final JsonObject seed;
    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final Map<Long, Set<Long>> following = new HashMap<>();
    private final List<JsonObject> posts = new ArrayList<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Set<String> videoIds = new LinkedHashSet<>();
    private final Map<String, JsonObject> cloudFiles = new LinkedHashMap<>();
    private final Map<String, byte[]> sentImages = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Map<String, JsonObject> carrierFlows = new HashMap<>();

    private StubServer() throws IOException {
        seed = JsonParser.parseReader(new InputStreamReader(StubServer.class.getResourceAsStream("seed.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        for (JsonElement user : seed.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("user_id").getAsLong(), user.getAsJsonObject());
            following.put(user.getAsJsonObject().get("user_id").getAsLong(), new LinkedHashSet<>());
        }
        for (JsonElement pair : seed.getAsJsonArray("follows")) {
            following.get(pair.getAsJsonArray().get(0).getAsLong()).add(pair.getAsJsonArray().get(1).getAsLong());
        }
        for (JsonElement post : seed.getAsJsonArray("posts")) {
            posts.add(post.getAsJsonObject().deepCopy());
        }
        for (JsonElement message : seed.getAsJsonArray("messages")) {
            addMessage(message.getAsJsonObject().deepCopy());
        }
        for (JsonElement plan : seed.getAsJsonArray("carrier_flow")) {
            carrierFlows.put(plan.getAsJsonObject().get("carrier").getAsString(), plan.getAsJsonObject().deepCopy());
        }
        for (JsonElement element : seed.getAsJsonArray("files")) {
            JsonObject file = element.getAsJsonObject().deepCopy();
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                Set<String> folders = new LinkedHashSet<>();
                JsonObject entries = file.has("entries") ? file.remove("entries").getAsJsonObject() : new JsonObject();
                for (Map.Entry<String, JsonElement> entry : entries.entrySet()) {
                    // Folder entries come first, as zip tools write them.
                    for (int i = entry.getKey().indexOf('/'); i > 0; i = entry.getKey().indexOf('/', i + 1)) {
                        if (folders.add(entry.getKey().substring(0, i + 1))) {
                            out.putNextEntry(new ZipEntry(entry.getKey().substring(0, i + 1)));
                        }
                    }
                    out.putNextEntry(new ZipEntry(entry.getKey()));
                    out.write(entry.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // A file that is one of the app's assets (a track's mp3, an emoji's png) is served as it is, not zipped.
            String asset = file.has("asset") ? file.remove("asset").getAsString() : null;
            byte[] data = asset != null ? asset(asset) : zip.toByteArray();
            String path = "/files/" + file.get("path").getAsString()
                    + (asset != null ? asset.substring(asset.lastIndexOf('.')) : ".zip");
            files.put(path, data);
            file.addProperty("md5", md5(data));
            file.addProperty("url", base + path);
            file.addProperty("icon", base + "/files/" + file.get("path").getAsString() + ".png");
            cloudFiles.put(file.get("path").getAsString(), file);
        }
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "StubServer");
            thread.setDaemon(true);
            return thread;
        }));
    }

    /**
     * Starts a server with fresh state on a free port and points the app's hosts at it (UrlProcessor).
     */
    public static StubServer start() throws IOException {
        System.setProperty("java.awt.headless", "true");
        StubServer server = new StubServer();
        server.http.start();
        System.setProperty(UrlProcessor.SERVER_PROPERTY, server.base);
        return server;
    }

    /**
     * Serves until the process ends; an app in another process reaches it with -Deyeu.server.url=<printed url>.
     */
    public static void main(String[] args) throws IOException {
        System.out.println(start().url());
    }

    public String url() {
        return base;
    }

    /**
     * The feedback received so far: description, email and image_list of each.
     */
    public synchronized List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    public void stop() {
        http.stop(0);
        if (base.equals(System.getProperty(UrlProcessor.SERVER_PROPERTY))) {
            System.clearProperty(UrlProcessor.SERVER_PROPERTY);
        }
    }

    /**
     * One request: its query and form parameters, its multipart parts and the user of its session (or null).
     */
    private final class Request {
        final HttpExchange exchange;
        final String path;
        final Map<String, List<String>> params = new HashMap<>();
        final Map<String, byte[]> parts = new HashMap<>();
        final String session;
        final Long viewer;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange);
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            parseParams(exchange.getRequestURI().getRawQuery());
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseParams(new String(body, StandardCharsets.UTF_8));
            }
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.startsWith("multipart/") && boundary.find()) {
                parseParts(body, ("--" + boundary.group(1)).getBytes(StandardCharsets.UTF_8));
            }
            Matcher cookie = Pattern.compile("sessionid=([^;\\s]+)")
                    .matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
            session = cookie.find() ? cookie.group(1) : null;
            viewer = sessions.get(session);
        }

        private void parseParams(String encoded) throws IOException {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.computeIfAbsent(name, k -> new ArrayList<>())
                        .add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void parseParts(byte[] body, byte[] delimiter) {
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headStart = start + delimiter.length + 2;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), headStart);
                int next = indexOf(body, delimiter, headStart);
                if (headEnd < 0 || next < 0 || headEnd > next) {
                    return;
                }
                Matcher name = Pattern.compile("name=\"([^\"]*)\"")
                        .matcher(new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8));
                if (name.find()) {
                    byte[] content = new byte[next - 2 - (headEnd + 4)];
                    System.arraycopy(body, headEnd + 4, content, 0, content.length);
                    parts.put(name.group(1), content);
                }
                start = next;
            }
        }

        String param(String name) {
            List<String> values = params.get(name);
            return values == null ? null : values.get(0);
        }

        long longParam(String name) {
            String value = param(name);
            return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            route(new Request(exchange));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void route(Request call) throws IOException {
        switch (call.path) {
            case "/app/eyeu/file/list/":
                answer(call, ok(fileList(call.param("type"))));
                break;
            case "/app/eyeu/store/list/":
                answer(call, ok(storeList(call)));
                break;
            case "/app/eyeu/feedback/":
                answer(call, feedback(call));
                break;
            case "/settings/service/settings/v2/":
                answer(call, ok(settings(call.param("eyeu_region"))));
                break;
            case "/filters/style/v2":
                answer(call, styleList("art_styles"));
                break;
            case "/filters/face_style":
                answer(call, styleList("face_styles"));
                break;
            case "/filters/face_swap":
                styledImage(call, "face_styles", 454);
                break;
            case "/filters/prisma":
                styledImage(call, "art_styles", 415);
                break;
            case "/social/eyeu/user/home/":
                answer(call, userHome(call));
                break;
            case "/social/eyeu/relation/action/follow/":
                answer(call, follow(call, true));
                break;
            case "/social/eyeu/relation/action/unfollow/":
                answer(call, follow(call, false));
                break;
            case "/social/eyeu/feed/follow/":
                answer(call, call.viewer == null ? fail(1, "not logged in")
                        : ok(feed(following.get(call.viewer), call.longParam("min_cursor"),
                                (int) call.longParam("count"), call.viewer)));
                break;
            case "/social/eyeu/feed/discovery/":
                answer(call, discovery(call));
                break;
            case "/social/eyeu/feed/self/":
                answer(call, ok(feed(Collections.singleton(call.longParam("profile_user_id")),
                        call.longParam("min_cursor"), PAGE, call.viewer)));
                break;
            case "/social/eyeu/relation/list/fans/":
                answer(call, ok(userList(fans(call.longParam("user_id")), call.longParam("cursor"), call.viewer)));
                break;
            case "/social/eyeu/relation/list/following/":
                answer(call, ok(userList(new ArrayList<>(following.getOrDefault(call.longParam("user_id"),
                        Collections.emptySet())), call.longParam("cursor"), call.viewer)));
                break;
            case "/social/eyeu/publish/post/":
            case "/social/eyeu/publish/video/":
                answer(call, publish(call));
                break;
            case "/social/eyeu/msg/list/":
                answer(call, call.viewer == null ? fail(1, "not logged in") : ok(messageList(call)));
                break;
            case "/social/passport/auth/login/":
                answer(call, login(call));
                break;
            case "/social/2/user/logout/":
                answer(call, sessions.remove(call.session) != null ? ok(new JsonObject()) : fail(1, "not logged in"));
                break;
            case "/uploads/im/image/upload/":
                answer(call, upload(call));
                break;
            case "/uploads/im/video/get_upload_url/":
                answer(call, call.viewer == null ? fail(1, "not logged in") : ok(videoUploadUrl()));
                break;
            case "/uploads/im/video/upload/":
                answer(call, videoUpload(call));
                break;
            case "/ib.service/activity/carrier_flow/query_flow/":
                answer(call, carrierFlow(call.param("carrier")));
                break;
            case "/ib.service/activity/carrier_flow/update_flow/":
                send(call.exchange, 200, "application/json; charset=utf-8",
                        new JsonPrimitive(updateFlow(call).toString()).toString().getBytes(StandardCharsets.UTF_8));
                break;
            case "/ib.service/get_blacklist/":
                answer(call, ok(seed.getAsJsonObject("hijack_blacklist")));
                break;
            default:
                serveFile(call);
        }
    }

    private JsonObject fileList(String type) {
        JsonArray list = new JsonArray();
        cloudFiles.values().stream().filter(f -> f.get("type").getAsString().equals(type)).forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("files", list);
        data.add("delay_time", seed.get("delay_time"));
        return data;
    }

    /**
     * Each category (or only the one asked for) with its cards from start_offset, at most limit of them.
     */
    private JsonObject storeList(Request call) {
        String category = call.param("category");
        int offset = (int) call.longParam("start_offset");
        int limit = (int) call.longParam("limit");
        JsonArray categories = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("store")) {
            JsonObject category1 = element.getAsJsonObject().deepCopy();
            if (category != null && !category.isEmpty() && !category.equals(category1.get("category").getAsString())) {
                continue;
            }
            JsonArray cards = new JsonArray();
            JsonArray all = category1.getAsJsonArray("list");
            for (int i = offset; i < Math.min(all.size(), offset + limit); i++) {
                JsonObject card = all.get(i).getAsJsonObject();
                card.addProperty("image_url", base + "/files/store/" + card.get("id").getAsString() + ".png");
                JsonObject effect = new JsonObject();
                effect.add("sticker", cloudFiles.get(card.remove("sticker").getAsString()));
                card.add("effect", effect);
                cards.add(card);
            }
            category1.add("list", cards);
            categories.add(category1);
        }
        JsonObject data = new JsonObject();
        data.add("store_list", categories);
        return data;
    }

    private JsonObject feedback(Request call) {
        if (call.param("description") == null || call.param("description").isEmpty()) {
            return fail(2, "description is empty");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("description", call.param("description"));
        entry.addProperty("email", call.param("email"));
        JsonArray images = new JsonArray();
        call.params.getOrDefault("image_list", Collections.emptyList()).forEach(images::add);
        entry.add("image_list", images);
        feedback.add(entry);
        return ok(null);
    }

    /**
     * The default settings with the region's overrides laid over them.
     */
    private JsonObject settings(String region) {
        JsonObject all = seed.getAsJsonObject("settings");
        JsonObject merged = all.getAsJsonObject("default").deepCopy();
        if (region != null && all.has(region)) {
            for (Map.Entry<String, JsonElement> entry : all.getAsJsonObject(region).entrySet()) {
                merged.add(entry.getKey(), entry.getValue().deepCopy());
            }
        }
        JsonObject app = new JsonObject();
        app.add("eyeu_app_setting", merged);
        JsonObject data = new JsonObject();
        data.add("app", app);
        return data;
    }

    private JsonObject styleList(String kind) {
        JsonArray list = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray(kind)) {
            JsonObject style = element.getAsJsonObject().deepCopy();
            style.remove("matrix");
            style.addProperty("url", base + "/files/style/" + style.get("style_name").getAsString() + ".png");
            list.add(style);
        }
        JsonObject answer = new JsonObject();
        answer.add("style_list", list);
        return answer;
    }

    /**
     * Applies the style's colour matrix to the image sent (or sent before under md5) and answers the JPEG; an
     * image that does not decode gets noImageStatus.
     */
    private void styledImage(Request call, String kind, int noImageStatus) throws IOException {
        JsonArray matrix = null;
        for (JsonElement style : seed.getAsJsonArray(kind)) {
            if (style.getAsJsonObject().get("style_name").getAsString().equals(call.param("style"))) {
                matrix = style.getAsJsonObject().getAsJsonArray("matrix");
            }
        }
        byte[] sent = call.param("md5") != null ? sentImages.get(call.param("md5")) : call.parts.get("image");
        if (matrix == null || sent == null) {
            send(call.exchange, matrix == null ? 400 : 404, "text/plain", new byte[0]);
            return;
        }
        BufferedImage in = ImageIO.read(new ByteArrayInputStream(sent));
        if (in == null) {
            send(call.exchange, noImageStatus, "text/plain", new byte[0]);
            return;
        }
        sentImages.put(md5(sent), sent);
        float[] k = new float[12];
        for (int i = 0; i < k.length; i++) {
            k[i] = matrix.get(i).getAsFloat();
        }
        BufferedImage out = new BufferedImage(in.getWidth(), in.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < in.getHeight(); y++) {
            for (int x = 0; x < in.getWidth(); x++) {
                int rgb = in.getRGB(x, y);
                int r = rgb >> 16 & 255, g = rgb >> 8 & 255, b = rgb & 255;
                out.setRGB(x, y, channel(k, 0, r, g, b) << 16 | channel(k, 4, r, g, b) << 8 | channel(k, 8, r, g, b));
            }
        }
        send(call.exchange, 200, "image/jpeg", encode(out, "jpg"));
    }

    private static int channel(float[] k, int row, int r, int g, int b) {
        return Math.max(0, Math.min(255, Math.round(k[row] * r + k[row + 1] * g + k[row + 2] * b + k[row + 3])));
    }

    private JsonObject userHome(Request call) {
        long id = call.longParam("user_id");
        if (!users.containsKey(id)) {
            return fail(2, "no such user");
        }
        JsonObject data = new JsonObject();
        data.add("user", user(id, call.viewer));
        return ok(data);
    }

    /**
     * A new follow also leaves a "follow" message for the user followed.
     */
    private JsonObject follow(Request call, boolean follow) {
        long to = call.longParam("to_user_id");
        if (call.viewer == null) {
            return fail(1, "not logged in");
        }
        if (!users.containsKey(to) || to == call.viewer) {
            return fail(2, "no such user");
        }
        if (!follow) {
            following.get(call.viewer).remove(to);
        } else if (following.get(call.viewer).add(to)) {
            JsonObject message = new JsonObject();
            message.addProperty("to", to);
            message.addProperty("from", call.viewer);
            message.addProperty("type", "follow");
            message.addProperty("body_text", "started following you");
            message.addProperty("create_time", System.currentTimeMillis() / 1000);
            addMessage(message);
        }
        return ok(new JsonObject());
    }

    /**
     * Posts of the authors, newest first, older than minCursor (0: from the newest); min_cursor of the answer is
     * the create_time of its last post.
     */
    private JsonObject feed(Set<Long> authors, long minCursor, int count, Long viewer) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : posts) {
            if (authors.contains(p.get("user_id").getAsLong())
                    && (minCursor == 0 || p.get("create_time").getAsLong() < minCursor)) {
                found.add(p);
            }
        }
        found.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
        count = count > 0 ? count : PAGE;
        JsonArray list = new JsonArray();
        for (JsonObject post : found.subList(0, Math.min(count, found.size()))) {
            JsonObject item = post.deepCopy();
            JsonObject user = user(item.remove("user_id").getAsLong(), viewer);
            item.add("user", user);
            item.add("relation", relation(user));
            item.addProperty("dongtai_type", "single_pic");
            JsonObject image = new JsonObject();
            image.addProperty("uri", "post/" + item.get("id").getAsString());
            image.addProperty("url", base + "/files/post/" + item.get("id").getAsString() + ".jpg");
            image.addProperty("width", 240);
            image.addProperty("height", 240);
            image.addProperty("format", "jpg");
            JsonArray images = new JsonArray();
            images.add(image);
            item.add("images", images);
            item.add("cover_image", image);
            // A published post shows its own type, images and cover.
            for (String key : new String[]{"dongtai_type", "images", "cover_image"}) {
                if (post.has(key)) {
                    item.add(key, post.get(key).deepCopy());
                }
            }
            minCursor = item.get("create_time").getAsLong();
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("min_cursor", minCursor);
        data.addProperty("has_more", found.size() > count ? 1 : 0);
        data.add("dongtai_list", list);
        return data;
    }

    /**
     * Every user's posts, newest first, five a page: the discover page shows them one at a time.
     */
    private JsonObject discovery(Request call) {
        return ok(feed(users.keySet(), call.longParam("min_cursor"), 5, call.viewer));
    }

    private List<Long> fans(long id) {
        return following.entrySet().stream().filter(e -> e.getValue().contains(id)).map(Map.Entry::getKey)
                .collect(Collectors.toList());
    }

    /**
     * A page of PAGE users from the offset cursor.
     */
    private JsonObject userList(List<Long> ids, long cursor, Long viewer) {
        JsonArray list = new JsonArray();
        int end = (int) Math.min(ids.size(), cursor + PAGE);
        for (int i = (int) cursor; i < end; i++) {
            list.add(user(ids.get(i), viewer));
        }
        JsonObject data = new JsonObject();
        data.addProperty("has_more", end < ids.size() ? 1 : 0);
        data.add("users", list);
        data.addProperty("cursor", end);
        return data;
    }

    /**
     * A new post of the caller: the images uploaded here before (image_uris, their urls separated by commas), or
     * an uploaded video (video_id) with the poster that its upload answered (cover_image_uri) as cover.
     */
    private JsonObject publish(Request call) throws IOException {
        if (call.viewer == null) {
            return fail(1, "not logged in");
        }
        boolean video = call.path.endsWith("/video/");
        String videoPath = "/files/video/" + call.param("video_id") + ".mp4";
        String[] urls = video ? new String[]{base + "/files/" + call.param("cover_image_uri") + ".jpg"}
                : String.valueOf(call.param("image_uris")).split(",");
        JsonArray images = new JsonArray();
        for (String url : urls) {
            byte[] file = url.startsWith(base) ? files.get(url.substring(base.length())) : null;
            BufferedImage read = file == null ? null : ImageIO.read(new ByteArrayInputStream(file));
            if (read == null || (video && !files.containsKey(videoPath))) {
                return fail(2, "no such upload");
            }
            JsonObject image = new JsonObject();
            image.addProperty("uri", url.substring(base.length() + 1));
            image.addProperty("url", url);
            image.addProperty("width", read.getWidth());
            image.addProperty("height", read.getHeight());
            images.add(image);
        }
        JsonObject post = new JsonObject();
        post.addProperty("id", posts.stream().mapToLong(p -> p.get("id").getAsLong()).max().orElse(0) + 1);
        post.addProperty("user_id", call.viewer);
        post.addProperty("create_time", System.currentTimeMillis() / 1000);
        post.addProperty("content", call.param(video ? "title" : "content"));
        post.addProperty("dongtai_type", video ? "video" : images.size() > 1 ? "multi_pic" : "single_pic");
        post.add("images", images);
        post.add("cover_image", images.get(0));
        if (video) {
            JsonObject clip = new JsonObject();
            clip.addProperty("vid", call.param("video_id"));
            clip.addProperty("play_url", base + videoPath);
            post.add("video", clip);
        }
        posts.add(post);
        return ok(post);
    }

    /**
     * The caller's messages of the tab, newest first, count of them from the offset cursor.
     */
    private JsonObject messageList(Request call) {
        List<JsonObject> mine = messages.stream()
                .filter(m -> m.get("to").getAsLong() == call.viewer && m.get("type").getAsString().equals(call.param("tab")))
                .sorted((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()))
                .collect(Collectors.toList());
        int count = call.longParam("count") > 0 ? (int) call.longParam("count") : PAGE;
        int end = (int) Math.min(mine.size(), call.longParam("cursor") + count);
        JsonArray list = new JsonArray();
        for (JsonObject message : mine.subList((int) Math.min(call.longParam("cursor"), end), end)) {
            JsonObject msg = message.deepCopy();
            msg.remove("to");
            JsonObject user = user(msg.remove("from").getAsLong(), call.viewer);
            msg.addProperty("cursor", msg.get("id").getAsLong());
            msg.add("user", user);
            msg.add("relation", relation(user));
            list.add(msg);
        }
        JsonObject data = new JsonObject();
        data.addProperty("cursor", end);
        data.addProperty("has_more", end < mine.size() ? 1 : 0);
        data.add("msgs", list);
        return data;
    }

    /**
     * Signs in as the user of the platform account that the token names (the sign-in stand-ins hand the account
     * back as the token), making a new user named after an account not seen before, and opens a session (cookie
     * sessionid).
     */
    private JsonObject login(Request call) {
        String platform = signInParam(call, "platform");
        // Google's sign-in hands its id token on as the secret, with no access token
        String token = call.param("access_token") != null ? signInParam(call, "access_token") : signInParam(call, "access_token_secret");
        if (platform == null || token == null || token.isEmpty()) {
            return fail(3, "login failed");
        }
        Long id = null;
        for (JsonObject user : users.values()) {
            if (user.has("platform") && user.get("platform").getAsString().equals(platform)
                    && user.get("account").getAsString().equals(token)) {
                id = user.get("user_id").getAsLong();
            }
        }
        if (id == null) {
            id = Collections.max(users.keySet()) + 1;
            JsonObject newUser = new JsonObject();
            newUser.addProperty("user_id", id);
            newUser.addProperty("name", token);
            newUser.addProperty("desc", "");
            newUser.addProperty("platform", platform);
            newUser.addProperty("account", token);
            users.put(id, newUser);
            following.put(id, new LinkedHashSet<>());
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, id);
        call.exchange.getResponseHeaders().add("Set-Cookie", "sessionid=" + session + "; Path=/");
        JsonObject user = user(id, id);
        JsonObject connect = new JsonObject();
        connect.addProperty("platform", platform);
        connect.addProperty("user_id", String.valueOf(id));
        connect.addProperty("platform_screen_name", user.get("name").getAsString());
        connect.addProperty("profile_image_url", user.get("avatar_url").getAsString());
        String expires = signInParam(call, "expires_in");
        connect.addProperty("expire_in", expires != null && expires.matches("\\d+") ? Long.parseLong(expires) : 0);
        JsonArray connects = new JsonArray();
        connects.add(connect);
        JsonObject data = new JsonObject();
        data.addProperty("user_id", id);
        data.addProperty("name", user.get("name").getAsString());
        data.addProperty("screen_name", user.get("name").getAsString());
        data.addProperty("avartar_url", user.get("avatar_url").getAsString());
        data.add("connects", connects);
        return ok(data);
    }

    /**
     * A sign-in value as the account was typed: the app URI-encodes each one before the form encoding that
     * parseParams undoes.
     */
    private static String signInParam(Request call, String name) {
        String value = call.param(name);
        return value == null ? null : URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    /**
     * Keeps the file under its md5 and answers the url it can be fetched back from.
     */
    private JsonObject upload(Request call) {
        JsonObject answer = new JsonObject();
        byte[] file = call.parts.get("file");
        if (file == null) {
            answer.addProperty("message", "error");
            return answer;
        }
        String path = "/uploads/image/" + md5(file);
        files.put(path, file);
        JsonObject data = new JsonObject();
        data.addProperty("imageUrl", base + path);
        answer.addProperty("message", "success");
        answer.add("data", data);
        return answer;
    }

    /**
     * A new video id and where its file goes.
     */
    private JsonObject videoUploadUrl() {
        String id = UUID.randomUUID().toString();
        videoIds.add(id);
        JsonObject data = new JsonObject();
        data.addProperty("upload_url", base + "/uploads/im/video/upload/?video_id=" + id);
        data.addProperty("video_id", id);
        return data;
    }

    /**
     * Keeps the video sent for an id that videoUploadUrl gave, with a poster of a colour computed from its bytes,
     * and answers the poster as the app's VideoUploadResponse reads it.
     */
    private JsonObject videoUpload(Request call) throws IOException {
        JsonObject answer = new JsonObject();
        String id = call.param("video_id");
        byte[] file = call.parts.get("file");
        if (!videoIds.contains(id) || file == null) {
            answer.addProperty("message", "error");
            return answer;
        }
        BufferedImage poster = solid(Integer.parseInt(md5(file).substring(0, 6), 16));
        files.put("/files/video/" + id + ".mp4", file);
        files.put("/files/video/" + id + ".jpg", encode(poster, "jpg"));
        JsonObject data = new JsonObject();
        data.addProperty("posterUri", "video/" + id);
        data.addProperty("posterUrl", base + "/files/video/" + id + ".jpg");
        data.addProperty("width", 96);
        data.addProperty("height", 96);
        answer.addProperty("message", "success");
        answer.add("data", data);
        return answer;
    }

    /**
     * The data left on the carrier's plan as the app's MobileFlowBean reads it (flow in KB, times in seconds); a
     * carrier without a plan here is not supported.
     */
    private JsonObject carrierFlow(String carrier) {
        JsonObject plan = carrierFlows.get(carrier);
        JsonObject bean = new JsonObject();
        bean.addProperty("is_support", plan != null);
        bean.addProperty("source", "carrier");
        bean.addProperty("current_time", System.currentTimeMillis() / 1000);
        if (plan != null) {
            for (String key : new String[]{"flow", "is_order_flow", "cache_time", "order_flow_button"}) {
                bean.add(key, plan.get(key));
            }
            bean.addProperty("flow_reminder_msg", plan.get("flow").getAsLong() / 1024 + " MB of mobile data left");
        }
        return bean;
    }

    /**
     * Takes used_flow (KB used since the last report) off the plan, and is_order_flow=1 adds the plan's package
     * once; answers the plan after the change as a JSON string.
     */
    private JsonObject updateFlow(Request call) {
        JsonObject plan = carrierFlows.get(call.param("carrier"));
        if (plan != null) {
            long flow = Math.max(0, plan.get("flow").getAsLong() - call.longParam("used_flow"));
            if ("1".equals(call.param("is_order_flow")) && !plan.get("is_order_flow").getAsBoolean()) {
                plan.addProperty("is_order_flow", true);
                flow += plan.get("package").getAsLong();
            }
            plan.addProperty("flow", flow);
            plan.addProperty("cache_time", System.currentTimeMillis() / 1000);
        }
        return carrierFlow(call.param("carrier"));
    }

    /**
     * A stored file, or for /files/<dir>/<name>.png|jpg an image of a colour computed from the name.
     */
    private void serveFile(Request call) throws IOException {
        byte[] file = files.get(call.path);
        Matcher image = Pattern.compile("/files/[a-z_]+/[\\w.-]+\\.(png|jpg)").matcher(call.path);
        if (file != null) {
            send(call.exchange, 200, call.path.endsWith(".zip") ? "application/zip" : "application/octet-stream", file);
        } else if (image.matches()) {
            BufferedImage out = solid(call.path.hashCode() & 0xffffff);
            send(call.exchange, 200, "image/" + (image.group(1).equals("png") ? "png" : "jpeg"),
                    encode(out, image.group(1)));
        } else {
            send(call.exchange, 404, "text/plain", new byte[0]);
        }
    }

    /**
     * The user as the viewer sees it: follow flags both ways and the counts.
     */
    private JsonObject user(long id, Long viewer) {
        JsonObject user = users.get(id).deepCopy();
        user.remove("platform");
        user.remove("account");
        user.addProperty("avatar_url", base + "/files/avatar/" + id + ".png");
        user.addProperty("is_following", viewer != null && following.get(viewer).contains(id) ? 1 : 0);
        user.addProperty("is_followed", viewer != null && following.get(id).contains(viewer) ? 1 : 0);
        user.addProperty("fans_count", fans(id).size());
        user.addProperty("followings_count", following.get(id).size());
        return user;
    }

    private static JsonObject relation(JsonObject user) {
        JsonObject relation = new JsonObject();
        relation.add("is_following", user.get("is_following"));
        relation.add("is_followed", user.get("is_followed"));
        relation.add("following_count", user.get("followings_count"));
        relation.add("fans_count", user.get("fans_count"));
        return relation;
    }

    private void addMessage(JsonObject message) {
        message.addProperty("id", messages.size() + 1);
        messages.add(message);
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "success");
        answer.addProperty("errcode", 0);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static JsonObject fail(int errcode, String toast) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "error");
        answer.addProperty("errcode", errcode);
        answer.addProperty("toast", toast);
        return answer;
    }

    private static void answer(Request call, JsonObject answer) throws IOException {
        send(call.exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * One of the app's assets: pom.xml puts assets/ on the class path beside this class.
     */
    private static byte[] asset(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("assets/" + name)) {
            return in.readAllBytes();
        }
    }

    /**
     * A 96x96 image of one colour.
     */
    private static BufferedImage solid(int colour) {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                image.setRGB(x, y, colour);
            }
        }
        return image;
    }

    private static byte[] encode(BufferedImage image, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 255));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
