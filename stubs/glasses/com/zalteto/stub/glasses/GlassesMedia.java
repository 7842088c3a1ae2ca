// Stand-in for the glasses' media side: their photo/video store and the file service they open
// on request (HTTP on port 8080 of the address they report), plus their answers to the phone's
// wifi_state, open_file_server and media_delete messages. Here phone and glasses share one Wi-Fi
// network (Android 15 lets no app open a hotspot), and the glasses' address is 127.0.0.1.
package com.zalteto.stub.glasses;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class GlassesMedia {
    /** Setting (system property) naming the glasses' media folder. */
    public static final String MEDIA_DIR_PROPERTY = "glasses.media.dir";
    public static final String HOST = "127.0.0.1";
    public static final int FILE_SERVICE_PORT = 8080;
    /** The Wi-Fi network phone and glasses share. */
    public static final String SHARED_WIFI_SSID = "ZALTETO_LAN";
    /** The BSSID as an app without location permission reads it on Android 15. */
    public static final String SHARED_WIFI_BSSID = "02:00:00:00:00:00";

    /** Answers go back to the phone through the glasses' Bluetooth link. */
    public interface Reply {
        void send(String dataType, Object data);
    }

    private static volatile boolean answering = true;

    private final ObjectMapper mapper = new ObjectMapper();
    private HttpServer fileService;

    /** false: the glasses take the media messages but no longer answer them (a hung media side). */
    public static void setAnswering(boolean answer) {
        answering = answer;
    }

    /**
     * The glasses' media folder: the one the setting names, else stand-in-glasses-media under the
     * system temp dir.
     */
    public static File mediaDir() {
        String dir = System.getProperty(MEDIA_DIR_PROPERTY);
        if (dir == null || dir.isEmpty()) {
            dir = new File(System.getProperty("java.io.tmpdir"), "stand-in-glasses-media").getPath();
        }
        File folder = new File(dir);
        folder.mkdirs();
        return folder;
    }

    /** Puts a copy of file into the glasses' media folder, as a photo or video they took. */
    public static File addMedia(File file) throws IOException {
        File target = new File(mediaDir(), file.getName());
        Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return target;
    }

    /** Photos and videos in the folder, oldest first. */
    public static List<File> listMedia() {
        File[] files = mediaDir().listFiles();
        List<File> media = new ArrayList<>();
        if (files == null) {
            return media;
        }
        Arrays.sort(files, (a, b) -> a.lastModified() != b.lastModified()
                ? Long.compare(a.lastModified(), b.lastModified()) : a.getName().compareTo(b.getName()));
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".mp4"))) {
                media.add(file);
            }
        }
        return media;
    }

    /**
     * Joins the phone to the Wi-Fi network the glasses are on (Robolectric's Wi-Fi and
     * connectivity shadows), so the phone sees itself on Wi-Fi with the BSSID the glasses report.
     */
    public static void joinSharedWifi(Context app) {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(SHARED_WIFI_SSID);
        shadowOf(info).setBSSID(SHARED_WIFI_BSSID);
        shadowOf(info).setNetworkId(1);
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        shadowOf(connectivity).setActiveNetworkInfo(network);
    }

    /**
     * Answers a message from the phone if it is one of the media side's; false otherwise.
     * data is the message's "data" object as JSON.
     */
    public boolean handle(String dataType, String data, Reply reply) throws IOException {
        if (!answering && ("open_file_server".equals(dataType) || "media_delete".equals(dataType))) {
            return true;
        }
        Map<?, ?> body = data == null || data.isEmpty() ? new LinkedHashMap<>() : mapper.readValue(data, Map.class);
        switch (dataType) {
            case "wifi_state":
                reply.send("wifi_state", wifiState());
                return true;
            case "open_file_server":
                boolean open = body.get("state") instanceof Number && ((Number) body.get("state")).intValue() == 1;
                boolean success = open ? openFileService() : closeFileService();
                reply.send("state", state("open_file_server", success));
                return true;
            case "media_delete":
                Object list = body.get("delete_list");
                if (list instanceof List) {
                    for (Object path : (List<?>) list) {
                        File file = mediaFile(String.valueOf(path));
                        if (file != null) {
                            file.delete();
                        }
                    }
                }
                reply.send("state", state("media_delete", true));
                return true;
            default:
                return false;
        }
    }

    public Map<String, Object> wifiState() {
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("state", 1);
        state.put("name", SHARED_WIFI_SSID);
        state.put("macAddress", SHARED_WIFI_BSSID);
        state.put("ipAddress", HOST);
        state.put("gateway", HOST);
        return state;
    }

    private static Map<String, Object> state(String stateType, boolean success) {
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("state_type", stateType);
        state.put("success", success);
        state.put("code", 0);
        return state;
    }

    /** Opens the file service on 127.0.0.1:8080 (once). */
    public synchronized boolean openFileService() {
        if (fileService != null) {
            return true;
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(HOST, FILE_SERVICE_PORT), 0);
            server.createContext("/media/list", this::onList);
            server.createContext("/media/item", this::onItem);
            server.start();
            fileService = server;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public synchronized boolean closeFileService() {
        if (fileService != null) {
            fileService.stop(0);
            fileService = null;
        }
        return true;
    }

    public synchronized boolean isFileServiceOpen() {
        return fileService != null;
    }

    public void stop() {
        closeFileService();
    }

    private void onList(HttpExchange exchange) throws IOException {
        List<Map<String, Object>> items = new ArrayList<>();
        for (File file : listMedia()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("path", file.getAbsolutePath());
            item.put("creatTime", file.lastModified());
            items.add(item);
        }
        respond(exchange, 200, "application/json", mapper.writeValueAsBytes(items));
    }

    /** The whole file with 200 (Range is not honoured, so the downloader uses one connection). */
    private void onItem(HttpExchange exchange) throws IOException {
        File file = mediaFile(queryParameter(exchange.getRequestURI().getRawQuery(), "path"));
        if (file == null || !file.isFile()) {
            respond(exchange, 404, "text/plain", "no such media".getBytes("UTF-8"));
            return;
        }
        String type = file.getName().toLowerCase().endsWith(".mp4") ? "video/mp4" : "image/jpeg";
        respond(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void respond(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        if (head) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        exchange.sendResponseHeaders(code, head ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        if (!head) {
            out.write(body);
        }
        out.close();
    }

    /** The media file at path, only if it lies in the media folder. */
    private static File mediaFile(String path) throws IOException {
        if (path == null) {
            return null;
        }
        File file = new File(path).getCanonicalFile();
        return mediaDir().getCanonicalFile().equals(file.getParentFile()) ? file : null;
    }

    private static String queryParameter(String rawQuery, String name) throws UnsupportedEncodingException {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0 && pair.substring(0, equals).equals(name)) {
                return URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
            }
        }
        return null;
    }
}
