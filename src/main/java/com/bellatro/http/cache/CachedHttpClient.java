/*
 * Abstract base for an asynchronous HTTP client whose responses are cached as files. launch wraps
 * the caller's listener in JsonCacheCallback, and launchOnExecutor turns the launch mode into one
 * Runnable on the request pool: a direct request, CacheFirstTask, NetworkFallbackTask or
 * ConditionalRequestTask. createRequest builds each request with encoded parameters, timeouts, the
 * user agent and default headers, and buildCacheKey names the cache file. The tasks share
 * cacheFlags, the background pool and the static date format through this client.
 */
package com.bellatro.http.cache;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.bellatro.android.http.HttpMethod;
import com.bellatro.android.http.HttpRequestThread;
import com.bellatro.android.http.NameValue;
import com.bellatro.android.http.RequestHeader;
import com.bellatro.android.http.UploadFile;
import com.bellatro.android.util.LogUtils;
import com.bellatro.android.util.MD5;
import com.bellatro.android.util.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * description: 带缓存的异步http client
 *
 */

@SuppressWarnings("unchecked")
public abstract class CachedHttpClient extends FileCache implements RunnableExecutor {
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the client, so
     * postToMainThread reaches the UI thread only when the client is built there. Building it on a
     * thread without a Looper throws.
     */
    protected final Handler mainHandler = new Handler();// 主handler
    protected final Executor executor;// 请求的executor

    /**
     * Three threads that CacheFirstTask uses to refresh entries already cached, so these refreshes
     * do not take slots from the request pool.
     */
    final Executor backgroundExecutor;// 备用Executor
    /**
     * Maps a cache key to Boolean.TRUE once a response for it has been stored in this process.
     * CacheFirstTask reads it to skip the background refresh.
     */
    public final Map cacheFlags;// 已经缓存的请求
    private static String userAgent;
    protected Context context;

    /**
     * Locale.US keeps day and month names in English, as HTTP dates require. The pool threads share
     * it, and SimpleDateFormat is not thread-safe, so each use holds its lock.
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);

    protected CachedHttpClient(Context context) {
        // getPoolSize() is called from the constructor before a subclass's own fields are
        // initialised, so an override should not depend on them.
        executor = Executors.newFixedThreadPool(getPoolSize());
        backgroundExecutor = Executors.newFixedThreadPool(3);
        cacheFlags = new HashMap();
        this.context = context;
        disableKeepAliveOnOldSdk();
    }

    static {
        // HTTP dates are expressed in GMT, so the zone is fixed before any request formats an
        // If-Modified-Since header.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            // This plain value stays if reading any Build field throws, because the assignment
            // below is then skipped.
            userAgent = "android";
            // 设置系统默认的userAgent
            StringBuffer sb = new StringBuffer();
            // The result reads like
            // android;;[brand=B][device=D][display=X][model=M][release=R][sdk=N], with one
            // bracketed pair per Build field.
            sb.append("android;;[brand=").append(Build.BRAND);
            sb.append("][device=").append(Build.DEVICE);
            sb.append("][display=").append(Build.DISPLAY);
            sb.append("][model=").append(Build.MODEL);
            sb.append("][release=").append(Build.VERSION.RELEASE);
            sb.append("][sdk=").append(Build.VERSION.SDK).append("]");
            userAgent = sb.toString();
        } catch (Exception | Error e) {
            // ignore exception
        }
    }

    private final void launchWithLastModified(Executor executor, String url, HttpMethod httpMethod,
                                              Map<String, String> params, LoadCallback listener) {
        executor.execute(new ConditionalRequestTask(this, executor, url, httpMethod, params, listener));
    }

    private final void launchNewData(Executor executor, String url, HttpMethod httpMethod, Map<String, String> params,
                                     LoadCallback listener) {
        HttpRequestThread requestTask = sendRequest(url, httpMethod, params, listener);
        // NOOP comes back for an invalid URL whose listener has already had onError, so there is
        // nothing to run.
        if (requestTask != null && requestTask != HttpRequestThread.NOOP) {
            executor.execute(requestTask);
        }
    }

    private final void launchInLastCache(Executor executor, String url, HttpMethod httpMethod,
                                          Map<String, String> params, LoadCallback listener) {
        executor.execute(new CacheFirstTask(this, executor, url, httpMethod, params, listener));
    }

    private final void launchInOnlyCache(Executor executor, String url, HttpMethod httpMethod,
                                         Map<String, String> params, LoadCallback listener) {
        executor.execute(new NetworkFallbackTask(this, executor, url, httpMethod, params, listener));
    }

    private void disableKeepAliveOnOldSdk() {
        // Below API level 8 the property is set process-wide, so keep-alive is turned off for
        // every connection that honours it, not only for this client's connections.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * 线程池的size
     */
    protected int getPoolSize() {
        return 20;
    }

