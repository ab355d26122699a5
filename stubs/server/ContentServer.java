/*
 * A small stand-in for the app's content server, written for this project, not the real thing.
 * It answers the calls the app makes (JSON APIs, zip downloads, the store page, pages, media
 * files, and the video records of the video-player stand-in) from the content tree
 * (src/main/content) and its own files in stubs/server/data and stubs/server/static.
 * GET /state/setuseroption lists the package reports it has received, one a line.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer {

    public static final String MIN_ZIP = "MMConsumerMinTopics.zip";
    public static final String MEDICAL_ZIP = "MMConsumerMedicalTopics.zip";
    public static final String IMAGES_ZIP = "MMConsumerImages.zip";
    private static final String TOKEN = "@BASE_URL@";
    private static final int PAGE_SIZE = 10;
    private static final Pattern API = Pattern.compile("^/(?:.*/)?v1/([^/]+)$");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final File contentHome;
    private final File dataHome;
    private final File statics;
    private final List<String> userOptions = new ArrayList<>();
    private HttpServer http;
    private ExecutorService pool;
    private String base;

    /** contentRoot: the tree the zips are built from; home: the folder holding data/ and static/. */
    public ContentServer(File contentRoot, File home) {
        contentHome = contentRoot;
        dataHome = new File(home, "data");
        statics = new File(home, "static");
    }

    public static ContentServer start(int port) {
        return new ContentServer(new File("src/main/content"), new File("stubs/server")).listen(port);
    }

    public ContentServer listen(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        return this;
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        ContentServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("content server at " + s.baseUrl());
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String last = path.substring(path.lastIndexOf('/') + 1);
            Matcher m = API.matcher(path);
            if (path.equals("/api/content/pagecontent")) {
                pageContent(ex, q);
            } else if (m.matches()) {
                api(ex, m.group(1), q);
            } else if (last.equals(MIN_ZIP) || last.equals(MEDICAL_ZIP) || last.equals(IMAGES_ZIP)) {
                for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                    if (h.getKey().toLowerCase(Locale.ROOT).endsWith("apikey")) {
                        System.out.println("content server: " + last + " requested with " + h.getKey() + "=" + h.getValue());
                    }
                }
                byte[] zip = buildZip(last);
                if (zip == null) text(ex, 404, "no content for " + last);
                else send(ex, 200, "application/zip", zip);
            } else if (path.equals("/state/setuseroption")) {
                synchronized (userOptions) {
                    text(ex, 200, String.join("\n", userOptions));
                }
            } else if (path.startsWith("/store/")) {
                storePage(ex);
            } else if (path.startsWith("/playback/videos/")) {
                playback(ex, path.substring("/playback/videos/".length()), q);
            } else if (path.startsWith("/~/")) {
                String rel = path.substring(3);
                File f = rel.startsWith("media/") ? under(data(), rel) : null;
                sendFile(ex, f != null && f.isFile() ? f : under(content(), "~/" + rel));
            } else {
                sendFile(ex, under(statics, path.substring(1)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            text(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String name, Map<String, String> q) throws IOException {
        switch (name) {
            case "topicsyncdate": {
                JsonObject o = new JsonObject();
                String max = null;
                for (JsonElement t : topics()) {
                    String d = str(t, "LastUpdatedDate");
                    if (d != null && (max == null || stamp(d).compareTo(max) > 0)) max = stamp(d);
                }
                o.addProperty("TopicSyncDate", max == null ? null : LocalDateTime.parse(max, STAMP)
                        .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
                boolean all = buildZip(MIN_ZIP) != null && buildZip(MEDICAL_ZIP) != null && buildZip(IMAGES_ZIP) != null;
                o.addProperty("UpdateFull", String.valueOf(all));
                json(ex, 200, o);
                break;
            }
            case "contentsize": {
                JsonObject o = new JsonObject();
                o.addProperty("FullContentSize", sizeMb(MEDICAL_ZIP));
                o.addProperty("MinContentSize", sizeMb(MIN_ZIP));
                o.addProperty("ImageContentSize", sizeMb(IMAGES_ZIP));
                json(ex, 200, o);
                break;
            }
            case "setuseroption": {
                String id = q.get("id"), c = q.get("content");
                synchronized (userOptions) {
                    userOptions.add(id + "\t" + c + "\t" + q.get("platform") + "\t" + q.get("brand") + "\t" + LocalDateTime.now());
                }
                text(ex, 200, String.valueOf(id != null && !id.isEmpty() && ("Full".equals(c) || "Min".equals(c))));
                break;
            }
            case "news":
                news(ex, q);
                break;
            case "media": {
                JsonArray out = new JsonArray();
                String since = stamp(q.getOrDefault("lastupdateddate", ""));
                for (JsonElement e : readArray(new File(data(), "media.json"))) {
                    if (String.valueOf(q.get("mediatype")).equalsIgnoreCase(str(e, "Type"))
                            && stamp(str(e, "LastUpdatedDate")).compareTo(since) > 0) out.add(e);
                }
                json(ex, 200, out);
                break;
            }
            case "videokey":
                json(ex, 200, keys().get("videokey"));
                break;
            case "viewkey": {
                JsonObject o = new JsonObject();
                String type = q.get("itemtype");
                o.addProperty("ContentType", type);
                JsonElement k = keys().getAsJsonObject("viewkey").get(String.valueOf(type));
                o.add("key", k == null ? JsonNull.INSTANCE : k);
                json(ex, 200, o);
                break;
            }
            case "topicidbyname": {
                JsonObject o = new JsonObject();
                o.addProperty("TopicId", topicIdByName(q));
                json(ex, 200, o);
                break;
            }
            case "pagecontent":
                pageContent(ex, q);
                break;
            default: // the drug monograph: its path segment is a Configuration constant
                drug(ex, q.get("name"));
        }
    }

    /**
     * The data folder and the content tree, read on every request: the system properties
     * consumer.server.data / consumer.server.content name other folders when set (tests vary the
     * server's answers with a changed copy), else the folders given to the constructor.
     */
    private File data() {
        String d = System.getProperty("consumer.server.data");
        return d != null ? new File(d) : dataHome;
    }

    private File content() {
        String c = System.getProperty("consumer.server.content");
        return c != null ? new File(c) : contentHome;
    }

    // ---------------------------------------------------------------- API answers

    private void news(HttpExchange ex, Map<String, String> q) throws IOException {
        String type = norm(q.getOrDefault("type", "All")), filter = norm(q.getOrDefault("filterby", "Latest"));
        String since = stamp(q.getOrDefault("lastupdateddate", "")), country = q.get("country");
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : readArray(new File(data(), "news.json"))) {
            JsonObject n = e.getAsJsonObject();
            if (!type.equals("all") && !type.equals(norm(str(n, "Type")))) continue;
            if (stamp(str(n, "LastUpdatedDate")).compareTo(since) <= 0) continue;
            JsonArray cs = n.has("Countries") ? n.getAsJsonArray("Countries") : null;
            if (cs != null && cs.size() > 0 && country != null) {
                boolean in = false;
                for (JsonElement c : cs) in |= c.getAsString().equalsIgnoreCase(country);
                if (!in) continue;
            }
            items.add(n);
        }
        items.sort((a, b) -> stamp(str(b, "PublishDate")).compareTo(stamp(str(a, "PublishDate"))));
        int days = filter.equals("pastday") ? 1 : filter.equals("pastweek") ? 7 : filter.equals("pastmonth") ? 30 : -1;
        if (days > 0 && !items.isEmpty()) {
            String cut = LocalDateTime.parse(stamp(str(items.get(0), "PublishDate")), STAMP).minusDays(days).format(STAMP);
            items.removeIf(n -> stamp(str(n, "PublishDate")).compareTo(cut) < 0);
        }
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(q.getOrDefault("pageno", "1")));
        } catch (NumberFormatException ignored) {
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) {
            JsonObject n = items.get(i).deepCopy();
            n.remove("BodyHtml");
            n.remove("Countries");
            list.add(n);
        }
        JsonObject o = new JsonObject();
        o.addProperty("TotalCount", items.size());
        o.add("News", list);
        json(ex, 200, o);
    }

    private String topicIdByName(Map<String, String> q) {
        String link = q.get("url");
        if (link != null && !link.matches("(?i)^[a-z][a-z0-9+.-]*://.*")) link = null;
        List<JsonElement> topics = topics();
        if (link != null) {
            Matcher m = Pattern.compile("[?&]topic=([^&#]*)").matcher(link);
            String key = m.find() ? m.group(1) : link.replaceAll("[?#].*$", "").replaceAll("/+$", "");
            key = key.substring(key.lastIndexOf('/') + 1);
            for (JsonElement t : topics) {
                String id = str(t, "TopicId"), url = str(t, "Url");
                if (key.equalsIgnoreCase(id) || key.equalsIgnoreCase(url) || key.equalsIgnoreCase(id + ".html")) return id;
            }
        }
        String name = q.get("topicname");
        for (JsonElement t : topics) {
            if (name != null && name.trim().equalsIgnoreCase(str(t, "Title"))) return str(t, "TopicId");
        }
        return null;
    }

    private void drug(HttpExchange ex, String name) throws IOException {
        for (JsonElement e : readArray(new File(data(), "drugs.json"))) {
            JsonObject d = e.getAsJsonObject();
            boolean hit = name != null && (name.equalsIgnoreCase(str(d, "Id")) || name.equalsIgnoreCase(str(d, "Title")));
            if (d.has("Names")) for (JsonElement n : d.getAsJsonArray("Names")) hit |= n.getAsString().equalsIgnoreCase(name);
            if (hit) {
                JsonObject o = d.deepCopy();
                o.remove("Names");
                json(ex, 200, o);
                return;
            }
        }
        text(ex, 404, "no monograph for name=" + name);
    }

    private void pageContent(HttpExchange ex, Map<String, String> q) throws IOException {
        String type = String.valueOf(q.get("itemtype")), id = String.valueOf(q.get("itemid"));
        String html = null;
        if (type.equals("news")) {
            for (JsonElement e : readArray(new File(data(), "news.json"))) {
                if (id.equals(str(e, "ItemId"))) {
                    html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + str(e, "Title") + "</title></head><body>"
                            + "<h1>" + str(e, "Title") + "</h1><p class=\"authors\">" + str(e, "Authors") + "</p>"
                            + "<p class=\"date\">" + str(e, "PublishDate") + "</p>" + str(e, "BodyHtml") + "</body></html>";
                }
            }
        } else {
            File f = under(new File(data(), "pages"), type + "/" + id + ".html");
            if (f != null && f.isFile()) html = readText(f);
        }
        if (html == null) text(ex, 404, "no page for itemtype=" + type + " itemid=" + id);
        else send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private void storePage(HttpExchange ex) throws IOException {
        String v = readObject(new File(data(), "store.json")).get("version").getAsString();
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>App listing</title></head><body>\n"
                + "<h1>Sample Consumer App</h1>\n<div class=\"info\">"
                + "<div class=\"k\">Current Version</div><span class=\"v\"><div class=\"w\"><span class=\"htlgb\">" + v
                + "</span></div></span><div class=\"k\">Offered By</div><span class=\"v\"><div class=\"w\">"
                + "<span class=\"htlgb\">Sample Publisher</span></div></span></div>\n</body></html>\n";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private void playback(HttpExchange ex, String id, Map<String, String> q) throws IOException {
        JsonObject key = keys().getAsJsonObject("videokey");
        if (!str(key, "AccountId").equals(q.get("account")) || !str(key, "PolicyKey").equals(q.get("key"))) {
            text(ex, 401, "invalid policy key for account=" + q.get("account"));
            return;
        }
        JsonElement v = readObject(new File(data(), "playback.json")).get(id);
        if (v == null) {
            text(ex, 404, "No data for video_id=" + id);
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("name", v.getAsJsonObject().get("name"));
        o.add("poster", v.getAsJsonObject().get("poster"));
        JsonArray sources = new JsonArray();
        for (JsonElement s : v.getAsJsonObject().getAsJsonArray("sources")) {
            JsonObject so = s.getAsJsonObject().deepCopy();
            String src = str(so, "src");
            File f = src.startsWith(base) ? under(statics, src.substring(base.length())) : null;
            if (f != null && f.isFile()) so.addProperty("size", f.length());
            sources.add(so);
        }
        o.add("sources", sources);
        json(ex, 200, o);
    }

    // ---------------------------------------------------------------- content

    /** Every topic of every chapter file listed in sections.json. */
    private List<JsonElement> topics() {
        List<JsonElement> out = new ArrayList<>();
        File json = new File(content(), "Json");
        for (JsonElement s : readObject(new File(json, "sections.json")).getAsJsonArray("Sections")) {
            File f = new File(json, str(s, "SectionId") + ".json");
            if (!f.isFile()) continue;
            JsonElement chapters = readObject(f).get("Chapters");
            if (chapters == null || !chapters.isJsonArray()) continue;
            for (JsonElement c : chapters.getAsJsonArray()) {
                JsonElement ts = c.getAsJsonObject().get("Topics");
                if (ts != null && ts.isJsonArray()) ts.getAsJsonArray().forEach(out::add);
            }
        }
        return out;
    }

    /** Min: the content tree; Medical: that plus the server's ~/media images; Images: the images only. */
    private byte[] buildZip(String name) throws IOException {
        Map<String, File> files = new TreeMap<>();
        if (!name.equals(IMAGES_ZIP)) {
            if (!new File(content(), "Json/sections.json").isFile()) return null;
            collect(content(), "", files);
        }
        if (!name.equals(MIN_ZIP)) {
            Map<String, File> media = new TreeMap<>();
            collect(new File(data(), "media"), "~/media/", media);
            if (media.isEmpty()) return null;
            files.putAll(media);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, File> e : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(fileBytes(e.getValue()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private int sizeMb(String name) throws IOException {
        byte[] zip = buildZip(name);
        if (zip == null) return 0;
        long total = zip.length;
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(zip))) {
            while (in.getNextEntry() != null) total += in.readAllBytes().length;
        }
        return (int) ((total + (1 << 20) - 1) >> 20);
    }

    private static void collect(File dir, String prefix, Map<String, File> out) {
        File[] list = dir.listFiles();
        if (list == null) return;
        for (File f : list) {
            if (f.isDirectory()) collect(f, prefix + f.getName() + "/", out);
            else out.put(prefix + f.getName(), f);
        }
    }

    // ---------------------------------------------------------------- files and helpers

    private JsonObject keys() {
        return readObject(new File(data(), "keys.json"));
    }

    private static boolean isText(String name) {
        return name.matches("(?i).*\\.(json|html?|js|css|txt)$");
    }

    /** The file's bytes, with the server's base URL put in for the token in text files. */
    private byte[] fileBytes(File f) throws IOException {
        byte[] b = Files.readAllBytes(f.toPath());
        return isText(f.getName()) ? new String(b, StandardCharsets.UTF_8).replace(TOKEN, base).getBytes(StandardCharsets.UTF_8) : b;
    }

    private String readText(File f) {
        try {
            return new String(fileBytes(f), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject readObject(File f) {
        return JsonParser.parseString(readText(f)).getAsJsonObject();
    }

    private JsonArray readArray(File f) {
        return JsonParser.parseString(readText(f)).getAsJsonArray();
    }

    private static String str(JsonElement e, String key) {
        JsonElement v = e.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    /** A date in any of the forms used (2021-03-05T10:00:00, 20210305T100000, 20210305) as 14 sortable digits. */
    private static String stamp(String date) {
        String d = date == null ? "" : date.replaceAll("\\D", "");
        return (d + "00000000000000").substring(0, 14);
    }

    private static String norm(String s) {
        return s == null ? "" : s.replaceAll("\\s+", "").toLowerCase(Locale.ROOT);
    }

    /** A file inside root, or null when the path climbs out of it. */
    private static File under(File root, String rel) throws IOException {
        File f = new File(root, rel).getCanonicalFile();
        return f.toPath().startsWith(root.getCanonicalFile().toPath()) ? f : null;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            if (p.isEmpty()) continue;
            q.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    private static final Map<String, String> TYPES = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    static {
        String[] t = {"html", "text/html; charset=utf-8", "htm", "text/html; charset=utf-8", "json", "application/json; charset=utf-8",
                "js", "application/javascript", "css", "text/css", "png", "image/png", "jpg", "image/jpeg", "mp4", "video/mp4",
                "mp3", "audio/mpeg", "zip", "application/zip", "txt", "text/plain; charset=utf-8"};
        for (int i = 0; i < t.length; i += 2) TYPES.put(t[i], t[i + 1]);
    }

    private void sendFile(HttpExchange ex, File f) throws IOException {
        if (f == null || !f.isFile()) {
            text(ex, 404, "not found: " + ex.getRequestURI().getPath());
            return;
        }
        String ext = f.getName().substring(f.getName().lastIndexOf('.') + 1);
        send(ex, 200, TYPES.getOrDefault(ext, "application/octet-stream"), fileBytes(f));
    }

    private void json(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void text(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends a body with Content-Length; a single "Range: bytes=a-b" on a 200 answer gets a 206 part. */
    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        int from = 0, to = body.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
        if (status == 200 && m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            if (m.group(1).isEmpty()) {
                from = Math.max(0, body.length - Integer.parseInt(m.group(2)));
            } else {
                from = Integer.parseInt(m.group(1));
                if (!m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2)));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            status = 206;
            body = Arrays.copyOfRange(body, from, to + 1);
        } else if (status == 200) {
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        }
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
