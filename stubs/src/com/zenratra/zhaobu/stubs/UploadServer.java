package com.zenratra.zhaobu.stubs;

import static com.zenratra.zhaobu.stubs.Json.obj;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.zip.CRC32;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the upload host of the upload SDK (com.cloud.sdk, "https://" + UploadHosts.host),
 * written for this project. An HttpsServer on loopback with the key from stubs/make-keys.sh. It takes
 * a multipart/form-data POST to any path with the fields "key" (from getResKey.do), "token" (from
 * getUpToken.do), optional "crc32" (decimal CRC-32 of the bytes) and the file part named "file" (or any
 * part with a filename). Replies: 200 {"key":...,"hash":...}; 401 {"error":...} for an unknown or
 * expired token (the app then fetches a new one); 400 for an unknown key; 406 for a crc32 mismatch.
 * The bytes are then served by the API stand-in at ApiServer.fileBase() + key.
 */
public final class UploadServer {
    private static final Pattern NAME = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"");
    private final HttpsServer server;
    private final ApiServer api;

    UploadServer(ApiServer api, int port, Path keyStore, char[] password) throws Exception {
        this.api = api;
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl(keyStore, password)));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> PushServer.daemon(r, "stubs-upload")));
        server.start();
    }

    /** The TLS context of the stand-ins' HTTPS servers, with the key from stubs/make-keys.sh. */
    static SSLContext ssl(Path keyStore, char[] password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        byte[] body = ex.getRequestBody().readAllBytes();
        if (!"POST".equals(ex.getRequestMethod()) || !boundary.find()) {
            reply(ex, 400, obj("error", "multipart POST expected"));
            return;
        }
        // ISO-8859-1 maps each byte to one char, so the file bytes survive the split unchanged.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        String fileType = null;
        for (String part : all.split("--" + Pattern.quote(boundary.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher n = NAME.matcher(head);
            String name = n.find() ? n.group(1) : "";
            if ("file".equals(name) || head.contains("filename=")) {
                file = content.getBytes(StandardCharsets.ISO_8859_1);
                Matcher t = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
                fileType = t.find() ? t.group(1) : null;
            } else {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        if (file == null) {
            reply(ex, 400, obj("error", "no file part"));
            return;
        }
        String key = fields.get("key");
        CRC32 crc = new CRC32();
        crc.update(file);
        int status = api.acceptUpload(key, fields.get("token"), fields.get("crc32"), file, fileType);
        reply(ex, status, status == 200 ? obj("key", key, "hash", Long.toHexString(crc.getValue()))
                : obj("error", status == 401 ? "expired or unknown token" : status == 406 ? "crc32 mismatch" : "unknown key"));
    }

    private static void reply(HttpExchange ex, int status, Object json) throws IOException {
        ApiServer.send(ex, status, "application/json", Json.write(json).getBytes(StandardCharsets.UTF_8));
    }
}
