/*
 * Shared helpers that put each Robolectric test in a known state and drive the app against live
 * local servers. stubs() must run before any login or API call: it starts the Stubs servers,
 * points system properties at them and clears the app's singletons. run, runUntil and step advance
 * the main looper in 50 ms slices with short real sleeps, so replies from the app's own threads
 * get handled. open, nextStarted and screenshot follow and draw screens, while call and login turn
 * the callback API into blocking calls.
 */
package com.zenratra.zhaobu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zenratra.zhaobu.entity.DeviceId;
import com.zenratra.zhaobu.entity.constant.CityAreaConstant;
import com.zenratra.zhaobu.entity.constant.IndustryCategoryConstant;
import com.bellatro.http.cache.CacheEntry;
import com.bellatro.http.cache.DelegatingCallback;
import com.bellatro.http.cache.LoadCallback;
import com.zenratra.zhaobu.service.ApiResponse;
import com.zenratra.zhaobu.service.User;
import com.zenratra.zhaobu.service.ZhaobuApiImpl;
import com.zenratra.zhaobu.stubs.Stubs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The host's part for tests and the start: the stand-in servers (once per JVM), the main looper run
 * against real time (the app's requests run on their own threads), started Activities followed, and
 * screens drawn to PNG.
 */
public final class Host {

    /**
     * Kept for the whole JVM so the servers start only once; the per-test reset happens on every
     * stubs() call instead.
     */
    private static Stubs stubs;

    /**
     * Robolectric's own ActivityGroup shadow answers getCurrentActivity() and getParent() from fields of its
     * own; the tab group's current Activity and the Activity's real parent are wanted.
     */
    @Implements(ActivityGroup.class)
    public static class GroupShadow extends ShadowActivityGroup {
        @RealObject
        private ActivityGroup group;

        @Implementation
        @Override
        protected Activity getCurrentActivity() {
            return group.getLocalActivityManager().getCurrentActivity();
        }

        @Implementation
        @Override
        protected Activity getParent() {
            // Reads Activity's own mParent field, so the parent set when the Activity was attached
            // comes back rather than the shadow's field.
            return ReflectionHelpers.getField(group, "mParent");
        }
    }

    /** Starts the stand-ins once and points the app at them; clears the app's singletons of an earlier test. */
    public static synchronized Stubs stubs() throws Exception {
        if (stubs == null) {
            stubs = Stubs.start(0, 0, 0, 0);
        }
        // Each Robolectric sandbox (one a graphics mode) has its own stand-ins; the JVM's settings point at this one's.
        stubs.clientProperties().forEach(System::setProperty);
        // LocalActivityManager (the tab group) launches through ActivityThread, which reads its system context.
        Object thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
        Field systemContext = thread.getClass().getDeclaredField("mSystemContext");
        systemContext.setAccessible(true);
        systemContext.set(thread, RuntimeEnvironment.getApplication().getBaseContext());
        // ...and asks the package manager about SDK sandboxes behind a flag that Robolectric's package manager can't answer.
        Class<?> flags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
        // Every method of the flags proxy answers false, so no SDK-sandbox path is taken while the
        // tab group launches.
        setStatic(Class.forName("com.android.sdksandbox.flags.Flags"), "FEATURE_FLAGS",
                Proxy.newProxyInstance(flags.getClassLoader(), new Class<?>[] {flags}, (proxy, method, args) -> false));
        // Nulling the singletons and emptying the lists means the next test builds a fresh API
        // client and device id, and fills the city and category lists again, instead of reusing an
        // earlier test's.
        setStatic(ZhaobuApiImpl.class, "sInstance", null);
        setStatic(DeviceId.class, "instance", null);
        CityAreaConstant.ALL_CITIES.clear();
        IndustryCategoryConstant.ALL_CATEGORIES.clear();
        return stubs;
    }

    /**
     * Writes a static field even when it is private; the name must be declared on exactly this
     * class, or NoSuchFieldException is thrown.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Lets the main looper run for about the given time, giving the app's threads real time. */
    public static void run(long millis) {
        // The deadline is wall-clock time, but each step advances the looper's clock by 50 ms.
        // Since each step takes at least 10 ms of real time, a 3000 ms run makes at most about 300
        // steps and may move the looper clock about 15 s.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            // The real sleep gives worker threads time to finish and post their results to the
            // main queue.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the main looper until the condition holds; false after the timeout. */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            // The condition is tested before the deadline, so one that already holds returns true
            // even with a zero timeout.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            step();
        }
        return true;
    }

    /** The next Activity the app started, or null. */
    public static Intent nextStarted() {
        // Pops the intent from Robolectric's queue, so each started Activity is returned once;
        // null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Creates, starts and resumes the Activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component; one without a component throws
        // NullPointerException here.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs one API call of the app and waits for its answer (null on an error). */
    public static ApiResponse call(Consumer<LoadCallback> request) {
        // One-element arrays let the callback, which runs later, hand its results to the waiting
        // code.
        final ApiResponse[] answer = new ApiResponse[1];
        final boolean[] done = new boolean[1];
        request.accept(new DelegatingCallback() {
            @Override
            public void onFinish(Object data, CacheEntry entry) {
                // Only onFinish stores a response, so a call that never reaches it returns null.
                answer[0] = (ApiResponse) data;
            }

            @Override
            public void onComplete() {
                done[0] = true;
            }
        });
        // The wait's outcome is ignored: after 10 s the method returns whatever has been stored,
        // null if nothing has.
        runUntil(() -> done[0], 10000);
        return answer[0];
    }

    /** Logs a user in through the app's API client (code from the stand-in's SMS), stores the token and profile. */
    public static User login(String phone) {
        ZhaobuApiImpl api = ZhaobuApiImpl.getInstance(RuntimeEnvironment.getApplication());
        call(cb -> api.sendActiveCode(phone, cb));
        // The code is the one the stub server recorded for this phone during sendActiveCode, so
        // the two calls must run in this order.
        ApiResponse r = call(cb -> api.login(phone, stubs.lastCode(phone), 0, cb));
        User user = api.getUser();
        user.userAccount = phone;
        // The login answer's data field holds the token. It is stored with the phone before
        // saving, so later calls and a freshly loaded UserImpl see both.
        user._TOKEN = r.json.optString("data");
        user.saveToPrefs();
        call(api::fetchProfile);
        return user;
    }

    /** Draws the Activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A fixed 480 x 800 size is measured exactly, so the window is laid out at that size
        // before it is drawn.
        int width = 480, height = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