    /**
     * Creates an HTTP request with the given attributes.
     *
     * @param url          the request URL
     * @param httpMethod   the request method, may be null
     * @param params      the request parameters, may be null
     * @param listener     a callback for events
     * @return the created {@link HttpRequestThread}, or {@link HttpRequestThread#NOOP} if the URL is invalid
     */
    public final HttpRequestThread sendRequest(final String url, final HttpMethod httpMethod,
                                                 final Map params, LoadCallback listener) {
        return sendRequestWithFiles(url, httpMethod, params, null, listener);
    }

    public final HttpRequestThread sendRequestWithFiles(final String url, final HttpMethod  httpMethod,
                                                 final Map params, UploadFile[] fileParameters, LoadCallback listener) {
        HttpRequestThread requestThread = null;
        try {
            // new URL throws MalformedURLException for a missing or unknown protocol. That case
            // reports onError on the caller's thread and returns NOOP rather than null.
            requestThread = createRequest(new URL(url), httpMethod, params, fileParameters, listener);
        } catch (MalformedURLException e) {
            LogUtils.e("9tong_extra_service", "invalidate url: (" + url + ")");
            if (listener != null) {
                listener.onError(e);
            }
            return HttpRequestThread.NOOP;
        }
        // Guarantees callers a non-null request.
        if (requestThread == null) {
            requestThread = HttpRequestThread.NOOP;
        }
        return requestThread;
    }

    /**
     * 创建http请求
     */
    public final HttpRequestThread createRequest(URL url, final HttpMethod httpMethod, final Map params,
                                                 final UploadFile[] fileParameters, LoadCallback listener) {
        NameValue[] nameValues = null;
        HttpRequestThread requestThread;
        // A null or empty map leaves nameValues null rather than a zero-length array.
        if (params != null && params.size() > 0) {
            // The array is sized from size() before iterating, so the map must not change while
            // this loop runs.
            nameValues = new NameValue[params.size()];
            int index = 0;
            NameValue param;
            for (Iterator it = params.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry item = (Map.Entry) it.next();
                param = new NameValue();
                nameValues[index] = param;
                param.setName((String) item.getKey());
                try {
                    // Parameter values are URL-encoded as UTF-8, so "a b" is sent as "a+b".
                    param.setValue(URLEncoder.encode((String) item.getValue(), "utf-8"));
                } catch (Exception e) {
                    // Reached when encoding throws, for example on a null value. A value that
                    // StringUtils.isEmpty accepts is sent as an empty string; any other value is
                    // sent unencoded.
                    if (StringUtils.isEmpty((String) item.getValue())) {
                        param.setValue("");
                    } else {
                        param.setValue((String) item.getValue());
                    }
                }
                index++;
            }
        }

        requestThread = new HttpRequestThread(url, httpMethod, nameValues, fileParameters, null);
        requestThread.setConnectTimeout(getConnectTimeout());
        requestThread.setReadTimeout(getReadTimeout());
        // The User-Agent comes from getUserAgent(), so a subclass override changes it for every
        // request.
        requestThread.setUserAgentString(getUserAgent());
        // Default headers are added after the User-Agent.
        List defaultHeaders = getDefaultHeaders();
        if (defaultHeaders != null && !defaultHeaders.isEmpty()) {
            for (Iterator it = defaultHeaders.iterator(); it.hasNext(); ) {
                RequestHeader item = (RequestHeader) it.next();
                requestThread.putHeader(item);
            }
        }
        // created only for its effect on the request; the object itself is not kept
        new CacheHttpListener(this, requestThread, listener);
        return requestThread;
    }

