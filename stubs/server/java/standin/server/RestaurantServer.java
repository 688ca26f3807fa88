// Stand-in for the restaurant's server, which cannot be had here: the HTTP side. It serves the app's
// API ("<apiPath><file>.php", POST urlencoded or multipart, always HTTP 200 with {"status","msg","data"}),
// checks the request signature and the session, and serves the files it links to (uploaded images
// under /files/, the downloaded database under /download/). The data and the work are in Store.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RestaurantServer {
    private final HttpServer http;
    private final Store store;

    private RestaurantServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port) with its store in dataDir, seeded on first start. */
    public static RestaurantServer start(int port, File dataDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Store store;
        try {
            store = new Store(dataDir, "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        } catch (Exception e) {
            http.stop(0);
            throw new IOException("cannot open the store in " + dataDir, e);
        }
        RestaurantServer server = new RestaurantServer(http, store);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public int port() { return http.getAddress().getPort(); }

    public String apiPath() { return "http://127.0.0.1:" + port() + "/api/"; }

    public void stop() {
        http.stop(0);
        try { store.close(); } catch (Exception ignored) { }
    }

    /** java standin.server.RestaurantServer [port, default 8080] [data dir, default <tmp>/rmanager-server] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = args.length > 1 ? new File(args[1]) : new File(System.getProperty("java.io.tmpdir"), "rmanager-server");
        RestaurantServer server = start(port, dir);
        System.out.println("API path: " + server.apiPath());
        System.out.println("data dir: " + dir.getAbsolutePath() + "  (sample login: demo / demo123)");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/") && path.endsWith(".php")) {
                api(ex, path.substring(5, path.length() - 4));
            } else if (path.startsWith("/files/")) {
                file(ex, store.files(), path.substring(7));
            } else if (path.startsWith("/download/")) {
                file(ex, store.downloads(), path.substring(10));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String name) throws IOException {
        Map<String, String> f = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), f);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map.Entry<String, byte[]> upload = null;
        Matcher b = Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(type);
        if (type.toLowerCase().startsWith("multipart/") && b.find()) {
            upload = multipart(body, b.group(1), f);
        } else {
            form(new String(body, StandardCharsets.UTF_8), f);
        }
        Map<String, Object> reply;
        try {
            reply = answer(name, f, upload);
        } catch (Store.Fail e) {
            reply = Store.map("status", e.status, "msg", e.getMessage(), "data", List.of());
        } catch (Exception e) {
            e.printStackTrace();
            reply = Store.map("status", "0", "msg", String.valueOf(e), "data", List.of());
        }
        send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** Key must be md5(TimeStamp) and Token md5(Key + TimeStamp) (Utils.makeToken); past login, User + PassToken must match. */
    private Map<String, Object> answer(String name, Map<String, String> f, Map.Entry<String, byte[]> upload) throws Exception {
        String ts = f.get("TimeStamp"), key = f.get("Key"), token = f.get("Token");
        if (ts == null || key == null || token == null || !md5(ts).equalsIgnoreCase(key) || !md5(key + ts).equalsIgnoreCase(token)) {
            throw new Store.Fail("-1", "Invalid request signature");
        }
        if (name.equals("B_Pub_Login")) return store.login(f.get("User"), f.get("Pass"));
        if (!store.session(f.get("User"), f.get("PassToken"))) {
            throw new Store.Fail("-1", "Your session is no longer valid: please log in again");
        }
        String saved = null;
        if (upload != null) {
            Matcher ext = Pattern.compile("\\.[A-Za-z0-9]{1,5}$").matcher(upload.getKey());
            saved = UUID.randomUUID().toString().replace("-", "") + (ext.find() ? ext.group().toLowerCase() : ".jpg");
            Files.write(new File(store.files(), saved).toPath(), upload.getValue());
        }
        return store.call(name, f, saved, f.get("User"));
    }

    private static void file(HttpExchange ex, File dir, String name) throws IOException {
        File f = new File(dir, name);
        if (!name.matches("[A-Za-z0-9_.-]+") || name.contains("..") || !f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(f.toPath());
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static void form(String text, Map<String, String> f) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            f.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Puts the text parts of a multipart body in f and answers the first file part (file name, bytes), whatever its field name. */
    private static Map.Entry<String, byte[]> multipart(byte[] body, String boundary, Map<String, String> f) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map.Entry<String, byte[]> file = null;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int next = indexOf(body, delim, start);
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2)); // CRLF before the boundary
            String name = attr(headers, "name"), fileName = attr(headers, "filename");
            if (fileName != null) {
                if (file == null && content.length > 0) file = Map.entry(fileName, content);
            } else if (name != null) {
                f.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        return file;
    }

    private static String attr(String headers, String key) {
        // Only quoted parameter values are found, so a part header with an unquoted value such as
        // name=field, which multipart/form-data allows, gives null here and the part is dropped;
        // the extended filename* form is not read either.
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int k = 0; k < b.length; k++) if (a[i + k] != b[k]) continue outer;
            return i;
        }
        return -1;
    }

    static String md5(String s) {
        try {
            StringBuilder h = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) h.append(String.format("%02x", x));
            return h.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
