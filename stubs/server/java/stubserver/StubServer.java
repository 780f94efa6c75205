// Local stand-in for the app's server: one HTTP server on 127.0.0.1 for the app's /newapi calls,
// uploads and images, and the update-check API (apps/latest/<appId>) with its APK download.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {

    private final Store store = new Store();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final CallService calls;
    private final ExecutorService executor;
    private final java.util.concurrent.atomic.AtomicInteger requests = new java.util.concurrent.atomic.AtomicInteger();
    private volatile int latestVersion = 1;
    private volatile String latestVersionShort = "1.0";

    private StubServer(int port) throws IOException {
        calls = new CallService(store);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    /** Starts a server with fresh seed state; port 0 picks any free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot listen on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        calls.stop();
        server.stop(0);
        executor.shutdownNow();
    }

    /** The calling SDK's server: its HTTP requests are under /yx/, its TCP listener on calls().tcpPort(). */
    public CallService calls() {
        return calls;
    }

    /** What apps/latest answers: the build code (compared with the app's versionCode) and its name. */
    public void setLatestBuild(int version, String versionShort) {
        latestVersion = version;
        latestVersionShort = versionShort;
    }

    /** How many requests this server has answered. */
    public int requestCount() {
        return requests.get();
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    // ---- routing

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requests.incrementAndGet();
        Map<String, String> params = new HashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;

        if (path.equals("/newapi")) {
            String api = params.get("a");
            Map<String, Object> reply;
            if (type.startsWith("multipart/form-data")) {
                reply = upload(boundary(type), body);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
                reply = store.call(api, params);
            }
            calls.issued(reply);
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/yx/")) {
            send(ex, 200, "application/json; charset=utf-8", calls.http(path.substring(4), params, body));
        } else if (path.startsWith("/apps/latest/")) {
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(latest(path.substring(13))).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/download/app.apk")) {
            // Unlike a real package download, the body is a short UTF-8 text naming the build
            // number, not an installable APK archive, even though the Content-Type says package
            // archive.
            send(ex, 200, "application/vnd.android.package-archive", ("stub apk build " + latestVersion).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/upload/") && store.upload(path.substring(1)) != null) {
            send(ex, 200, imageType(path), store.upload(path.substring(1)));
        } else if (path.startsWith("/img/")) {
            // Every path under /img/ answers 200 with a generated picture rather than a stored
            // file, so no image path here ever gives 404.
            send(ex, 200, "image/png", png(path.substring(1)));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> latest(String appId) {
        String install = baseUrl() + "download/app.apk";
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("name", appId);
        r.put("version", String.valueOf(latestVersion));
        r.put("changelog", "版本 " + latestVersionShort + "：修复已知问题");
        r.put("versionShort", latestVersionShort);
        r.put("installUrl", install);
        r.put("update_url", install);
        return r;
    }

    // ---- uploads (multipart/form-data, the part named "file")

    private Map<String, Object> upload(String boundary, byte[] body) {
        for (Part part : parts(body, boundary)) {
            if (!"file".equals(part.name)) continue;
            String uri = store.saveUpload(extension(part.filename), part.content);
            Map<String, Object> photo = new LinkedHashMap<String, Object>();
            photo.put("uri", uri);
            Map<String, Object> r = Store.reply(0, "上传成功");
            r.put("list", Collections.singletonList(photo));
            return r;
        }
        return Store.reply(1, "请选择文件");
    }

    private static class Part {
        String name, filename;
        byte[] content;
    }

    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    private static List<Part> parts(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<Part>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2; // past the delimiter and its CRLF (or "--")
            int next = indexOf(body, delim, start);
            int headersEnd = indexOf(body, blank, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            part.name = group(NAME, headers);
            part.filename = group(FILENAME, headers);
            part.content = Arrays.copyOfRange(body, headersEnd + 4, next - 2); // minus the CRLF before the delimiter
            parts.add(part);
            pos = next;
        }
        return parts;
    }

    private static String extension(String filename) {
        return filename.substring(filename.lastIndexOf('.') + 1).toLowerCase();
    }

    private static String boundary(String contentType) {
        return contentType.substring(contentType.indexOf("boundary=") + 9);
    }

    // ---- images

    /** A 64x64 solid PNG whose colour comes from the path's hash. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = path.hashCode() & 0xFFFFFF;
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String imageType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    // ---- HTTP helpers

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (data[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String group(Pattern p, String s) {
        Matcher m = p.matcher(s);
        return m.find() ? m.group(1) : null;
    }
}
