/*
 * Stand-in for the app's API server (and for Qiniu's upload host), which cannot be had here.
 * Plain Java (com.sun.net.httpserver), everything in memory. It answers the form-encoded POSTs of
 * com.zalteto.app.xiaoqi.http with the envelope {"code":200,"msg":...,"data":...} (another code on
 * errors), serves the version file, takes uploads the way Qiniu's SDK sends them (form and block
 * upload, on the port of QiniuUploadHost) and serves the stored files back by URL.
 * Endpoints live in Accounts, FeedEndpoints and RideEndpoints; other files add theirs with
 * register(path, endpoint).
 * Run alone: java -cp <test class path> com.zalteto.stub.server.ApiServer [port]
 */
package com.zalteto.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

public class ApiServer {

    /** The secret the app appends before hashing a sign (Http_Constants.getSignSecret()). */
    static final String SIGN_SECRET = "xq-sign-secret";

    /** JSON out: non-ASCII escaped, so any client charset reads it right. */
    static final ObjectMapper JSON = new ObjectMapper();

    static {
        JSON.configure(JsonGenerator.Feature.ESCAPE_NON_ASCII, true);
    }

    /** One API call: the form fields in, the reply's data out (or an ApiException). */
    public interface Endpoint {
        Object handle(ApiRequest request) throws ApiException;
    }

    /** A reply with a code other than 200. */
    public static class ApiException extends Exception {
        final int code;

        public ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The form fields of a call. */
    public static class ApiRequest {
        final String path;
        final Map<String, String> form;

        ApiRequest(String path, Map<String, String> form) {
            this.path = path;
            this.form = form;
        }

        public boolean has(String name) {
            return form.containsKey(name);
        }

        public String string(String name) {
            return form.get(name);
        }

        public String required(String name) throws ApiException {
            String value = form.get(name);
            if (value == null || value.isEmpty()) {
                throw new ApiException(400, "missing " + name);
            }
            return value;
        }

        public long longValue(String name, long fallback) throws ApiException {
            String value = form.get(name);
            if (value == null || value.isEmpty()) {
                return fallback;
            }
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                throw new ApiException(400, name + " is not a number");
            }
        }

        public int intValue(String name, int fallback) throws ApiException {
            return (int) longValue(name, fallback);
        }

        /**
         * Checks "sign": MD5 of the values of aid, sid, device_id, device_type, ip, time and the
         * named fields, in key order, each followed by '|', then the secret.
         */
        public void checkSign(String... fields) throws ApiException {
            TreeMap<String, String> signed = new TreeMap<>();
            for (String name : new String[]{"aid", "sid", "device_id", "device_type", "ip", "time"}) {
                signed.put(name, form.get(name));
            }
            for (String name : fields) {
                signed.put(name, form.get(name));
            }
            StringBuilder basis = new StringBuilder();
            for (String value : signed.values()) {
                if (value != null) {
                    basis.append(value).append('|');
                }
            }
            basis.append(SIGN_SECRET);
            if (!md5(basis.toString()).equalsIgnoreCase(String.valueOf(form.get("sign")))) {
                throw new ApiException(402, "sign mismatch");
            }
        }
    }

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, ByteArrayOutputStream> blocks = new ConcurrentHashMap<>();
    private final AtomicLong fileIds = new AtomicLong(1);
    private ObjectNode version;

    /** Qiniu's upload host (its own port, see QiniuUploadHost). */
    private final QiniuUploadHost uploads;

    public final Accounts accounts;
    public final FeedEndpoints feed;
    public final RideEndpoints rides;

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        uploads = new QiniuUploadHost(this);
        version = JSON.createObjectNode();
        version.put("version_code", 1);
        version.put("version", "1.0");
        version.put("size", "0 MB");
        version.put("desc", "");
        version.put("download", "");
        version.putArray("launcher");
        // -Dstub.version={"version_code":…,"version":…,"size":…,"desc":…,"download":…,"launcher":[…]}
        String given = System.getProperty("stub.version");
        if (given != null) {
            version.putAll((ObjectNode) JSON.readTree(given));
        }
        accounts = new Accounts(this);
        feed = new FeedEndpoints(this);
        rides = new RideEndpoints(this);
        accounts.register();
        feed.register();
        rides.register();
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static ApiServer start(int port) {
        try {
            ApiServer server = new ApiServer(port);
            server.http.start();
            server.uploads.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the API stub server", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Qiniu's upload host, e.g. "http://127.0.0.1:PORT" (the app's "Server"/"upload_url"). */
    public String uploadUrl() {
        return uploads.url();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        uploads.stop();
    }

    /** Adds (or replaces) the endpoint answering POST /path. */
    public void register(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** What the version file says: the newest app (version_code, version, size, desc, download). */
    public ObjectNode version() {
        return version;
    }

    public static void main(String[] args) {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8000);
        System.out.println("API stub server on " + server.baseUrl() + ", Qiniu upload host " + server.uploadUrl());
        System.out.println("App settings: -Dxiaoqi.base_url=" + server.baseUrl() + " -Dxiaoqi.upload_url=" + server.uploadUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            byte[] body = readAll(exchange.getRequestBody());
            String method = exchange.getRequestMethod();
            if ("GET".equals(method) && path.startsWith("/files/")) {
                byte[] file = files.get(path.substring("/files/".length()));
                send(exchange, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file, false);
            } else if ("GET".equals(method) && path.equals("/version/app_android.txt")) {
                sendJson(exchange, envelope(200, "ok", version), false);
            } else if (isUpload(method, path)) {
                Map<String, String> headers = new LinkedHashMap<>();
                for (String name : exchange.getRequestHeaders().keySet()) {
                    headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
                }
                UploadReply reply = upload(path, headers, body);
                send(exchange, reply.status, "application/json", JSON.writeValueAsBytes(reply.body), true);
            } else {
                Endpoint endpoint = endpoints.get(path.substring(1));
                if (endpoint == null) {
                    send(exchange, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8), false);
                    return;
                }
                Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
                String query = exchange.getRequestURI().getRawQuery();
                if (query != null) {
                    form.putAll(parseForm(query));
                }
                ObjectNode reply;
                try {
                    Object data;
                    synchronized (this) {
                        data = endpoint.handle(new ApiRequest(path.substring(1), form));
                    }
                    reply = envelope(200, "ok", data == null ? JSON.createObjectNode() : data);
                } catch (ApiException e) {
                    reply = envelope(e.code, e.getMessage(), null);
                }
                System.out.println("[ApiServer] " + path + " " + form.keySet() + " -> " + reply.path("code"));
                sendJson(exchange, reply, false);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), false);
        }
    }