    /**
     * 生成指定请求的唯一代表
     */
    public final String buildCacheKey(String url, HttpMethod httpMethod, Map params) {
        // The key text is the URL, then the method's toString(), then each parameter name
        // immediately followed by its value, in the map's iteration order, hashed with MD5. For
        // example, URL U, method M and params {p=1} hash the string UMp1. Equal maps that iterate
        // in a different order give different keys, and a null map gives the same key as an empty
        // one.
        StringBuffer sb = new StringBuffer(url);
        if (httpMethod != null) {
            sb.append(httpMethod.toString());
        }
        if (params != null && params.size() > 0) {
            Map.Entry item;
            // The update clause runs after the body, so each value is appended right after its own
            // key.
            for (Iterator it = params.entrySet().iterator(); it.hasNext(); sb.append((String) item.getValue())) {
                item = (Map.Entry) it.next();
                sb.append((String) item.getKey());
            }
        }
        return MD5.getMD5(sb.toString().getBytes());
    }

    /**
     * 执行Runnable
     */
    @Override
    public void execute(Runnable runnable) {
        // Runs on the request pool, not the main thread; use postToMainThread for UI work.
        executor.execute(runnable);
    }

    public void launch(String url, LaunchMode launchMode, HttpMethod httpMethod,
                       Map params, LoadCallback listener) {
        Executor executor = getExecutor();
        // The wrapper is never null, so tasks started through launch see hasListener true even
        // when the caller passed null.
        listener = new JsonCacheCallback(this, listener);
        launchOnExecutor(executor, url, launchMode, httpMethod, params, listener);
    }

    public final void launchOnExecutor(Executor executor, String url, LaunchMode launchMode,
                                       HttpMethod httpMethod, Map params, LoadCallback listener) {
        // LAUNCH_NEW_DATA matches none of the checks below, so only this path runs for it. A mode
        // not named here, or null, launches nothing.
        if (launchMode == LaunchMode.LAUNCH_NEW_DATA) {
            launchNewData(executor, url, httpMethod, params, listener);
        }

        // 缺省的处理逻辑
        if (launchMode == LaunchMode.LAUNCH_DATA_IN_ONLY_CACHE) {
            // NetworkFallbackTask goes to the network only when no cached file can be read.
            launchInOnlyCache(executor, url, httpMethod, params, listener);
        } else if (launchMode == LaunchMode.LAUNCH_DATA_IN_LAST_CACHE) {
            // Cached data is shown at once and refreshed in the background.
            launchInLastCache(executor, url, httpMethod, params, listener);
        } else if (launchMode == LaunchMode.LAUNCH_DATA_WITH_LAST_MODIFIED) {
            // Cached data is shown, then revalidated with an If-Modified-Since request.
            launchWithLastModified(executor, url, httpMethod, params, listener);
        }
    }

    /**
     * 获取请求的executor
     */
    public Executor getExecutor() {
        return executor;
    }

    /**
     * 推送runnable到主线程执行
     */
    public void postToMainThread(Runnable r) {
        mainHandler.post(r);
    }

    protected String getUserAgent() {
        return userAgent;
    }

    protected List getDefaultHeaders() {
        // A new list is built on each call, so an override can extend the result of super without
        // affecting other requests.
        List headers = new ArrayList();
        headers.add(new RequestHeader("Accept", "*/*"));
        headers.add(new RequestHeader("Accept-Charset", "utf-8"));
        // no-cache asks caches along the path to revalidate with the server. Reuse of responses is
        // handled by this client's files.
        headers.add(new RequestHeader("Cache-Control", "no-cache"));
        headers.add(new RequestHeader("Accept-Encoding", "gzip"));
        return headers;
    }

    protected int getConnectTimeout() {
        return 10000;
    }

    protected int getReadTimeout() {
        return 30000;
    }
}
