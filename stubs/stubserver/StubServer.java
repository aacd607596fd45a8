/*
 * Stand-in for the app's own backend (api.example/bxdown), its ad-log host and the browser's suggestion
 * host, none of which can be reached here. One JDK HttpServer on 127.0.0.1; the launcher and the tests
 * point the app's settings (app.api.base, app.log.base, app.search.suggest, app.start.page) at it.
 *   POST home/spldatav2  the config, from data/config.json (or the file set by setConfig)
 *   POST home/meddata    fetches the page named by `urldata` and answers the <video>/<source> links it holds
 *   POST cnt             counts the log lines it gets
 *   GET  complete/search suggestions: the words it knows (data/words.txt and every query) that start with q
 *   GET  files/NAME      a file of the files folder, with Range, ETag and Last-Modified
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves HTTP on a free loopback port from a cached thread pool, routing each request by path
 * suffix or by the /files/ prefix and always closing the exchange afterwards. The config reply is
 * read from configFile on every request, so a change to that field or to the file takes effect at
 * once. Each suggestion query is added to the shared word set, so later prefixes can return
 * earlier queries; at most eight are returned, and the exact prefix itself is left out. File
 * downloads can be stripped of range headers through rangeSupport or cut off halfway through
 * brokenResponses, while logLines and rangesAsked record what clients sent.
 */
public final class StubServer {
    public final File dataDir;
    public File filesDir;
    public File configFile;
    /** Off: files are served whole, without Accept-Ranges, ETag or Last-Modified. */
    public volatile boolean rangeSupport = true;
    /** Each file request while this is above 0 breaks off after half of its body. */
    public final AtomicInteger brokenResponses = new AtomicInteger();
    public final AtomicInteger logLines = new AtomicInteger();
    public final List<String> rangesAsked = new ArrayList<>();
    private final TreeSet<String> words = new TreeSet<>();
    private final HttpServer server;

