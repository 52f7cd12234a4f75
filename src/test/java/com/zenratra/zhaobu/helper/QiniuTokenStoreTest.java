/*
 * Drives QiniuTokenStore against the stubbed API. Each upload goes through await, which collects
 * the listener's calls, waits for the first one and then watches a little longer, so a second
 * callback fails the test. The tests check four things: a first upload that fetches a token and a
 * key; a retry with a new token after the stored one is rejected; the crc32 option of a direct
 * session upload, against a wrong crc32 in params; and a single failure for empty data.
 */
package com.zenratra.zhaobu.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bellatro.http.cache.CacheEntry;
import com.bellatro.http.cache.DelegatingCallback;
import com.cloud.sdk.http.UploadResponse;
import com.cloud.sdk.io.UploadOptions;
import com.cloud.sdk.io.UploadResultListener;
import com.zenratra.zhaobu.Host;
import com.zenratra.zhaobu.stubs.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The upload chain the picture and voice jobs rest on: QiniuTokenStore fetches an upload token and
 * a key from the API, the upload SDK posts to the HTTPS stand-in (with a crc32 of the bytes when asked), a
 * rejected token is fetched again and the upload retried, and a bad argument ends in one failure result.
 */
@RunWith(RobolectricTestRunner.class)
public class QiniuTokenStoreTest {

    private Stubs stubs;
    private QiniuTokenStore store;
    private final List<Object[]> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        stubs = Host.stubs();
        Application app = RuntimeEnvironment.getApplication();
        String phone = "13900091101";
        // The token and key are asked for as a logged-in user, so login comes before the store is
        // built.
        Host.login(phone);
        store = new QiniuTokenStore(app, phone);
        // No stored token is left, so the first upload must fetch one.
        store.clearToken();
    }

    private UploadResponse upload(byte[] data) {
        return await(listener -> store.uploadWithToken(data, 1, listener));
    }

    private UploadResponse await(Consumer<UploadResultListener> start) {
        results.clear();
        // Each listener call is recorded as its key and response; results is cleared first, so
        // only this upload's calls count.
        start.accept((key, response, json) -> results.add(new Object[] {key, response}));
        assertTrue(Host.runUntil(() -> !results.isEmpty(), 15000));
        // After the first result, runs 500 more so a second callback has a chance to arrive before
        // the count is checked.
        Host.run(500);
        assertEquals(1, results.size());
        return (UploadResponse) results.get(0)[1];
    }

    @Test
    public void uploadFetchesTokenAndKeyAndRetriesARejectedToken() {
        byte[] data = "picture bytes".getBytes();
        assertTrue(upload(data).isOk());
        String key = (String) results.get(0)[0];
        // file(key) returns the bytes the API received under that key; they must match exactly
        // what was uploaded.
        assertArrayEquals(data, stubs.api.file(key));
        String token = store.readToken();
        assertFalse(token.isEmpty());

        // the stored token expires: 401, a new token is fetched and the upload made again
        stubs.api.expireUploadTokens();
        byte[] voice = "voice bytes".getBytes();
        assertTrue(upload(voice).isOk());
        assertArrayEquals(voice, stubs.api.file((String) results.get(0)[0]));
        // The retry stored a newly fetched token in place of the rejected one.
        assertNotEquals(token, store.readToken());
    }

    @Test
    public void checkCrcSendsTheCrc32OfTheBytes() {
        assertTrue(upload("first".getBytes()).isOk()); // stores a token
        List<String> keys = new ArrayList<>();
        // Asks for a key alone, without uploading; onFinish receives it as the key argument.
        store.requestUploadKey(1, new DelegatingCallback() {
            @Override
            public void onFinish(Object key, CacheEntry entry) {
                keys.add((String) key);
            }
        });
        assertTrue(Host.runUntil(() -> !keys.isEmpty(), 10000));

        // checkCrc: the crc32 of the bytes replaces a wrong one given in params, and the stand-in's check passes
        byte[] data = "crc bytes".getBytes();
        UploadOptions options = new UploadOptions();
        // "1" is not the crc32 of the bytes, so the upload succeeds only if checkCrc puts the real
        // value in its place.
        options.params.put("crc32", "1");
        options.checkCrc = true;
        // Uploads through the session directly, with the key just fetched and the token stored by
        // the first upload.
        assertTrue(await(l -> store.getUploadSession().upload(data, keys.get(0), store.readToken(), l, options)).isOk());
        assertArrayEquals(data, stubs.api.file(keys.get(0)));

        // without checkCrc the wrong crc32 goes out as given and is refused
        options.checkCrc = false;
        // The same options object is reused, now with the wrong crc32 sent as given; the response
        // is a status code, not an exception.
        assertEquals(406, await(l -> store.getUploadSession().upload(data, keys.get(0), store.readToken(), l, options)).statusCode);
    }

    @Test
    public void badArgumentGivesOneFailure() {
        // Empty data is the bad argument: the listener is called once, with a response that is not
        // OK and statusCode -2.
        UploadResponse response = upload(new byte[0]);
        assertFalse(response.isOk());
        assertEquals(-2, response.statusCode);
    }
}
