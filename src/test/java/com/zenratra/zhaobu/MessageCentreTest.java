/*
 * Drives the message centre end to end against the stub servers. Users log in through the real API
 * client, and one user acts by token while another watches. Each test waits with Host.runUntil on
 * the push server's connection, on the UI or on notifications. setUp relies on Host.stubs() to
 * reset the app, and tearDown closes the current user's socket link so no connection carries into
 * the next test.
 */
package com.zenratra.zhaobu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellatro.http.cache.DelegatingCallback;
import com.bellatro.http.cache.LoadCallback;
import com.zenratra.zhaobu.adapter.bean.DemandAdapterBean;
import com.zenratra.zhaobu.app.purchase.PurchaseListActivity;
import com.zenratra.zhaobu.app.release.ReleaseDemandActivity;
import com.zenratra.zhaobu.service.User;
import com.zenratra.zhaobu.service.UserImpl;
import com.zenratra.zhaobu.service.ZhaobuApiImpl;
import com.zenratra.zhaobu.stubs.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The message centre as the app joins it: pushed messages raise the tab badges and the row counts of
 * "my purchases", MessageCentreService notifies in the background, MyReceiver starts the service, and
 * a 403 while logged in logs the user out before the app exits.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {
    private Stubs stubs;
    private Application app;
    private ZhaobuApiImpl api;

    @Before
    public void setUp() throws Exception {
        stubs = Host.stubs();
        app = RuntimeEnvironment.getApplication();
        api = ZhaobuApiImpl.getInstance(app);
    }

    @After
    public void tearDown() {
        ZhaobuApiImpl.getInstance().getUser().mMessageCentre.getSocketLink().closeSocket();
    }

    /** Runs an API call with another user's token (the app holds one user at a time). */
    private void as(String token, Consumer<LoadCallback> call) {
        User user = api.getUser();
        String mine = user._TOKEN;
        // The token is swapped only while the request is issued and is restored at once. This
        // relies on the call reading the token before it returns, since the reply comes later on
        // another thread. A null answer fails the test.
        assertNotNull(Host.call(cb -> {
            user._TOKEN = token;
            call.accept(cb);
            user._TOKEN = mine;
        }));
    }

    private static ArrayList<Integer> list(int id) {
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(id);
        return ids;
    }

    private MainActivity openMain(User user) throws Exception {
        MainActivity main = Host.open(new Intent(app, MainActivity.class));
        // Waits until the push server sees this user connected, so pushes sent afterwards find a
        // live link.
        assertTrue(Host.runUntil(() -> stubs.push.connected(user.userID), 8000));
        return main;
    }

    private void setForeground(boolean front) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        // Only the importance changes between calls: foreground for front, cached for background.
        info.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        list.add(info);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
    }

    /** A bid pushed on my purchase shows tab 1's unread badge and the counts on that row of my purchases. */
    @Test
    public void bidOnMyPurchaseRaisesTab1BadgeAndRowCounts() throws Exception {
        String seller = Host.login("13911200002")._TOKEN;
        User buyer = Host.login("13911200001");
        assertNotNull(Host.call(cb -> api.deployPurchase(new ArrayList<>(), "", 0, list(3), "红色棉布", cb)));
        MainActivity main = openMain(buyer);
        ReleaseDemandActivity mine = (ReleaseDemandActivity) main.getCurrentActivity();
        ListView listView = mine.getListView();
        // Rows follow any header views, so the first purchase sits at this position, not at 0.
        int position = listView.getHeaderViewsCount();
        assertTrue(Host.runUntil(() -> listView.getCount() > position, 8000));
        int id = (int) ((DemandAdapterBean) listView.getItemAtPosition(position)).userPurchaseId;
        // The row must be on screen before the bid, because the unread text is read from its
        // visible child view.
        listView.setSelection(position);
        assertTrue(Host.runUntil(() -> listView.getLastVisiblePosition() >= position, 3000));

        as(seller, cb -> api.deployBid(id, new ArrayList<>(), "", 0, "12.5", 0, "现货", "米", "", cb));
        assertTrue(Host.runUntil(() -> main.tabbar1NumberView.getVisibility() == View.VISIBLE, 5000));
        assertEquals("1", main.tabbar1NumberView.getText().toString());
        // Child views are counted from the first visible row, so the row's child index is its
        // position minus getFirstVisiblePosition().
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        TextView unread = row.findViewById(R.id.text_unread);
        assertTrue(Host.runUntil(() -> unread.getVisibility() == View.VISIBLE, 3000));
        assertEquals("1", unread.getText().toString());
        assertEquals(app.getString(R.string.text_demand_bid_sum, 1),
                ((TextView) row.findViewById(R.id.text_count)).getText().toString());
    }

    /** A new purchase in my industries shows tab 2's badge; the sound plays only while tab 2 is shown. */
    @Test
    public void newPurchaseShowsTab2BadgeAndPlaysSoundOnTab2() throws Exception {
        String buyer = Host.login("13911200004")._TOKEN;
        User seller = Host.login("13911200003");
        // The seller's profile takes category 14, and the refetch updates the client's user, so
        // purchases in 14 fall within the seller's industries.
        assertNotNull(Host.call(cb -> api.saveProfile("张三", list(14), "张三布行", "柯桥", 0, cb)));
        Host.call(api::fetchProfile);
        Uri sound = Uri.parse("android.resource://com.zenratra.zhaobu/raw/" + R.raw.purchase_coming);
        // Registers the raw sound with a 500 ms length so the shadow player accepts it as a data
        // source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(500, 0));
        MainActivity main = openMain(seller);

        as(buyer, cb -> api.deployPurchase(new ArrayList<>(), "", 0, list(14), "求购花边", cb));
        assertTrue(Host.runUntil(() -> main.tabbar2NumberView.getVisibility() == View.VISIBLE, 5000));
        // With tab 1 in front the badge rises, but no source has been set on the player, so no
        // sound is prepared.
        assertNull(shadowOf(main.getVoicePlayer()).getDataSource());

        main.findViewById(R.id.tabbar2).performClick();
        assertTrue(Host.runUntil(() -> main.getCurrentActivity() instanceof PurchaseListActivity, 5000));
        as(buyer, cb -> api.deployPurchase(new ArrayList<>(), "", 0, list(14), "再求购花边", cb));
        assertTrue(Host.runUntil(() -> shadowOf(main.getVoicePlayer()).getDataSource() != null, 5000));
        assertEquals(DataSource.toDataSource(app, sound), shadowOf(main.getVoicePlayer()).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(main.getVoicePlayer()).getState());
    }

    /**
     * In the background the service notifies each new bid by its title, and on a full list the count of
     * unseen quotes when above one and changed; in front it shows none and clears them.
     */
    @Test
    public void serviceNotifiesInBackgroundOnly() {
        String seller = Host.login("13911200006")._TOKEN;
        User buyer = Host.login("13911200005");
        assertNotNull(Host.call(cb -> api.deployPurchase(new ArrayList<>(), "", 0, list(4), "麻布", cb)));
        // The app is marked as in the background before the service starts, so the pushes below
        // are expected to become notifications.
        setForeground(false);
        Robolectric.buildService(MessageCentreService.class).create().startCommand(0, 1);
        assertTrue(Host.runUntil(() -> stubs.push.connected(buyer.userID), 8000));
        ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        int purchase = myPurchaseId();

        as(seller, cb -> api.deployBid(purchase, new ArrayList<>(), "", 0, "8", 0, "", "米", "", cb));
        assertTrue(Host.runUntil(() -> notes.size() == 1, 5000));
        assertEquals("你的求购收到新报价：麻布", text(notes.getAllNotifications().get(0)));
        as(seller, cb -> api.deployBid(purchase, new ArrayList<>(), "", 0, "9", 0, "", "米", "", cb));
        assertTrue(Host.runUntil(() -> notes.size() == 2, 5000));

        // A heartbeat brings the full list; with two unseen quotes, the service adds a summary
        // notification, making three in all.
        stubs.push.beat();
        assertTrue(Host.runUntil(() -> notes.size() == 3, 5000));
        assertTrue(notes.getAllNotifications().stream().anyMatch(n -> "截至目前，你共有2个未查看的报价".equals(text(n))));
        // The rising answer count shows the second beat was handled, and the short run gives the
        // service time to act. The total staying at three shows that an unchanged count raises
        // nothing.
        int answers = stubs.push.heartbeatAnswers;
        stubs.push.beat();
        assertTrue(Host.runUntil(() -> stubs.push.heartbeatAnswers > answers, 5000));
        Host.run(300);
        assertEquals(3, notes.size());

        setForeground(true);
        as(seller, cb -> api.deployBid(purchase, new ArrayList<>(), "", 0, "10", 0, "", "米", "", cb));
        // Back in front, the next bid must clear every notification rather than add one.
        assertTrue(Host.runUntil(() -> notes.size() == 0, 5000));
    }

    private int myPurchaseId() {
        // Takes the first item on page 1 of my purchases; the buyer posted only one, so it is that
        // purchase.
        return (int) Host.call(cb -> api.listMyPurchases(1, cb)).data.optJSONArray("purchaseList").optJSONObject(0).optLong("userPurchaseId");
    }

    private static String text(Notification n) {
        // String.valueOf turns a missing content text into "null", so a comparison fails instead
        // of throwing.
        return String.valueOf(shadowOf(n).getContentText());
    }

    /** The manifest's broadcast starts MyReceiver, which starts the service; a destroyed service starts itself again. */
    @Test
    public void receiverStartsServiceAndServiceRestartsItself() {
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(MessageCentreService.class.getName(), started.getComponent().getClassName());

        // The service is destroyed right after creation, and its onDestroy must queue another
        // start of itself.
        Robolectric.buildService(MessageCentreService.class).create().destroy();
        started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(MessageCentreService.class.getName(), started.getComponent().getClassName());
    }

    /**
     * A 403 while logged in clears and saves the user and closes the link, then posts the exit. The main
     * looper is not run here, so the posted exit (System.exit) is checked and removed, never run.
     */
    @Test
    public void forbiddenWhileLoggedInLogsOutAndClosesLinkBeforeExit() throws Exception {
        User user = Host.login("13911200007");
        long id = user.userID;
        user.mMessageCentre.getSocketLink().start();
        assertTrue(Host.runUntil(() -> stubs.push.connected(id), 8000));
        final Exception[] passedOn = new Exception[1];
        user._TOKEN = "ffffffffffffffffffffffffffffffff";
        // The callback records any error passed on; the logout path must keep the 403 to itself,
        // so the error stays null.
        api.fetchProfile(new DelegatingCallback() {
            @Override
            public void onError(Exception e) {
                passedOn[0] = e;
            }
        });
        // ExitRunnable is posted last, on the request's thread; the main looper is not run, so it stays queued.
        Field head = MessageQueue.class.getDeclaredField("mMessages"), next = Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        Message exit = null;
        for (long end = System.currentTimeMillis() + 8000; exit == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            synchronized (Looper.getMainLooper().getQueue()) {
                for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m)) {
                    if (m.getCallback() != null && m.getCallback().getClass().getSimpleName().equals("ExitRunnable")) exit = m;
                }
            }
        }
        assertNotNull(exit);
        exit.getTarget().removeCallbacks(exit.getCallback());
        assertFalse(user.isLoggedIn());
        // A fresh UserImpl loaded from preferences shows the logout was saved, not only held in
        // memory.
        UserImpl saved = new UserImpl(app);
        saved.loadFromPrefs();
        assertFalse(saved.isLoggedIn());
        assertNull(passedOn[0]);
        // The link closes on another thread, so the test polls for up to 3 s before asserting that
        // the push server has dropped the user.
        for (long end = System.currentTimeMillis() + 3000; stubs.push.connected(id) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertFalse(stubs.push.connected(id));
    }
}
