/*
 * Each test builds a fresh client on the test cache folder and launches requests through start or
 * launch. These record the callback events in order, so one toString comparison checks both their
 * sequence and their data. Replies arrive on other threads, so Host.runUntil waits for onComplete.
 * The local HttpServer is created on first use with one handler per path and is stopped after each
 * test. Cache tests launch twice on one URL and count server hits to tell fresh fetches from
 * cached ones.
 */
package com.bellatro.http.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.bellatro.android.http.HttpMethod;
import com.bellatro.android.http.HttpRequestThread;
import com.bellatro.android.http.HttpResponseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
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
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

/**
 * The HTTP client the app's API calls run on (LAUNCH_NEW_DATA through JsonCacheCallback), against the
 * API stand-in and a local server for replies the stand-in never gives (gzip, non-JSON, 500, 304), its
 * three cache modes, and the file pairs of FileCache that the stores use.
 */
@RunWith(RobolectricTestRunner.class)
public class CachedHttpClientTest {

    private Stubs stubs;
    private Application app;
    private CachedHttpClient client;
    private HttpServer local;
    /**
     * POST like the app's calls; a test may switch it to GET, and JUnit's new instance per test
     * resets it.
     */
    private HttpMethod method = HttpMethod.POST;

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

    /** Adds a handler to the local server (started on first use) and returns its URL. */
    private String local(String path, HttpHandler handler) throws IOException {
        if (local == null) {
            // Port 0 lets the system pick a free port, which is read back for the URL.
            local = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            local.start();
        }
        local.createContext(path, handler);
        return "http://127.0.0.1:" + local.getAddress().getPort() + path;
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        // An empty body is sent with length -1, which tells the JDK server there is no body, as
        // the 304 reply needs.
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    /** Launches a request and waits for onComplete; see {@link #start}. */
    private List<Object> launch(String url, LaunchMode mode, Map<String, String> params) {
        List<Object> events = start(url, mode, params);
        // Waits up to ten seconds, so a request that never completes fails the test instead of
        // hanging it.
        assertTrue(Host.runUntil(() -> events.contains("complete"), 10000));
        return events;
    }

    /** Launches a request the way ZhaobuApiImpl does; events: "start", "cache " + data, data, exceptions, "complete". */
    private List<Object> start(String url, LaunchMode mode, Map<String, String> params) {
        // Synchronized because callbacks run on the client's threads while the test thread polls
        // the list.
        final List<Object> events = Collections.synchronizedList(new ArrayList<>());
        client.launch(url, mode, method, params, new DelegatingCallback() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onCache(Object data, CacheEntry entry) {
                events.add("cache " + data);
            }

            @Override
            public void onFinish(Object data, CacheEntry entry) {
                // Fresh data is stored as the object itself and cached data as a prefixed string,
                // so the two can be told apart in the printed list.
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
        return events;
    }

    @Test
    public void formIsEncodedInThePostBodyAndTheGetQuery() throws Exception {
        Map<String, String> params = new HashMap<>();
        // The value holds a space, a plus, an ampersand, an equals sign and a non-ASCII character,
        // each of which must be escaped to survive form encoding.
        params.put("userAccount", "139 0000+9101&x=中");
        List<Object> events = launch("https://api.market.example/zml/user/sendActiveCode", LaunchMode.LAUNCH_NEW_DATA, params);
        assertEquals(3, events.size());
        assertEquals("start", events.get(0));
        assertEquals(0, ((JSONObject) events.get(1)).getInt("errorCode"));
        assertEquals("complete", events.get(2));
        // The receiving side recorded the exact value, so the POST body was encoded and decoded
        // intact.
        assertEquals("139 0000+9101&x=中", stubs.api.lastParams.get("user/sendActiveCode").get("userAccount"));

        List<String> query = new ArrayList<>();
        String url = local("/get", ex -> {
            query.add(ex.getRequestURI().getRawQuery());
            reply(ex, 200, "{}");
        });
        method = HttpMethod.GET;
        assertEquals("[start, {}, complete]", launch(url, LaunchMode.LAUNCH_NEW_DATA, params).toString());
        // Form encoding in the GET query: the space becomes "+", the reserved signs are
        // percent-escaped, and the non-ASCII character is written as its UTF-8 bytes.
        assertEquals(Arrays.asList("userAccount=139+0000%2B9101%26x%3D%E4%B8%AD"), query);
    }

    @Test
    public void lastModifiedDatesParseRightOnParallelThreads() throws Exception {
        // each pool thread parses its response's Last-Modified with the client's one date format
        String[] dates = {"Wed, 21 Oct 2015 07:28:00 GMT", "Thu, 01 Jan 2026 23:59:59 GMT"};
        // Each expected millisecond value matches the date string at the same index.
        long[] times = {1445412480000L, 1767311999000L};
        AtomicInteger wrong = new AtomicInteger();
        Thread[] threads = new Thread[8];
        for (int t = 0; t < threads.length; t++) {
            // Even threads use the first date and odd threads the second, so the shared format
            // parses different strings at the same time.
            int k = t % 2;
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 300; i++) {
                    HttpRequestThread request = new HttpRequestThread(null, HttpMethod.GET, null, null, null) {
                        @Override
                        public Hashtable getResponseHeaders() {
                            return new Hashtable<>(Collections.singletonMap("last-modified", dates[k]));
                        }
                    };
                    new CacheHttpListener(client, request, new DelegatingCallback() {
                        @Override
                        public void onFinish(Object data, CacheEntry entry) {
                            // Any mismatch counts as wrong, as does any error below.
                            if (entry.lastModified != times[k]) {
                                wrong.incrementAndGet();
                            }
                        }

                        @Override
                        public void onError(Exception ex) {
                            wrong.incrementAndGet();
                        }
                    }).onResponse(new byte[] {1});
                }
            });
            threads[t].start();
        }
        for (Thread t : threads) {
            t.join();
        }
        // 8 threads each handle 300 responses; a single wrong result fails the test.
        assertEquals(0, wrong.get());
    }

