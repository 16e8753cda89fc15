/*
 * Stand-in for the app's own REST backend (the endpoints of ApiUrls and URLConstant), which can't be had
 * here. A small HTTP server on a free localhost port, holding everything in memory for the life of the
 * process. It answers in the app's envelope Result {s, c, m, d, t}; the app reaches it through the system
 * property api.baseUrl. Reference data that a real backend keeps in its database comes from reference.json
 * beside this file. Tests and the start drive it through its Java API (SMS codes, captchas, sessions).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class BackendServer {

    /** One request: its path and all its parameters (query, form and multipart fields merged). */
    public static class Req {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, Upload> files = new LinkedHashMap<>();
        Session session;

        Req(String path) {
            this.path = path;
        }

        public String get(String key) {
            return params.get(key);
        }

        public String get(String key, String fallback) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? fallback : v;
        }

        public int getInt(String key, int fallback) {
            try {
                return Integer.parseInt(get(key, String.valueOf(fallback)).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        public String require(String key, String message) {
            String v = params.get(key);
            if (v == null || v.trim().isEmpty()) throw Reply.fail(1, message);
            return v.trim();
        }
    }

    /** An uploaded file part. */
    public static class Upload {
        public final String fileName;
        public final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** What a handler answers: the envelope, a raw JSON body, or bytes. Thrown to fail early. */
    public static class Reply extends RuntimeException {
        final String body;
        final byte[] bytes;
        final String contentType;

        private Reply(String body, byte[] bytes, String contentType) {
            super(null, null, false, false);
            this.body = body;
            this.bytes = bytes;
            this.contentType = contentType;
        }

        public static Reply ok(Object d) {
            return envelope(true, 0, "", d, null);
        }

        public static Reply page(Object d, int total) {
            return envelope(true, 0, "", d, total);
        }

        public static Reply fail(long code, String message) {
            return envelope(false, code, message, null, null);
        }

        /** A body that the app reads as it is, not as an envelope (banner.json, pay strings). */
        public static Reply raw(Object json) {
            return new Reply(json instanceof String ? (String) json : JSON.toJSONString(json), null, "application/json; charset=utf-8");
        }

        public static Reply bytes(byte[] bytes, String contentType) {
            return new Reply(null, bytes, contentType);
        }

        static Reply envelope(boolean s, long c, String m, Object d, Integer t) {
            JSONObject o = new JSONObject(true);
            o.put("s", s);
            o.put("c", c);
            o.put("m", m);
            if (d != null) o.put("d", d);
            if (t != null) o.put("t", t);
            return new Reply(JSON.toJSONString(o, SerializerFeature.WriteMapNullValue), null, "application/json; charset=utf-8");
        }
    }

    public interface Endpoint {
        Reply handle(Req req);
    }

    /** A token handed out by /token/add, and the user logged in under it, if any. */
    public static class Session {
        public final String token;
        public volatile Long userId;

        Session(String token) {
            this.token = token;
        }
    }

    public final Map<String, Session> sessions = new ConcurrentHashMap<>();
    public final Map<String, byte[]> storedFiles = new ConcurrentHashMap<>();
    /** The query string last sent to each path, for tests that check what travels in URLs. */
    public final Map<String, String> queries = new ConcurrentHashMap<>();
    public final JSONObject reference;
    public final Accounts accounts;
    public final Catalog catalog;
    public final Profile profile;
    public final Site site;
    public final Geocoder geocoder;
    public final Wallet wallet;
    public final Orders orders;
    public final Favorites favorites;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final Door door;
    private long nextFile = 1;

    public static BackendServer start() throws IOException {
        return new BackendServer();
    }

    private BackendServer() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("reference.json")) {
            reference = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        on("/token/add", r -> {
            Session s = new Session(UUID.randomUUID().toString().replace("-", ""));
            sessions.put(s.token, s);
            return Reply.ok(s.token);
        });
        on("/files", r -> {
            byte[] b = storedFiles.get(r.path);
            if (b == null) throw Reply.fail(404, "文件不存在");
            return Reply.bytes(b, "application/octet-stream");
        });
        accounts = new Accounts(this);
        catalog = new Catalog(this);
        profile = new Profile(this);
        site = new Site(this);
        geocoder = new Geocoder(this);
        wallet = new Wallet(this);
        orders = new Orders(this);
        favorites = new Favorites(this);
        http.start();
        door = new Door(http.getAddress().getPort());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + door.port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a handler for a path; handlers may be added while the server runs. */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Ends every session, as a restarted backend would: the app's next call gets 600000. */
    public void dropSessions() {
        sessions.clear();
    }

    /** The session of the request's token k; an unknown or missing token is answered with 600000. */
    public Session session(Req req) {
        if (req.session == null) throw Reply.fail(600000, "令牌无效");
        return req.session;
    }

    /** The logged-in user of the request; a valid token without a user is answered with 600001. */
    public long userId(Req req) {
        Long id = session(req).userId;
        if (id == null) throw Reply.fail(600001, "请先登录");
        return id;
    }

    /** Keeps an uploaded file and returns its path, which the server then serves back. */
    public synchronized String store(Upload upload) {
        String name = upload.fileName == null ? "file" : upload.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "/files/" + (nextFile++) + "-" + name;
        storedFiles.put(path, upload.bytes);
        return path;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            // the request target as sent: a path that starts with "//" is not read as a host name
            String target = ex.getRequestURI().toString();
            int q = target.indexOf('?');
            String path = URLDecoder.decode(q < 0 ? target : target.substring(0, q), "UTF-8").replaceAll("/{2,}", "/");
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Req req = new Req(path);
            if (q >= 0) queries.put(path, target.substring(q + 1));
            parseQuery(q < 0 ? null : target.substring(q + 1), req.params);
            readBody(ex, req);
            String k = req.params.get("k");
            req.session = k == null ? null : sessions.get(k);
            Endpoint e = endpoints.get(path);
            if (e == null && path.startsWith("/files/")) e = endpoints.get("/files");
            reply = e == null ? Reply.fail(404, "接口不存在: " + path) : e.handle(req);
        } catch (Reply r) {
            reply = r;
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.fail(500, "服务器错误: " + e);
        }
        byte[] out = reply.bytes != null ? reply.bytes : reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                // a repeated key (checkInIds=1&checkInIds=2) keeps every value, joined with ","
                into.merge(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"), (a, b) -> a + "," + b);
            } catch (Exception e) {
                into.put(key, value);
            }
        }
    }

    private static void readBody(HttpExchange ex, Req req) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0 || type == null) return;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
        } else if (type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            parseMultipart(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), req);
        }
    }

    /** Splits a multipart body into fields and file parts; a repeated file name keeps every part. */
    private static void parseMultipart(byte[] body, byte[] delimiter, Req req) {
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2; // CRLF
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4, dataEnd = next - 2;
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    String key = name;
                    for (int i = 1; req.files.containsKey(key); i++) key = name + "#" + i;
                    req.files.put(key, new Upload(fileName, data));
                } else {
                    req.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String attr) {
        int i = headers.indexOf(" " + attr + "=\"");
        if (i < 0) i = headers.indexOf(";" + attr + "=\"");
        if (i < 0) return null;
        int s = i + attr.length() + 3;
        return headers.substring(s, headers.indexOf('"', s));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
