/*
 * Covers tab 2 and the purchase detail against stubbed services. Static helpers build the data
 * first: a small JPEG, uploads through an open screen's token store, purchases deployed by a
 * logged-in buyer, and a seller whose profile sets the industries the list asks for. The list is
 * then laid out in a fixed-size window so its rows can be read and tapped. Native graphics mode
 * makes Bitmap compress and decode real, which the picture-size checks need. Tests cover row
 * contents, picture and voice loading, the three reload triggers, the detail's actions, and the
 * login, profile and quote chain.
 */
package com.zenratra.zhaobu.app.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zenratra.zhaobu.AbstractBaseActivity;
import com.zenratra.zhaobu.Host;
import com.zenratra.zhaobu.MainActivity;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.adapter.bean.PurchaseAdapterBean;
import com.zenratra.zhaobu.app.LookImageActivity;
import com.zenratra.zhaobu.app.me.LoginActivity;
import com.zenratra.zhaobu.app.me.PerfectProfileActivity;
import com.zenratra.zhaobu.service.ApiResponse;
import com.zenratra.zhaobu.service.ZhaobuApiImpl;
import com.zenratra.zhaobu.stubs.Stubs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Tab 2: the purchase list and a purchase's detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchaseTest {

    private Stubs stubs;
    private Application app;
    private ZhaobuApiImpl api;

    @Before
    public void setUp() throws Exception {
        stubs = Host.stubs();
        app = RuntimeEnvironment.getApplication();
        api = ZhaobuApiImpl.getInstance(app);
    }

    /**
     * A solid 40x30 picture compressed at JPEG quality 90; the list test later checks that width
     * and height after loading and caching.
     */
    static byte[] jpeg(int color) {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Uploads bytes through the app's uploader of an open screen and returns the key. */
    static String upload(AbstractBaseActivity screen, byte[] data, int bizType) {
        // A one-element array lets the lambda hand the key out. The upload is polled for up to 10
        // s, and a missing key fails the test.
        final String[] key = new String[1];
        screen.getTokenStore().uploadWithToken(data, bizType, (k, response, json) -> key[0] = k);
        assertTrue(Host.runUntil(() -> key[0] != null, 10000));
        return key[0];
    }

    /** A buyer logs in and deploys a purchase through the app's API; returns its id. */
    static int deploy(ZhaobuApiImpl api, String buyer, List<String> pics, String voice, int voiceLength, int category,
            String desc) {
        // Logging in as the buyer switches the current user, so callers must log the seller in
        // again afterwards.
        Host.login(buyer);
        assertTrue(Host.call(cb -> api.deployPurchase(pics, voice, voiceLength, Arrays.asList(category), desc, cb)).isSuccess());
        ApiResponse mine = Host.call(cb -> api.listMyPurchases(1, cb));
        // The id is read from the first entry on page 1 of the buyer's own purchases, which the
        // tests take as the one just deployed.
        return mine.json.optJSONObject("data").optJSONArray("purchaseList").optJSONObject(0).optInt("userPurchaseId");
    }

    private int deploy(String buyer, List<String> pics, String voice, int voiceLength, int category, String desc) {
        return deploy(api, buyer, pics, voice, voiceLength, category, desc);
    }

    /** A seller logs in; given industries, the profile is completed with them. */
    static void seller(ZhaobuApiImpl api, String phone, Integer... industries) {
        // With no industries, this only switches to that phone and leaves the profile as the
        // service has it.
        Host.login(phone);
        if (industries.length > 0) {
            assertTrue(Host.call(cb -> api.saveProfile("王伟", new ArrayList<>(Arrays.asList(industries)), "王记布行",
                    "中山路1号", 330102, cb)).isSuccess());
            // Fetching the profile after saving loads the new industries into the local user, and
            // the list's request then carries them.
            Host.call(api::fetchProfile);
        }
    }

    private void seller(String phone, Integer... industries) {
        seller(api, phone, industries);
    }

    /**
     * Any open screen gives access to the token store for uploads; the detail screen is opened
     * here with no extras.
     */
    private AbstractBaseActivity anyScreen() throws Exception {
        return Host.open(new Intent(app, PurchaseDetailActivity.class));
    }

    private static PurchaseListActivity openTab2(MainActivity main) {
        main.findViewById(R.id.tabbar2).performClick();
        return (PurchaseListActivity) main.getCurrentActivity();
    }

    static ShadowActivity shadow(Activity activity) {
        return Shadow.extract(activity);
    }

    /**
     * Linear search of the adapter by purchase id. It returns -1 when the id is absent, which lets
     * the tests wait for a purchase to appear or vanish.
     */
    private static int position(PurchaseListActivity list, int id) {
        for (int i = 0; i < list.adapter.getCount(); i++) {
            if (list.adapter.getPurchase(i).userPurchaseId == id) {
                return i;
            }
        }
        return -1;
    }

    /** The row the list shows for a position, after a layout of the window. */
    private static View row(MainActivity main, PurchaseListActivity list, int position) {
        View root = main.getWindow().getDecorView();
        // A fixed 480x2400 measure and layout of the whole window makes the list create its row
        // views.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2400);
        ListView lv = list.getListView();
        // Children exist only for visible rows, headers included: position 2 with one header and
        // first visible 0 is child 3.
        return lv.getChildAt(position + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
    }

    /** The text of a view when it is visible, else null. */
    static String text(View parent, int id) {
        TextView v = parent.findViewById(id);
        // null stands for a hidden view, so assertEquals(null, ...) checks that a field is not
        // shown.
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
    }

    private static Intent startedFor(Class<?> type) {
        Intent i = Host.nextStarted();
        assertNotNull("nothing started, expected " + type.getSimpleName(), i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void listShowsPurchasesOfTheSellersIndustriesWithPictureAndPlayableVoice() throws Exception {
        Host.login("13910100001");
        AbstractBaseActivity screen = anyScreen();
        String pic = upload(screen, jpeg(Color.RED), 2);
        String voice = upload(screen, "voice of the buyer".getBytes(), 3);
        int textId = deploy("13910100001", List.of(pic), "", 0, 5, "求购真丝双绉100米");
        int voiceId = deploy("13910100001", List.of(), voice, 7, 5, null);
        seller("13910100002", 5);

        MainActivity main = Host.open(new Intent(app, MainActivity.class));
        PurchaseListActivity list = openTab2(main);
        // Both purchases must be listed before rows are read; the voice one was deployed without a
        // description.
        assertTrue(Host.runUntil(() -> position(list, voiceId) >= 0 && position(list, textId) >= 0, 8000));
        // Only the seller's industries (丝绸) were asked for: the seed purchase (麻布, from outside the app) is not listed.
        assertFalse(list.adapter.getPurchases().stream().anyMatch(p -> p.outerId > 0));

        View textRow = row(main, list, position(list, textId));
        assertEquals("求购真丝双绉100米", text(textRow, R.id.text_desc));
        assertEquals("丝绸", text(textRow, R.id.text_category));
        assertNotNull(text(textRow, R.id.text_time));
        assertEquals(View.GONE, textRow.findViewById(R.id.message_layout).getVisibility());
        // The picture comes through Volley's ImageLoader and is kept on disk by BitmapCache too.
        NetworkImageView image = textRow.findViewById(R.id.image);
        // Polls until the NetworkImageView holds a bitmap 40 px wide, the size jpeg made.
        assertTrue(Host.runUntil(() -> {
            Drawable d = image.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 40;
        }, 8000));
        // Exactly one file under imageCache, decoding to the 30 px height, shows the picture was
        // written to disk once.
        File[] onDisk = new File(app.getCacheDir(), "imageCache").listFiles();
        assertEquals(1, onDisk.length);
        assertEquals(30, BitmapFactory.decodeByteArray(Files.readAllBytes(onDisk[0].toPath()), 0, (int) onDisk[0].length()).getHeight());

        View voiceRow = row(main, list, position(list, voiceId));
        assertEquals(null, text(voiceRow, R.id.text_desc));
        // The length of 7 given at deploy is shown followed by ”.
        assertEquals("7”", text(voiceRow, R.id.text_voice_length));
        // Tapping the voice downloads it into the voice cache and plays it.
        String url = list.adapter.getPurchase(position(list, voiceId)).voiceUrl;
        // The voice player maps the URL to a file name inside the API's directory, where the
        // download is expected to land.
        File cached = api.getFileInDir(list.getVoicePlayer().buildVoicePath(url));
        // Robolectric's media player needs info registered for a data source before it can play
        // it; 7000 ms matches the 7-second length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(cached)),
                new ShadowMediaPlayer.MediaInfo(7000, 0));
        voiceRow.findViewById(R.id.message_layout).performClick();
        assertTrue(Host.runUntil(() -> list.getVoicePlayer().isPlaying(), 8000));
        // The cached file holds the uploaded bytes, so the played file is the downloaded copy.
        assertEquals("voice of the buyer", new String(Files.readAllBytes(cached.toPath())));
    }

    @Test
    public void listReloadsOnPullOnTitleTapAndWhenIndustriesChange() throws Exception {
        // All three purchases use category 13. Each deploy logs the buyer in, so the seller is
        // logged in again after each one.
        int first = deploy("13910100011", List.of(), "", 0, 13, "求购拉链2000条");
        seller("13910100012", 13);
        MainActivity main = Host.open(new Intent(app, MainActivity.class));
        PurchaseListActivity list = openTab2(main);
        assertTrue(Host.runUntil(() -> position(list, first) >= 0 && !list.isLoading(), 8000));

        int second = deploy("13910100011", List.of(), "", 0, 13, "求购金属拉链");
        seller("13910100012");
        // First reload trigger: tapping the title.
        list.getNavigationBar().titleText.performClick();
        assertTrue(Host.runUntil(() -> position(list, second) >= 0 && !list.isLoading(), 8000));

        int third = deploy("13910100011", List.of(), "", 0, 13, "求购尼龙拉链");
        seller("13910100012");
        // Lays the list out so it has a size and can take touches.
        row(main, list, 0);
        ListView lv = list.getListView();
        long t = SystemClock.uptimeMillis();
        // Second trigger: a drag down from near the top of the list, through 20 px to 700 px,
        // pulls it to refresh.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 20, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 700, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 700, 0));
        assertTrue(Host.runUntil(() -> position(list, third) >= 0 && !list.isLoading(), 8000));

        // Other industries: back on the tab, the list is reloaded for them.
        seller("13910100012", 12);
        main.findViewById(R.id.tabbar1).performClick();
        main.findViewById(R.id.tabbar2).performClick();
        assertTrue(Host.runUntil(() -> position(list, first) < 0 && !list.isLoading(), 8000));
        assertEquals("[12]", stubs.api.lastParams.get("purchaseBid/getPurchaseList.do").get("categorys"));
    }

    /** Waits for the purchase in the list, taps its row and opens the detail that starts. */
    private static PurchaseDetailActivity openDetail(MainActivity main, PurchaseListActivity list, int id) throws Exception {
        // Waits for the purchase and lays out rows. It then clicks using the adapter position plus
        // headers, which is the position ListView passes to its item listener.
        assertTrue(Host.runUntil(() -> position(list, id) >= 0 && !list.isLoading(), 8000));
        row(main, list, 0);
        ListView lv = list.getListView();
        int at = position(list, id) + lv.getHeaderViewsCount();
        lv.performItemClick(lv.getChildAt(at - lv.getFirstVisiblePosition()), at, 0);
        return Host.open(startedFor(PurchaseDetailActivity.class));
    }

    @Test
    public void loggedOutTab2ListsPurchasesAndOpensOne() throws Exception {
        int id = deploy("13910100041", List.of(), "", 0, 6, "求购涤纶布");
        // Clearing the user logs out; the list still loads and opens purchases.
        api.getUser().clear();
        MainActivity main = Host.open(new Intent(app, MainActivity.class));
        PurchaseDetailActivity detail = openDetail(main, openTab2(main), id);
        assertEquals("求购涤纶布", text(detail.getWindow().getDecorView(), R.id.text_desc));
    }

    @Test
    public void detailShowsThePurchaseOpensItsPictureDialsAndQuotes() throws Exception {
        Host.login("13910100021");
        String pic = upload(anyScreen(), jpeg(Color.BLUE), 2);
        int id = deploy("13910100021", List.of(pic), "", 0, 4, "求购亚麻100米");
        seller("13910100022", 4);
        MainActivity main = Host.open(new Intent(app, MainActivity.class));
        PurchaseListActivity list = openTab2(main);
        PurchaseDetailActivity detail = openDetail(main, list, id);
        View screen = detail.getWindow().getDecorView();
        assertEquals("麻布", text(screen, R.id.text_category));
        assertEquals("求购亚麻100米", text(screen, R.id.text_desc));
        assertNotNull(text(screen, R.id.text_time));
        // The dial button is hidden for a purchase deployed in the app.
        assertEquals(View.GONE, detail.dialButton.getVisibility());
        // Clicking the first banner picture opens the viewer on that picture's URL.
        detail.imageBanner.gallery.performItemClick(null, 0, 0);
        Intent look = startedFor(LookImageActivity.class);
        assertTrue(look.getStringExtra("extra_imageUrl").endsWith(pic));

        detail.quotedButton.performClick();
        Intent quote = startedFor(QuotePurchaseActivity.class);
        // With a seller logged in who has a full profile, quoting starts the quote screen at once
        // with the purchase id.
        assertEquals(id, quote.getIntExtra("extra_intUserPurchaseId", 0));

        // The seed purchase (from outside the app) carries the buyer's number: dial asks first.
        PurchaseAdapterBean seed = list.adapter.getPurchases().stream().filter(p -> p.outerId > 0).findFirst().get();
        PurchaseDetailActivity seedDetail = Host.open(new Intent(app, PurchaseDetailActivity.class)
                .putExtra("extra_beanUserPurchaseInfo", seed));
        // Dialing asks first and starts nothing until the positive button. After 100 ms, the dial
        // intent carries the seed purchase's number.
        seedDetail.dialButton.performClick();
        assertEquals(null, Host.nextStarted());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.run(100);
        Intent dial = Host.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
    }

    @Test
    public void quoteAsksLoginThenFullProfileAndReturnsToTheQuote() throws Exception {
        int id = deploy("13910100031", List.of(), "", 0, 5, "求购丝绸");
        // The detail JSON is fetched while the buyer is still logged in; the user is then cleared
        // so the screen opens logged out.
        JSONObject json = Host.call(cb -> api.fetchPurchaseDetail(id, cb)).json.optJSONObject("data");
        api.getUser().clear();
        PurchaseDetailActivity detail = Host.open(new Intent(app, PurchaseDetailActivity.class)
                .putExtra("extra_beanUserPurchaseInfo", new PurchaseAdapterBean(app, json)));

        detail.quotedButton.performClick();
        ShadowActivity.IntentForResult login = shadow(detail).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Each step is started for a result with its own request code: 227 for login, 226 for the
        // profile and 228 for the quote. Each result is delivered by hand.
        assertEquals(227, login.requestCode);
        // Logs in a seller with no industries, so after the login result the screen still asks for
        // a full profile.
        seller("13910100032");
        shadow(detail).receiveResult(login.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult profile = shadow(detail).getNextStartedActivityForResult();
        assertEquals(PerfectProfileActivity.class.getName(), profile.intent.getComponent().getClassName());
        assertEquals(226, profile.requestCode);
        // The profile form is asked for in full mode, where every field is required before it can
        // save.
        assertTrue(profile.intent.getBooleanExtra("extra_booleanPerfectAllInfo", false));

        seller("13910100032", 5);
        shadow(detail).receiveResult(profile.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult quote = shadow(detail).getNextStartedActivityForResult();
        assertEquals(QuotePurchaseActivity.class.getName(), quote.intent.getComponent().getClassName());
        assertEquals(228, quote.requestCode);
        assertEquals(id, quote.intent.getIntExtra("extra_intUserPurchaseId", 0));
        // A cancelled quote leaves the detail open; only RESULT_OK finishes it.
        shadow(detail).receiveResult(quote.intent, Activity.RESULT_CANCELED, null);
        assertFalse(detail.isFinishing());
        shadow(detail).receiveResult(quote.intent, Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());
    }
}
