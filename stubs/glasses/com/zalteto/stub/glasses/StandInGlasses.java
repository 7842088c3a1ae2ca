// Stand-in for the smart cycling glasses as a Bluetooth device: a device named "ZALTETO ..." that
// the phone finds by a scan and bonds with, whose headset profile comes up on its own once bonded
// (as a headset does), and whose SPP (RFCOMM) socket is joined to the phone's through Robolectric's
// Bluetooth shadows. It answers the app's messages as the glasses do (one JSON line per message,
// {"data":{...},"data_type":"..."} ended by "\r\n"), keeps its own name, Wi-Fi and settings, and can
// send what glasses send unasked: a ride (travel_data), launcher_info and a gps request. The media
// side (file service, wifi_state for media, open_file_server, media_delete) is GlassesMedia's.
package com.zalteto.stub.glasses;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.compat.Compatibility;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataGps;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataLauncher;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataRename;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataState;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataTethering;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataTravel;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataWifi;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataWifiList;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataWifiState;
import com.zalteto.app.xiaoqi.bean.glass.BlueUserID;
import com.zalteto.app.xiaoqi.bean.glass.IBluetoothData;
import com.zalteto.app.xiaoqi.bean.glass.WifiItem;
import com.zalteto.app.xiaoqi.bean.travel.Point;
import com.zalteto.glassbluetooth.spp.BlueSocketBaseThread;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

public class StandInGlasses {

    public static final String ADDRESS = "00:1A:7D:DA:71:13";
    public static final String NAME_PREFIX = "ZALTETO ";
    public static final String DEFAULT_NAME = NAME_PREFIX + "G1";
    public static final String SYSTEM_MODEL = "ZALTETO G1";
    /** Release time (ms) of the launcher the glasses run. */
    public static final long SYSTEM_RELEASE_TIME = 1480000000000L;
    /** Password of the shared Wi-Fi network the glasses see. */
    public static final String SHARED_WIFI_PASSWORD = "zalteto123";

    private static final long POLL_MS = 50;
    private static final long FOUND_AFTER_MS = 300;
    private static final long SCAN_LENGTH_MS = 3000;
    /** Android's change id that blocks the GpsStatus calls (enabled after Android 11). */
    private static final long BLOCK_GPS_STATUS_USAGE = 144027538L;
    /** A bonded headset keeps offering its link to the phone while SPP is down. */
    private static final long HEADSET_ANNOUNCE_MS = 1500;

    private static StandInGlasses current;

    private final Context app;
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final BluetoothHeadset headset;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ObjectMapper mapper = new ObjectMapper();
    private final GlassesMedia media = new GlassesMedia();
    private final Thread radio;
    private volatile boolean running = true;

    // the glasses' own state
    private volatile String name = DEFAULT_NAME;
    private volatile BluetoothDataWifiState wifi;
    private volatile boolean tethering;
    private volatile Long userId;
    private volatile int gpsRequested;
    private volatile JsonNode navigation;
    private volatile int contactCount;
    private long nextRideId = 1;
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private final List<BluetoothDataGps> gpsFixes = Collections.synchronizedList(new ArrayList<BluetoothDataGps>());
    private final Set<String> acknowledgedRides = Collections.synchronizedSet(new HashSet<String>());

    private volatile Link link;

    /**
     * Makes the glasses visible to the phone (Robolectric's Bluetooth adapter): the phone's
     * Bluetooth is on, the glasses are in range, unbonded, and their headset and A2DP profile
     * proxies answer. Must run before the app's GlassBluetoothService is created, since its
     * connector asks for the profile proxies when it is built.
     */
    public static StandInGlasses start(Context app) {
        if (current != null) {
            current.stop();
        }
        current = new StandInGlasses(app);
        return current;
    }

    /** The glasses started last (null before start or after stop). */
    public static StandInGlasses current() {
        return current;
    }

