package com.zenratra.zhaobu.stubs;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Starts the stand-ins for the app's servers, written for this project: the API server (also the
 * HTTPS proxy target and the file server), the push socket server and the HTTPS upload server, all on
 * loopback and sharing one in-memory state. Tests call start(...) in-process; main() is the start
 * command: java com.zenratra.zhaobu.stubs.Stubs [apiPort pushPort uploadPort heartbeatSeconds]
 * (0 = any free port), run from the project folder after stubs/make-keys.sh.
 */
public final class Stubs {
    public static final String KEY_PASSWORD = "changeit";

    public final ApiServer api;
    public final PushServer push;
    public final UploadServer upload;
    /** The truststore holding the upload server's certificate (password KEY_PASSWORD). */
    public final Path trustStore;

    private Stubs(ApiServer api, PushServer push, UploadServer upload, Path trustStore) {
        this.api = api;
        this.push = push;
        this.upload = upload;
        this.trustStore = trustStore;
    }

    /** All on free ports, heartbeat every 30 s, data stubs/data/catalog.txt, keys target/stubs-keys (both from the working folder). */
    public static Stubs start() throws Exception {
        return start(0, 0, 0, 30_000);
    }

    public static Stubs start(int apiPort, int pushPort, int uploadPort, long heartbeatMillis) throws Exception {
        return start(apiPort, pushPort, uploadPort, heartbeatMillis,
                Paths.get(System.getProperty("stubs.data", "stubs/data/catalog.txt")),
                Paths.get(System.getProperty("stubs.keys", "target/stubs-keys")));
    }

    /** Ports 0 pick free ones; heartbeatMillis 0 sends no C frames (see PushServer.beat()). keyDir: see stubs/make-keys.sh. */
    public static Stubs start(int apiPort, int pushPort, int uploadPort, long heartbeatMillis, Path data, Path keyDir)
            throws Exception {
        Path key = keyDir.resolve("server.p12");
        ApiServer api = new ApiServer(apiPort, data, UploadServer.ssl(key, KEY_PASSWORD.toCharArray()));
        api.push = new PushServer(api, pushPort, heartbeatMillis);
        UploadServer upload = new UploadServer(api, uploadPort, key, KEY_PASSWORD.toCharArray());
        return new Stubs(api, api.push, upload, keyDir.resolve("trust.p12").toAbsolutePath());
    }

    /** {file server port, push port, upload https port}. */
    public int[] ports() {
        return new int[] {api.port(), push.port(), upload.port()};
    }

    /** The last SMS code sent to this phone number, or null. */
    public String lastCode(String phone) {
        return api.lastCode(phone);
    }

    /** The JVM settings that point the app at these servers (apply them with System.setProperty or -D). */
    public Map<String, String> clientProperties() {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("https.proxyHost", "127.0.0.1");
        m.put("https.proxyPort", String.valueOf(api.tunnelPort()));
        m.put("zhaobu.upload.host", "127.0.0.1:" + upload.port());
        m.put("javax.net.ssl.trustStore", trustStore.toString());
        m.put("javax.net.ssl.trustStorePassword", KEY_PASSWORD);
        return m;
    }

    public void stop() {
        push.stop();
        upload.stop();
        api.stop();
    }

    public static void main(String[] args) throws Exception {
        int[] a = new int[] {0, 0, 0, 30};
        for (int i = 0; i < args.length && i < 4; i++) a[i] = Integer.parseInt(args[i]);
        Stubs s = start(a[0], a[1], a[2], a[3] * 1000L);
        int[] ports = s.ports();
        System.out.println("[stubs] file port " + ports[0] + ", HTTPS proxy port " + s.api.tunnelPort() + ", push port " + ports[1] + ", upload https port " + ports[2]);
        StringBuilder flags = new StringBuilder();
        s.clientProperties().forEach((k, v) -> flags.append(" -D").append(k).append('=').append(v));
        System.out.println("[stubs] app JVM settings:" + flags);
        System.out.println("[stubs] SMS codes are printed as they are sent. Ctrl-C stops.");
        Thread.currentThread().join();
    }
}