    @Test
    public void errorsReachOnError() throws Exception {
        // HTTP 500 -> onError with that code, still framed by onStart/onComplete
        List<Object> events = launch(local("/fail", ex -> reply(ex, 500, "busy")), LaunchMode.LAUNCH_NEW_DATA, null);
        assertEquals(3, events.size());
        assertEquals(500, ((HttpResponseException) events.get(1)).getResponseCode());
        assertEquals("complete", events.get(2));

        // a malformed URL: onError at once on the caller's thread, no request, nothing after it
        events = start("htp:/nowhere", LaunchMode.LAUNCH_NEW_DATA, null);
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof MalformedURLException);
    }

    @Test
    public void onlyCacheFetchesOnceThenServesTheFile() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // Each server hit returns the next count, so the body shows which fetch produced it.
        String url = local("/only", ex -> reply(ex, 200, "{\"n\":" + hits.incrementAndGet() + "}"));
        assertEquals("[start, {\"n\":1}, complete]", launch(url, LaunchMode.LAUNCH_DATA_IN_ONLY_CACHE, null).toString());
        // The second launch reports the stored file both as cache and as the result; hits staying
        // at 1 shows that no second request was made.
        assertEquals("[start, cache {\"n\":1}, {\"n\":1}, complete]",
                launch(url, LaunchMode.LAUNCH_DATA_IN_ONLY_CACHE, null).toString());
        assertEquals(1, hits.get());
    }

    @Test
    public void lastCacheServesTheFileAndStoresTheRefresh() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        String url = local("/last", ex -> reply(ex, 200, "{\"v\":" + hits.incrementAndGet() + "}"));
        assertEquals("[start, {\"v\":1}, complete]", launch(url, LaunchMode.LAUNCH_DATA_IN_LAST_CACHE, null).toString());

        // the next run of the app (a new client): the stored body at once, the server's new one stored behind it
        client = new CachedHttpClient(app) {
        };
        client.initialize(app, "/test/cache");
        // With a stored body there is no onStart; the cached body is both the cache event and the
        // result.
        assertEquals("[cache {\"v\":1}, {\"v\":1}, complete]",
                launch(url, LaunchMode.LAUNCH_DATA_IN_LAST_CACHE, null).toString());
        // The stored file is keyed by URL, method and params, with POST being the method used.
        String key = client.buildCacheKey(url, HttpMethod.POST, null);
        // The new body may be written after onComplete, so the file is polled for up to five
        // seconds.
        assertTrue(Host.runUntil(() -> Arrays.equals("{\"v\":2}".getBytes(), client.readFromDir(key)), 5000));
    }

    @Test
    public void lastModifiedIsStoredAndA304GivesTheCachedData() throws Exception {
        String date = "Wed, 21 Oct 2015 07:28:00 GMT";
        // Records every request's If-Modified-Since header, null when it is absent.
        List<String> sent = Collections.synchronizedList(new ArrayList<>());
        String url = local("/lm", ex -> {
            String since = ex.getRequestHeaders().getFirst("If-Modified-Since");
            sent.add(since);
            ex.getResponseHeaders().set("Last-Modified", date);
            // Only a request that sends back the exact stored date gets an empty 304; any other
            // request gets a fresh body numbered by the request count.
            reply(ex, date.equals(since) ? 304 : 200, date.equals(since) ? "" : "{\"m\":" + sent.size() + "}");
        });
        assertEquals("[start, {\"m\":1}, complete]", launch(url, LaunchMode.LAUNCH_DATA_WITH_LAST_MODIFIED, null).toString());
        // The file's modification time is set from the reply's Last-Modified header.
        assertEquals(1445412480000L, client.getFileInDir(client.buildCacheKey(url, HttpMethod.POST, null)).lastModified());

        // the stored date goes back as If-Modified-Since; 304 -> the cached data as the result
        assertEquals("[cache {\"m\":1}, start, {\"m\":1}, complete]",
                launch(url, LaunchMode.LAUNCH_DATA_WITH_LAST_MODIFIED, null).toString());
        // The first request sent no date and the second sent the stored one.
        assertEquals(Arrays.asList(null, date), sent);
    }

    @Test
    public void gzipBodyIsDecodedAndNonJsonBodyIsAnError() throws Exception {
        String url = local("/gz", ex -> {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            // The body is compressed here and marked with Content-Encoding, so decoding depends on
            // the client reading that header.
            try (GZIPOutputStream gz = new GZIPOutputStream(b)) {
                gz.write("{\"errorCode\":0,\"data\":\"压缩\"}".getBytes(StandardCharsets.UTF_8));
            }
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
            ex.sendResponseHeaders(200, b.size());
            try (OutputStream os = ex.getResponseBody()) {
                b.writeTo(os);
            }
        });
        List<Object> events = launch(url, LaunchMode.LAUNCH_NEW_DATA, null);
        assertEquals("压缩", ((JSONObject) events.get(1)).getString("data"));

        // An HTML body fails JSON parsing; the error reaches onError and is still followed by
        // complete.
        events = launch(local("/html", ex -> reply(ex, 200, "<html>busy</html>")), LaunchMode.LAUNCH_NEW_DATA, null);
        assertEquals(3, events.size());
        assertTrue(events.get(1) instanceof JSONException);
        assertEquals("complete", events.get(2));
    }

    @Test
    public void fileCachePairsReadBackWhatTheyWrote() {
        // on a device with external storage the two folders differ: saveToDir/readFromDir use the
        // external one (JSON stores, voice files), saveToCacheDir/readFromCacheDir the app's cache (images)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        client.initialize(app, "/test/cache");
        assertNotEquals(app.getCacheDir(), client.getDir());

        byte[] json = "{\"data\":{}}".getBytes(StandardCharsets.UTF_8), image = {1, 2, 3};
        assertTrue(client.saveToDir("json/all_area", json));
        assertTrue(client.saveToCacheDir("/imageCache/k", image));
        assertArrayEquals(json, client.readFromDir("json/all_area"));
        assertTrue(client.getFileInDir("json/all_area").exists());
        // Each pair reads back from its own folder what it wrote there.
        assertArrayEquals(image, client.readFromCacheDir("/imageCache/k"));
    }
}
