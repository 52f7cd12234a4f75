package com.bellatro.http.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.bellatro.android.http.HttpMethod;
import com.bellatro.android.http.HttpResponseException;
import com.sun.net.httpserver.HttpServer;
import com.zenratra.zhaobu.Host;
import com.zenratra.zhaobu.stubs.Stubs;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * The HTTP client the app's API calls run on (LAUNCH_NEW_DATA through JsonCacheCallback), against the
 * API stand-in and a local server for replies the stand-in never gives (gzip, non-JSON), and the
 * file pairs of FileCache that the stores use.
 */
@RunWith(RobolectricTestRunner.class)
public class CachedHttpClientTest {

    private Stubs stubs;
    private Application app;
    private CachedHttpClient client;
    private HttpServer local;

    @Before
    public void setUp() throws Exception {
        stubs = Host.stubs();
        app = RuntimeEnvironment.getApplication();
        client = new CachedHttpClient(app) {
        };
        client.initialize(app, "/test/cache");
    }

    @After
    public void tearDown() {
        if (local != null) {
            local.stop(0);
        }
    }

    /** Launches a request the way ZhaobuApiImpl does and returns the events: "start", data, exceptions, "complete". */
    private List<Object> launch(String url, Map<String, String> params) {
        final List<Object> events = Collections.synchronizedList(new ArrayList<>());
        client.launch(url, LaunchMode.LAUNCH_NEW_DATA, HttpMethod.POST, params, new DelegatingCallback() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onFinish(Object data, CacheEntry entry) {
                events.add(data);
            }

            @Override
            public void onError(Exception ex) {
                events.add(ex);
            }

            @Override
            public void onComplete() {
                events.add("complete");
            }
        });
        assertTrue(Host.runUntil(() -> events.contains("complete"), 10000));
        return events;
    }

    @Test
    public void postFormIsEncodedAndErrorsCarryTheStatus() throws JSONException {
        Map<String, String> params = new HashMap<>();
        params.put("userAccount", "139 0000+9101&x=中");
        List<Object> events = launch("http://api.market.example/zml/user/sendActiveCode", params);
        assertEquals(3, events.size());
        assertEquals("start", events.get(0));
        assertEquals(0, ((JSONObject) events.get(1)).getInt("errorCode"));
        assertEquals("complete", events.get(2));
        assertEquals("139 0000+9101&x=中", stubs.api.lastParams.get("user/sendActiveCode").get("userAccount"));

        // an unknown token: HTTP 403 -> onError with that code, still framed by onStart/onComplete
        params.put("token", "no-such-token");
        events = launch("http://api.market.example/zml/user/getProfile", params);
        assertEquals(3, events.size());
        assertEquals(403, ((HttpResponseException) events.get(1)).getResponseCode());
        assertEquals("complete", events.get(2));
    }

    @Test
    public void gzipBodyIsDecodedAndNonJsonBodyIsAnError() throws Exception {
        local = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        local.createContext("/gz", ex -> {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(b)) {
                gz.write("{\"errorCode\":0,\"data\":\"压缩\"}".getBytes(StandardCharsets.UTF_8));
            }
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
            ex.sendResponseHeaders(200, b.size());
            try (OutputStream os = ex.getResponseBody()) {
                b.writeTo(os);
            }
        });
        local.createContext("/html", ex -> {
            byte[] b = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
        });
        local.start();
        String base = "http://127.0.0.1:" + local.getAddress().getPort();

        List<Object> events = launch(base + "/gz", null);
        assertEquals("压缩", ((JSONObject) events.get(1)).getString("data"));

        events = launch(base + "/html", null);
        assertEquals(3, events.size());
        assertTrue(events.get(1) instanceof JSONException);
        assertEquals("complete", events.get(2));
    }

    @Test
    public void fileCachePairsReadBackWhatTheyWrote() {
        // on a device with external storage the two folders differ: saveToCacheDir/readFromDir use the
        // external one (JSON stores, voice files), saveToDir/readFromCacheDir the app's cache (images)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        client.initialize(app, "/test/cache");
        assertNotEquals(app.getCacheDir(), client.getDir());

        byte[] json = "{\"data\":{}}".getBytes(StandardCharsets.UTF_8), image = {1, 2, 3};
        assertTrue(client.saveToCacheDir("json/all_area", json));
        assertTrue(client.saveToDir("/imageCache/k", image));
        assertArrayEquals(json, client.readFromDir("json/all_area"));
        assertTrue(client.getFileInDir("json/all_area").exists());
        assertArrayEquals(image, client.readFromCacheDir("/imageCache/k"));
    }
}