    static ObjectNode envelope(int code, String msg, Object data) {
        ObjectNode node = JSON.createObjectNode();
        node.put("code", code);
        node.put("msg", msg);
        node.put("data", data == null ? null : (JsonNode) JSON.valueToTree(data));
        return node;
    }

    private static void sendJson(HttpExchange exchange, JsonNode node, boolean qiniu) throws IOException {
        send(exchange, 200, "application/json", JSON.writeValueAsBytes(node), qiniu);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body, boolean qiniu) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (qiniu) {
            // Qiniu's SDK takes a reply as its server's only with a request id.
            exchange.getResponseHeaders().set("X-Reqid", "stub-" + System.nanoTime());
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(decode(name), decode(value));
        }
        return form;
    }

    /** URL-decodes text (UTF-8). */
    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- Qiniu uploads

    /**
     * An upload token as Qiniu's SDK reads it: "accessKey:signature:urlsafe-base64(policy)", the
     * policy naming the bucket ("scope") and a deadline in seconds.
     */
    String uploadToken(String bucket, String path) {
        ObjectNode policy = JSON.createObjectNode();
        policy.put("scope", bucket);
        policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
        policy.put("path", path);
        String encoded = Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        // The token is signed with an MD5 hex of the encoded policy plus SIGN_SECRET. Qiniu signs
        // with URL-safe Base64 of an HMAC-SHA1 over the policy, keyed by the secret key, so tokens
        // made here are not accepted by Qiniu, and Qiniu's tokens fail readUploadToken.
        return "stub-access-key:" + md5(encoded + SIGN_SECRET) + ":" + encoded;
    }

    /** The policy of a token this server made, or null. */
    private JsonNode readUploadToken(String token) {
        String[] parts = token == null ? new String[0] : token.trim().split(":");
        if (parts.length != 3 || !md5(parts[2] + SIGN_SECRET).equals(parts[1])) {
            return null;
        }
        try {
            return JSON.readTree(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /** The status and JSON body of a reply to an upload. */
    static class UploadReply {
        final int status;
        final JsonNode body;

        UploadReply(int status, JsonNode body) {
            this.status = status;
            this.body = body;
        }
    }

    static boolean isUpload(String method, String path) {
        return "POST".equals(method) && (path.equals("/") || path.startsWith("/mkblk/")
                || path.startsWith("/bput/") || path.startsWith("/mkfile/"));
    }

    /**
     * Answers an upload the way Qiniu's host does: the form upload (POST / with multipart fields
     * token, file and x:... variables), or the block upload (mkblk and bput collect the bytes with
     * "Authorization: UpToken ...", mkfile joins them). headers: names in lower case.
     */
    synchronized UploadReply upload(String path, Map<String, String> headers, byte[] body) throws IOException {
        if (path.equals("/")) {
            Map<String, byte[]> parts = parseMultipart(headers.get("content-type"), body);
            Map<String, String> variables = new LinkedHashMap<>();
            for (Map.Entry<String, byte[]> part : parts.entrySet()) {
                if (part.getKey().startsWith("x:")) {
                    variables.put(part.getKey(), new String(part.getValue(), StandardCharsets.UTF_8));
                }
            }
            String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
            return storeUpload(token, parts.get("file"), variables);
        }
        String authorization = headers.get("authorization");
        String token = authorization == null ? null : authorization.replaceFirst("^UpToken ", "");
        // Block calls (mkblk, bput, mkfile) check only the token's signature here, not its
        // deadline; expiry is checked later, in storeUpload. Qiniu rejects an expired token on any
        // upload request.
        if (readUploadToken(token) == null) {
            return uploadError(401, "bad token");
        }
        String[] segments = path.substring(1).split("/");
        if (segments[0].equals("mkfile")) {
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            for (String context : new String(body, StandardCharsets.UTF_8).split(",")) {
                ByteArrayOutputStream block = blocks.remove(context.trim());
                if (block == null) {
                    return uploadError(400, "unknown ctx");
                }
                file.write(block.toByteArray());
            }
            Map<String, String> variables = new LinkedHashMap<>();
            // Qiniu's mkfile path is /mkfile/<size>/key/<encoded key>/x:name/<encoded value>....
            // This loop starts after the size and ignores it. A "key" pair therefore lands among
            // the variables, and the file is still stored under bucket/number rather than under
            // the given key.
            for (int i = 2; i + 1 < segments.length; i += 2) {
                try {
                    variables.put(decode(segments[i]), new String(Base64.getUrlDecoder().decode(segments[i + 1]), StandardCharsets.UTF_8));
                } catch (IllegalArgumentException e) {
                    variables.put(decode(segments[i]), segments[i + 1]);
                }
            }
            return storeUpload(token, file.toByteArray(), variables);
        }
        ByteArrayOutputStream block;
        String context;
        if (segments[0].equals("mkblk")) {
            // Qiniu's mkblk path carries the block size, which this stub ignores. The context is a
            // plain counter value such as "ctx7", drawn from the same counter as the file names.
            context = "ctx" + fileIds.getAndIncrement();
            block = new ByteArrayOutputStream();
            blocks.put(context, block);
        } else {
            // Qiniu's bput path also carries the chunk offset after the context. The stub ignores
            // it and simply appends the body to the block.
            context = segments.length > 1 ? segments[1] : "";
            block = blocks.get(context);
            if (block == null) {
                return uploadError(400, "unknown ctx");
            }
        }
        block.write(body);
        CRC32 crc = new CRC32();
        crc.update(body);
        ObjectNode reply = JSON.createObjectNode();
        reply.put("ctx", context);
        reply.put("checksum", md5(context));
        reply.put("crc32", crc.getValue());
        reply.put("offset", block.size());
        reply.put("host", uploads.url());
        return new UploadReply(200, reply);
    }

    /**
     * Keeps an uploaded file and answers {"data": Image} with its URL and size; an avatar or a
     * cover goes on the profile of the user whose token came as x:user_token.
     */
    private UploadReply storeUpload(String token, byte[] file, Map<String, String> variables) {
        JsonNode policy = readUploadToken(token);
        if (policy == null || policy.path("deadline").asLong() < System.currentTimeMillis() / 1000) {
            return uploadError(401, "bad token");
        }
        if (file == null || file.length == 0) {
            return uploadError(400, "no file");
        }
        String bucket = policy.path("scope").asText();
        // The file is always named bucket/number. A "key" field in a form upload, which Qiniu
        // would use as the stored name, is not read here.
        String name = bucket + "/" + fileIds.getAndIncrement();
        files.put(name, file);
        ObjectNode image = JSON.createObjectNode();
        String url = baseUrl() + "files/" + name;
        image.put("img", url);
        image.put("img_thumb", url);
        int width = 0, height = 0;
        try {
            BufferedImage picture = ImageIO.read(new ByteArrayInputStream(file));
            if (picture != null) {
                width = picture.getWidth();
                height = picture.getHeight();
            }
        } catch (Exception e) {
            // not a picture: no size
        }
        image.put("width", width);
        image.put("height", height);
        accounts.onImageUploaded(bucket, variables.get("x:user_token"), image);
        System.out.println("[ApiServer] upload " + name + " (" + file.length + " bytes)");
        ObjectNode reply = JSON.createObjectNode();
        // Qiniu's reply body follows the token's returnBody policy and otherwise defaults to the
        // file's hash and key. This stub always answers {"data": image}, whatever the policy says.
        reply.put("data", image);
        return new UploadReply(200, reply);
    }

    private static UploadReply uploadError(int status, String error) {
        ObjectNode reply = JSON.createObjectNode();
        reply.put("error", error);
        return new UploadReply(status, reply);
    }

    /** The parts of a multipart/form-data body by field name. */
    private static Map<String, byte[]> parseMultipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = contentType.substring(at + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, delimiter, headerStart);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                int dataStart = headerEnd + 4;
                int dataEnd = next - 2; // the CRLF before the delimiter
                byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                parts.put(name.group(1), data);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Reads JSON text into a tree; null when it is not JSON. */
    static JsonNode parse(String text) {
        try {
            return text == null || text.isEmpty() ? null : JSON.readTree(text);
        } catch (Exception e) {
            return null;
        }
    }

    static List<JsonNode> listOf(JsonNode array) {
        List<JsonNode> list = new java.util.ArrayList<>();
        if (array != null && array.isArray()) {
            for (JsonNode node : array) {
                list.add(node);
            }
        }
        return list;
    }
}