    private StandInGlasses(Context app) {
        this.app = app.getApplicationContext();
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_NONE);
        shadowOf(device).setCreatedBond(true);
        headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, Shadow.newInstanceOf(BluetoothA2dp.class));
        wifi = sharedWifi();
        GlassesMedia.joinSharedWifi(this.app);
        gateGpsStatusOnTargetSdk(this.app);
        LegacyMediaStore.install();
        OneProcessDownloader.install();
        radio = new Thread(this::radioLoop, "stand-in glasses radio");
        radio.setDaemon(true);
        radio.start();
    }

    /**
     * The phone's part for the gps relay: a phone blocks GpsStatus calls only for apps that target
     * a later Android than 11, while Robolectric enables every such change for every app.
     */
    private static void gateGpsStatusOnTargetSdk(Context app) {
        final int targetSdk = app.getApplicationInfo().targetSdkVersion;
        Compatibility.setBehaviorChangeDelegate(new Compatibility.BehaviorChangeDelegate() {
            @Override
            public boolean isChangeEnabled(long changeId) {
                return changeId != BLOCK_GPS_STATUS_USAGE || targetSdk > Build.VERSION_CODES.R;
            }
        });
    }

    public BluetoothDevice device() {
        return device;
    }

    public String name() {
        return name;
    }

    public BluetoothDataWifiState wifiState() {
        return wifi;
    }

    public boolean isTetheringEnabled() {
        return tethering;
    }

    public Long userId() {
        return userId;
    }

    /** The gps state the glasses last asked the phone for (1 relay on, 0 off). */
    public int gpsRequested() {
        return gpsRequested;
    }

    /** The navigation the phone last started ({"start_point":..,"end_point":..}), or null. */
    public JsonNode navigation() {
        return navigation;
    }

    public int contactCount() {
        return contactCount;
    }

    /** Every line the phone has sent, oldest first. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The position fixes the phone has relayed, oldest first. */
    public List<BluetoothDataGps> gpsFixes() {
        synchronized (gpsFixes) {
            return new ArrayList<>(gpsFixes);
        }
    }

    /** Glass ids of the rides the phone has acknowledged. */
    public Set<String> acknowledgedRides() {
        synchronized (acknowledgedRides) {
            return new HashSet<>(acknowledgedRides);
        }
    }

    /** True while the phone holds the glasses' SPP socket. */
    public boolean isLinked() {
        Link l = link;
        return l != null && l.socket.isConnected() && !l.isClosed();
    }

    // ---- sending unasked

    /**
     * Sends a message to the phone: data is a bean, a Map or a JSON text. False when no SPP link
     * is up.
     */
    public boolean send(String dataType, Object data) {
        Link l = link;
        if (l == null || !isLinked()) {
            return false;
        }
        try {
            JsonNode body = data instanceof String ? mapper.readTree((String) data) : mapper.valueToTree(data);
            ObjectNode envelope = mapper.createObjectNode();
            envelope.put("data", body);
            envelope.put("data_type", dataType);
            return l.write(mapper.writeValueAsString(envelope));
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot encode " + dataType, e);
        }
    }

    /**
     * Sends a ride the glasses recorded: minutes long, starting now - minutes, over points whose
     * altitudes are the given ones (one point a minute). Returns the glass id of the ride.
     */
    public long sendRide(int minutes, float... altitudes) {
        long id;
        synchronized (this) {
            id = nextRideId++;
        }
        long end = System.currentTimeMillis();
        long start = end - minutes * 60000L;
        BluetoothDataTravel ride = new BluetoothDataTravel();
        ride.setLocalId(id);
        ride.setUserId(userId == null ? 0L : userId);
        ride.setStartTime(start);
        ride.setEndTime(end);
        ride.setDurationLong(end - start);
        List<Point> points = new ArrayList<>();
        for (int i = 0; i < altitudes.length; i++) {
            Point point = new Point();
            point.setLatitude(39.9042 + i * 0.001);
            point.setLongitude(116.4074 + i * 0.001);
            point.setAltitude(altitudes[i]);
            point.setSpeed(18f);
            point.setMileage(i * 0.3f);
            point.setTime(start + i * 60000L);
            points.add(point);
        }
        ride.setPoints(points);
        ride.setDistance(Math.max(0, altitudes.length - 1) * 0.3f);
        ride.setAvgSpeed(18f);
        send(IBluetoothData.TYPE_TRAVEL, ride);
        return id;
    }

    /** Tells the phone which launcher the glasses run (this model, version and release time). */
    public boolean sendLauncherInfo(String model, String version, long releaseTime) {
        BluetoothDataLauncher launcher = new BluetoothDataLauncher();
        launcher.setSystemReleaseTime(releaseTime);
        launcher.setSystemMode(model);
        launcher.systemDisplay = model + " " + version;
        launcher.launcherVersionCode = version;
        launcher.systemDateTime = String.valueOf(releaseTime);
        return send(IBluetoothData.TYPE_LAUNCHER_INFO, launcher);
    }

    /** Asks the phone to relay its position (state 1) or to stop (state 0). */
    public boolean requestGps(int state) {
        gpsRequested = state;
        BluetoothDataGps gps = new BluetoothDataGps();
        gps.setState(state);
        return send(IBluetoothData.TYPE_GPS, gps);
    }

    /** Drops the SPP link from the glasses' side (as when they are switched off). */
    public void dropLink() {
        Link l = link;
        if (l != null) {
            l.close();
        }
    }

    public void stop() {
        running = false;
        radio.interrupt();
        dropLink();
        media.stop();
        if (current == this) {
            current = null;
        }
    }

    // ---- answering the phone

    private void onLine(String line) {
        received.add(line);
        System.out.println("stand-in glasses got: " + line);
        try {
            JsonNode envelope = mapper.readTree(line);
            String type = envelope.path("data_type").getTextValue();
            JsonNode data = envelope.get("data");
            if (type == null) {
                return;
            }
            if (answer(type, data == null ? mapper.createObjectNode() : data)) {
                return;
            }
            media.handle(type, data == null ? "" : mapper.writeValueAsString(data), this::send);
        } catch (IOException e) {
            System.out.println("stand-in glasses: unreadable line " + line + ": " + e);
        }
    }

    /** Answers what is the glasses' own business; false leaves the message to the media side. */
    private boolean answer(String type, JsonNode data) throws IOException {
        switch (type) {
            case IBluetoothData.TYPE_SYSTEM:
                // a phone that has just connected learns which Wi-Fi the glasses are on
                send(IBluetoothData.TYPE_WIFI_STATE, wifi);
                return true;
            case IBluetoothData.TYPE_TRAVEL_USER_ID:
                userId = mapper.treeToValue(data, BlueUserID.class).getUserId();
                return true;
            case IBluetoothData.TYPE_RENAME_BLUETOOTH:
                rename(mapper.treeToValue(data, BluetoothDataRename.class).getName());
                return true;
            case IBluetoothData.TYPE_WIFI:
                onWifi(mapper.treeToValue(data, BluetoothDataWifi.class));
                return true;
            case IBluetoothData.TYPE_WIFI_STATE:
                send(IBluetoothData.TYPE_WIFI_STATE, wifi);
                return true;
            case IBluetoothData.TYPE_TETHERING:
                tethering = mapper.treeToValue(data, BluetoothDataTethering.class).getEnable();
                return true;
            case IBluetoothData.TYPE_NAVIGATE:
                boolean complete = data.path("start_point").isObject() && data.path("end_point").isObject();
                if (complete) {
                    navigation = data;
                }
                send(IBluetoothData.TYPE_STATE, state(IBluetoothData.TYPE_NAVIGATE, complete, complete ? 0 : 1));
                return true;
            case IBluetoothData.TYPE_CONTACT:
                contactCount = data.path("contact").size();
                send(IBluetoothData.TYPE_STATE, state(IBluetoothData.TYPE_CONTACT, true, 0));
                return true;
            case IBluetoothData.TYPE_GPS:
                gpsFixes.add(mapper.treeToValue(data, BluetoothDataGps.class));
                return true;
            case IBluetoothData.TYPE_STATE:
                BluetoothDataState ack = mapper.treeToValue(data, BluetoothDataState.class);
                if (ack.isRightStateType(IBluetoothData.IBluetoothDataType.Travel) && ack.isSuccess()) {
                    acknowledgedRides.add(ack.getData());
                }
                return true;
            default:
                return false;
        }
    }

    /** A name without the brand prefix gets it, so the glasses stay findable. */
    private void rename(String newName) {
        boolean valid = newName != null && !newName.trim().isEmpty();
        if (valid) {
            name = newName.startsWith(NAME_PREFIX) ? newName : NAME_PREFIX + newName;
            shadowOf(device).setName(name);
            broadcast(new Intent(BluetoothDevice.ACTION_NAME_CHANGED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                    .putExtra(BluetoothDevice.EXTRA_NAME, name));
        }
        send(IBluetoothData.TYPE_STATE, state(IBluetoothData.TYPE_RENAME_BLUETOOTH, valid, valid ? 0 : 1));
    }

    private void onWifi(BluetoothDataWifi request) {
        switch (request.getWifiType()) {
            case BluetoothDataWifi.WIFI_SCAN:
                send(IBluetoothData.TYPE_WIFI_LIST, new BluetoothDataWifiList(visibleNetworks()));
                break;
            case BluetoothDataWifi.WIFI_DISCONNECT:
                wifi = new BluetoothDataWifiState();
                break;
            case BluetoothDataWifi.WIFI_TYPE_HOT:
                wifi = joined(request.getSsid(), "02:00:00:00:01:00");
                break;
            default:
                wifi = join(request.getSsid(), request.getPassword());
                break;
        }
        if (request.getWifiType() != BluetoothDataWifi.WIFI_SCAN) {
            send(IBluetoothData.TYPE_WIFI_STATE, wifi);
        }
    }

    /** Joins a network in range when the password fits it; otherwise the glasses stay off Wi-Fi. */
    private BluetoothDataWifiState join(String ssid, String password) {
        for (WifiItem item : visibleNetworks()) {
            if (item.getName().equals(ssid)) {
                boolean fits = !item.isLock() || (GlassesMedia.SHARED_WIFI_SSID.equals(ssid)
                        ? SHARED_WIFI_PASSWORD.equals(password) : password != null && password.length() >= 8);
                if (!fits) {
                    break;
                }
                return GlassesMedia.SHARED_WIFI_SSID.equals(ssid) ? sharedWifi() : joined(ssid, "02:00:00:00:02:00");
            }
        }
        return new BluetoothDataWifiState();
    }

    private BluetoothDataWifiState joined(String ssid, String bssid) {
        BluetoothDataWifiState state = new BluetoothDataWifiState();
        state.setState(1);
        state.setName(ssid);
        state.setMacAddress(bssid);
        state.setIpAddress(GlassesMedia.HOST);
        state.setGateway(GlassesMedia.HOST);
        return state;
    }

    private BluetoothDataWifiState sharedWifi() {
        return joined(GlassesMedia.SHARED_WIFI_SSID, GlassesMedia.SHARED_WIFI_BSSID);
    }

    private static List<WifiItem> visibleNetworks() {
        List<WifiItem> list = new ArrayList<>();
        list.add(network(GlassesMedia.SHARED_WIFI_SSID, -45, "[WPA2-PSK-CCMP][ESS]"));
        list.add(network("Cafe-Free", -70, "[ESS]"));
        list.add(network("Neighbour-5G", -82, "[WPA2-PSK-CCMP][ESS]"));
        return list;
    }

    private static WifiItem network(String ssid, int level, String capabilities) {
        WifiItem item = new WifiItem();
        item.setName(ssid);
        item.setLevel(level);
        item.setCapabilities(capabilities);
        return item;
    }

    private static BluetoothDataState state(String stateType, boolean success, int code) {
        BluetoothDataState state = new BluetoothDataState();
        state.setStateType(stateType);
        state.setSuccess(success);
        state.setCode(code);
        return state;
    }

    // ---- the radio: scan answers, bonding, the headset link, SPP socket health

    private void radioLoop() {
        boolean wasDiscovering = false;
        long scanStarted = 0;
        boolean foundSent = false;
        int lastBond = device.getBondState();
        boolean headsetWasUp = false;
        long lastAnnounce = 0;
        while (running) {
            try {
                Thread.sleep(POLL_MS);
            } catch (InterruptedException e) {
                return;
            }
            long now = System.currentTimeMillis();

            boolean discovering = adapter.isDiscovering();
            if (discovering && !wasDiscovering) {
                scanStarted = now;
                foundSent = false;
                broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
            }
            if (discovering && !foundSent && now - scanStarted >= FOUND_AFTER_MS) {
                foundSent = true;
                broadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                        .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                        .putExtra(BluetoothDevice.EXTRA_NAME, name)
                        .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50));
            }
            if (discovering && now - scanStarted >= SCAN_LENGTH_MS) {
                adapter.cancelDiscovery();
                discovering = false;
            }
            if (!discovering && wasDiscovering) {
                broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            }
            wasDiscovering = discovering;

            int bond = device.getBondState();
            if (bond != lastBond) {
                Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
                if (bond == BluetoothDevice.BOND_BONDED) {
                    bonded.add(device);
                } else {
                    bonded.remove(device);
                }
                shadowOf(adapter).setBondedDevices(bonded);
                broadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                        .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                        .putExtra(BluetoothDevice.EXTRA_BOND_STATE, bond)
                        .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, lastBond));
                lastBond = bond;
            }

            Link l = link;
            if (l != null && l.isClosed()) {
                l.close();
                link = null;
            }

            boolean headsetUp = headsetWasUp;
            try {
                headsetUp = headset.getConnectedDevices().contains(device);
            } catch (RuntimeException e) {
                // the phone changed the profile meanwhile; read it on the next round
            }
            boolean announce = bond == BluetoothDevice.BOND_BONDED && !isLinked()
                    && ((headsetUp && !headsetWasUp) || now - lastAnnounce >= HEADSET_ANNOUNCE_MS);
            if (announce) {
                lastAnnounce = now;
                prepareLink();
                broadcast(headsetState(BluetoothProfile.STATE_CONNECTED));
            } else if (!headsetUp && headsetWasUp && isLinked()) {
                broadcast(headsetState(BluetoothProfile.STATE_DISCONNECTED));
            }
            headsetWasUp = headsetUp;
        }
    }

    private Intent headsetState(int state) {
        return new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, state)
                .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device);
    }

    /** Broadcasts on the phone's main thread, where the system delivers them. */
    private void broadcast(Intent intent) {
        main.post(() -> app.sendBroadcast(intent));
    }

    /**
     * Puts a fresh SPP socket where the phone's next createRfcommSocketToServiceRecord takes it
     * (Robolectric hands every caller one shared socket until reset), and listens on it.
     */
    private synchronized void prepareLink() {
        Link l = link;
        if (l != null && !l.isClosed()) {
            return;
        }
        try {
            ShadowBluetoothDevice.reset();
            BluetoothSocket socket = device.createRfcommSocketToServiceRecord(BlueSocketBaseThread.SPP_UUID);
            link = new Link(socket);
        } catch (IOException e) {
            System.out.println("stand-in glasses: no socket: " + e);
        }
    }

    /**
     * One SPP connection: what the phone writes arrives through a sink set as the socket's output
     * stream; what the glasses write goes through the socket's input feeder, always from one
     * writer thread (a pipe fails when its writer thread has ended).
     */
    private class Link {
        final BluetoothSocket socket;
        final PipedOutputStream toPhone;
        final BlockingQueue<byte[]> fromPhone = new LinkedBlockingQueue<>();
        final BlockingQueue<String> outbox = new LinkedBlockingQueue<>();
        final Thread reader;
        final Thread writer;
        volatile boolean closed;

        Link(BluetoothSocket socket) {
            this.socket = socket;
            this.toPhone = shadowOf(socket).getInputStreamFeeder();
            shadowOf(socket).setOutputStream(new PipedOutputStream() {
                @Override
                public void write(int b) {
                    fromPhone.add(new byte[]{(byte) b});
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    byte[] chunk = new byte[len];
                    System.arraycopy(b, off, chunk, 0, len);
                    fromPhone.add(chunk);
                }

                @Override
                public void flush() {
                }

                @Override
                public void close() {
                    fromPhone.add(new byte[0]);
                }
            });
            reader = new Thread(this::readLoop, "stand-in glasses spp reader");
            writer = new Thread(this::writeLoop, "stand-in glasses spp writer");
            reader.setDaemon(true);
            writer.setDaemon(true);
            reader.start();
            writer.start();
        }

        /** Lines end at '\r'; '\n' is dropped, as the phone's reader does. */
        private void readLoop() {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            try {
                while (!closed) {
                    byte[] chunk = fromPhone.take();
                    if (chunk.length == 0) {
                        break;
                    }
                    for (byte b : chunk) {
                        if (b == '\r') {
                            onLine(new String(line.toByteArray(), StandardCharsets.UTF_8));
                            line.reset();
                        } else if (b != '\n') {
                            line.write(b);
                        }
                    }
                }
            } catch (InterruptedException e) {
                // closing
            }
            close();
        }

        private void writeLoop() {
            try {
                while (!closed) {
                    String line = outbox.poll(100, TimeUnit.MILLISECONDS);
                    if (line != null) {
                        OutputStream out = toPhone;
                        out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
                        out.flush();
                    }
                }
            } catch (InterruptedException | IOException e) {
                // the phone's end is gone
            }
            close();
            try {
                toPhone.close();
            } catch (IOException e) {
                // already closed
            }
        }

        boolean write(String line) {
            return !closed && outbox.add(line);
        }

        /** Closed by either side: the phone closed the socket, or the glasses dropped it. */
        boolean isClosed() {
            if (closed) {
                return true;
            }
            Object state = ReflectionHelpers.getField(shadowOf(socket), "state");
            return "CLOSED".equals(String.valueOf(state));
        }

        void close() {
            if (closed) {
                return;
            }
            closed = true;
            fromPhone.add(new byte[0]);
            writer.interrupt();
        }
    }

    @Override
    public String toString() {
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("name", name);
        state.put("linked", isLinked());
        state.put("wifi", wifi.isConnected() ? wifi.getName() : null);
        state.put("tethering", tethering);
        return "StandInGlasses" + state;
    }
}