    public StubServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.filesDir = new File(dataDir, "files");
        this.configFile = new File(dataDir, "config.json");
        File wordsFile = new File(dataDir, "words.txt");
        if (wordsFile.exists()) {
            for (String w : Files.readAllLines(wordsFile.toPath())) {
                if (!w.trim().isEmpty()) words.add(w.trim().toLowerCase(Locale.ROOT));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + port() + "/" + path;
    }

    /** Points the app's settings at this server. */
    public void useForApp() {
        System.setProperty("app.api.base", url("bxdown/"));
        System.setProperty("app.log.base", url("log/"));
        System.setProperty("app.search.suggest", url("complete/search?client=firefox&q=%s"));
        System.setProperty("app.start.page", url("files/index.html"));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.endsWith("/home/spldatav2")) {
                send(ex, HttpURLConnection.HTTP_OK, "application/json", Files.readAllBytes(configFile.toPath()));
            } else if (path.endsWith("/home/meddata")) {
                send(ex, HttpURLConnection.HTTP_OK, "application/json", mediaLinks(form(ex).get("urldata")).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/cnt")) {
                form(ex);
                logLines.incrementAndGet();
                send(ex, HttpURLConnection.HTTP_OK, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/complete/search")) {
                send(ex, HttpURLConnection.HTTP_OK, "application/json", suggestions(query(ex).get("q")).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                file(ex, new File(filesDir, path.substring("/files/".length())));
            } else {
                send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", new byte[0]);
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
    }

    private static Map<String, String> parse(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        return parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(HttpExchange ex) {
        return parse(ex.getRequestURI().getRawQuery());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private String suggestions(String q) {
        String prefix = q == null ? "" : q.trim().toLowerCase(Locale.ROOT);
        List<String> found = new ArrayList<>();
        synchronized (words) {
            for (String w : words.tailSet(prefix)) {
                if (!w.startsWith(prefix) || found.size() == 8) break;
                if (!w.equals(prefix)) found.add(w);
            }
            if (!prefix.isEmpty()) words.add(prefix);
        }
        StringBuilder sb = new StringBuilder("[").append(json(prefix)).append(",[");
        for (int i = 0; i < found.size(); i++) sb.append(i > 0 ? "," : "").append(json(found.get(i)));
        return sb.append("]]").toString();
    }

    private static final Pattern TAG = Pattern.compile("<(video|source)\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTR = Pattern.compile("(src|poster)\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);
    private static final Pattern TITLE = Pattern.compile("<title>([^<]*)</title>", Pattern.CASE_INSENSITIVE);

    private static String mediaLinks(String pageUrl) {
        StringBuilder sb = new StringBuilder("{\"links_data\":[");
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(pageUrl).openConnection();
            if (String.valueOf(c.getContentType()).startsWith("video/")) {
                // A link to the video file itself is its own one link.
                String ext = c.getContentType().substring("video/".length());
                c.disconnect();
                return sb.append("{\"n_link_url\":").append(json(pageUrl)).append(",\"n_link_extension\":").append(json(ext))
                        .append(",\"n_link_format\":").append(json("video/" + ext)).append("}]}").toString();
            }
            String page = new String(readAll(c.getInputStream()), StandardCharsets.UTF_8);
            Matcher t = TITLE.matcher(page);
            String title = t.find() ? t.group(1).trim() : "";
            Matcher m = TAG.matcher(page);
            String poster = "";
            int n = 0;
            while (m.find()) {
                Matcher a = ATTR.matcher(m.group(2));
                String src = null;
                while (a.find()) {
                    if (a.group(1).equalsIgnoreCase("poster")) poster = new URL(new URL(pageUrl), a.group(2)).toString();
                    else src = new URL(new URL(pageUrl), a.group(2)).toString();
                }
                if (src == null) continue;
                String name = src.replaceAll("[?#].*", "");
                String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "mp4";
                sb.append(n++ > 0 ? "," : "").append("{\"n_link_url\":").append(json(src))
                        .append(",\"n_link_title\":").append(json(title))
                        .append(",\"n_link_extension\":").append(json(ext))
                        .append(",\"n_link_format\":").append(json("video/" + ext))
                        .append(",\"n_link_image\":").append(json(poster)).append("}");
            }
        } catch (IOException | RuntimeException e) {
            // An unreachable or unreadable page has no links.
        }
        return sb.append("]}").toString();
    }

    private static String json(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private void file(HttpExchange ex, File f) throws IOException {
        if (!f.isFile()) {
            send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", new byte[0]);
            return;
        }
        long length = f.length();
        String name = f.getName();
        String type = name.endsWith(".html") ? "text/html; charset=utf-8" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        long from = 0, to = length - 1;
        int code = HttpURLConnection.HTTP_OK;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (rangeSupport) {
            SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            http.setTimeZone(TimeZone.getTimeZone("GMT"));
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            ex.getResponseHeaders().set("ETag", "\"" + Long.toHexString(length) + "-" + Long.toHexString(f.lastModified()) + "\"");
            ex.getResponseHeaders().set("Last-Modified", http.format(new Date(f.lastModified())));
            // Only the single bytes=start- or bytes=start-end form is honoured. A suffix range
            // such as bytes=-500, or a comma-separated list of ranges, fails this match and gets
            // the whole file with 200, although HTTP defines both forms.
            Matcher r = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
            if (r != null && r.matches()) {
                synchronized (rangesAsked) {
                    rangesAsked.add(range);
                }
                from = Long.parseLong(r.group(1));
                if (!r.group(2).isEmpty()) to = Math.min(to, Long.parseLong(r.group(2)));
                if (from > to) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                    send(ex, 416, type, new byte[0]);
                    return;
                }
                code = HttpURLConnection.HTTP_PARTIAL;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
            }
        }
        long count = to - from + 1;
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : count);
        if (head) return;
        boolean broken = brokenResponses.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0;
        long send = broken ? count / 2 : count;
        OutputStream out = ex.getResponseBody();
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            in.seek(from);
            byte[] buf = new byte[8192];
            while (send > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, send));
                if (n < 0) break;
                out.write(buf, 0, n);
                send -= n;
            }
        }
        out.flush();
        if (broken) {
            // Closing short of the announced length: the client sees the connection break mid-body.
            throw new IOException("broken on purpose");
        }
    }
}
