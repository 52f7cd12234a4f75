/*
 * Follows a buyer's demand after bids arrive, through the tab-1 "my purchases" list,
 * DemandDetailActivity and BidProductDetailActivity, under Robolectric with the Stubs service from
 * Host.stubs(). The demand and demandWithBid helpers set the data up through ZhaobuApiImpl. They
 * switch the current account with Host.login: the buyer posts, the seller saves a store profile
 * and bids, and the buyer is current again before any screen opens. Tests open screens with
 * Host.open, catch the activities they start with Host.nextStarted, and hand results back with
 * Screens.deliver. The voice test measures and lays out the window itself, so the list creates its
 * rows.
 */
package com.zenratra.zhaobu.app.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenratra.zhaobu.Host;
import com.zenratra.zhaobu.MainActivity;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.adapter.bean.BidProductAdapterBean;
import com.zenratra.zhaobu.app.LookImageActivity;
import com.zenratra.zhaobu.service.ZhaobuApiImpl;
import com.zenratra.zhaobu.stubs.Stubs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Following a posted demand: my purchases with the message centre's counts, the demand's detail with its bids,
 * "I have found it", dialing a bidder, and a bid's own detail.
 */
@RunWith(RobolectricTestRunner.class)
public class DemandDetailTest {

    private Stubs stubs;
    private ZhaobuApiImpl api;

    @Before
    public void setUp() throws Exception {
        stubs = Host.stubs();
        api = ZhaobuApiImpl.getInstance(RuntimeEnvironment.getApplication());
    }

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /** The buyer, logged in, posts a text demand. */
    private long demand(String buyer) throws Exception {
        Host.login(buyer);
        // Posts a text-only demand with empty picture and voice lists. Its id is read back from
        // the first entry of page 1 of this buyer's purchases, which is the demand just posted
        // because each test uses its own buyer number.
        Host.call(cb -> api.deployPurchase(new ArrayList<>(), "", 0, new ArrayList<>(), "求购牛仔布", cb));
        JSONObject mine = Host.call(cb -> api.listMyPurchases(1, cb)).json;
        return mine.getJSONObject("data").getJSONArray("purchaseList").getJSONObject(0).getLong("userPurchaseId");
    }

    private static DemandDetailActivity detail(long id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DemandDetailActivity.class);
        return Host.open(intent.putExtra("extra_longPurchaseId", id));
    }

    /** The buyer posts a text demand; the seller (with a store) bids on it with a photo; the buyer is logged in again. */
    private long demandWithBid(String buyer, String seller) throws Exception {
        long id = demand(buyer);
        Host.login(seller);
        // A saved profile gives the seller a name, store name and address, which the bid detail
        // test reads back in its stalls and name fields.
        Host.call(cb -> api.saveProfile("王五", new ArrayList<>(), "王记布行", "中山路8号", 0, cb));
        ArrayList<String> pics = new ArrayList<>();
        // Writes a 300x300 image to the cache, uploads its bytes, and keeps the returned key as
        // the bid's only picture.
        pics.add(Screens.upload(Files.readAllBytes(Screens.writeImage(new File(RuntimeEnvironment.getApplication().getCacheDir(), "bid.jpg"), 300, 300).toPath())));
        // deployBid takes an int id, hence the cast. Price "12345.5", supply type 0 and unit "米"
        // come back in the bid detail as "12,345.5", text_bid_product_supply_0 and "/米".
        Host.call(cb -> api.deployBid((int) id, pics, "", 0, "12345.5", 0, "现货充足", "米", "幅宽150", cb));
        Host.login(buyer);
        return id;
    }

    @Test
    public void demandFoundFromMyPurchasesChangesItsRow() throws Exception {
        long id = demandWithBid("13909000011", "13909000012");
        MainActivity main = Screens.openMain();
        ReleaseDemandActivity release = Screens.tab1(main);

        // my purchases, with the bid and unread counts the message centre brought
        assertTrue(Host.runUntil(() -> release.demandAdapter.getCount() == 1 && release.demandAdapter.getDemand(0).unreadCount == 1, 10000));
        assertEquals(1, release.demandAdapter.getDemand(0).bidSum);
        ListView list = release.getListView();
        // List positions count the header views, so the first demand row sits at
        // getHeaderViewsCount(), not 0.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent open = Host.nextStarted();
        assertEquals(id, open.getLongExtra("extra_longPurchaseId", 0));
        DemandDetailActivity detail = Host.open(open);

        assertTrue(Host.runUntil(() -> detail.bidAdapter.getCount() == 1, 10000));
        Host.run(200);
        // The title carries the bid count, here 1.
        assertTrue(detail.titleText.getText().toString().contains("1"));
        assertEquals("求购牛仔布", detail.descText.getText().toString());
        assertEquals(text(R.string.text_demand_i_have_found), detail.foundButton.getText().toString());

        // dial the bidder: confirm, then the dialer is opened with the seller's number
        View row = detail.bidAdapter.getView(0, null, detail.getListView());
        row.findViewById(R.id.button_dial).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(100);
        Intent dial = Host.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13909000012", dial.getDataString());

        detail.foundButton.performClick();
        assertTrue(Host.runUntil(() -> detail.demand.status == 1, 10000));
        Host.run(200);
        assertEquals(text(R.string.text_alreay_done), detail.foundButton.getText().toString());
        assertEquals(1, Host.call(cb -> api.fetchPurchaseDetail(id, cb)).json.getJSONObject("data").getInt("status"));

        // Finishing the detail and delivering its result to the release tab under 229 refreshes
        // the row, whose status then reads text_state_alreay_done.
        detail.finish();
        Screens.deliver(main, release, 229, Screens.shadow(detail).getResultCode(), Screens.shadow(detail).getResultIntent());
        View listRow = release.demandAdapter.getView(0, null, list);
        assertEquals(text(R.string.text_state_alreay_done), ((TextView) listRow.findViewById(R.id.text_status)).getText().toString());
    }

    @Test
    public void bidDetailShowsTheBidAndOpensItsPicture() throws Exception {
        // a demand with no bids yet keeps its header (the demand, 我已找到) on screen
        DemandDetailActivity none = detail(demand("13909000015"));
        // The demand has no bids, yet once it has loaded, the found button in the list header must
        // still be shown.
        assertTrue(Host.runUntil(() -> none.demand != null, 10000));
        Host.run(300);
        assertTrue(none.foundButton.isShown());

        long id = demandWithBid("13909000013", "13909000014");
        DemandDetailActivity detail = detail(id);
        assertTrue(Host.runUntil(() -> detail.bidAdapter.getCount() == 1, 10000));
        detail.getListView().performItemClick(null, detail.getListView().getHeaderViewsCount(), 0);
        BidProductDetailActivity bid = Host.open(Host.nextStarted());

        assertEquals("王记布行", ((TextView) bid.findViewById(R.id.stalls_name)).getText().toString());
        assertTrue(((TextView) bid.findViewById(R.id.stalls_address)).getText().toString().endsWith("中山路8号"));
        assertEquals("(" + text(R.string.text_bid_product_supply_0) + ")", ((TextView) bid.findViewById(R.id.text_type)).getText().toString());
        // The price is shown grouped, so 12345.5 becomes "12,345.5", followed by "/" and the unit.
        assertTrue(((TextView) bid.findViewById(R.id.text_price)).getText().toString().contains("12,345.5"));
        assertTrue(((TextView) bid.findViewById(R.id.text_price)).getText().toString().endsWith("/米"));
        assertEquals("现货充足", ((TextView) bid.findViewById(R.id.text_desc)).getText().toString());
        assertEquals("幅宽150", ((TextView) bid.findViewById(R.id.text_spec_desc)).getText().toString());
        assertEquals("王五", ((TextView) bid.findViewById(R.id.text_name)).getText().toString());
        assertEquals("13909000014", ((TextView) bid.findViewById(R.id.text_mobile)).getText().toString());

        bid.findViewById(R.id.button_dial).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(100);
        assertEquals("tel:13909000014", Host.nextStarted().getDataString());

        // Clicking the banner's current picture opens LookImageActivity with a URL under the
        // service's file base.
        bid.imageBanner.gallery.performItemClick(null, bid.imageBanner.gallery.getSelectedItemPosition(), 0);
        Intent look = Host.nextStarted();
        assertEquals(LookImageActivity.class.getName(), look.getComponent().getClassName());
        assertTrue(look.getStringExtra("extra_imageUrl").startsWith(stubs.api.fileBase()));
    }

    @Test
    public void voiceOfASecondBidTappedDuringPlaybackStopsWhenScrolledAway() throws Exception {
        long id = demand("13909000016");
        // Two sellers each bid with a voice note. Each bid has no pictures, the uploaded voice
        // key, voice length 5, price "10", supply type 1 and unit "米".
        for (String seller : new String[] {"13909000017", "13909000018"}) {
            Host.login(seller);
            String voice = Screens.upload(("voice of " + seller).getBytes());
            Host.call(cb -> api.deployBid((int) id, new ArrayList<>(), voice, 5, "10", 1, "", "米", "", cb));
        }
        Host.login("13909000016");
        DemandDetailActivity detail = detail(id);
        assertTrue(Host.runUntil(() -> detail.bidAdapter.getCount() == 2, 10000));
        // Registers each bid's cached voice file with ShadowMediaPlayer as 600000 ms long with no
        // preparation delay. Playback is therefore still running when the scroll happens, and only
        // the scroll can stop it.
        for (int i = 0; i < 2; i++) {
            String url = ((BidProductAdapterBean) detail.bidAdapter.getItem(i)).voiceUrl;
            File cached = api.getFileInDir(detail.getVoicePlayer().buildVoicePath(url));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(cached)),
                    new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
        ListView list = detail.getListView();
        int headers = list.getHeaderViewsCount();
        View root = detail.getWindow().getDecorView();
        // 2400 px of height lets the list create rows for both bids. A child index is the adapter
        // position minus getFirstVisiblePosition().
        layout(root, 2400);
        // Tapping the bid at headers + 1 starts playback. Tapping the bid at headers while it
        // plays still leaves a voice playing, which the scroll below must stop.
        list.getChildAt(headers + 1 - list.getFirstVisiblePosition()).findViewById(R.id.message_layout).performClick();
        assertTrue(Host.runUntil(() -> detail.getVoicePlayer().isPlaying(), 8000));
        list.getChildAt(headers - list.getFirstVisiblePosition()).findViewById(R.id.message_layout).performClick();
        Host.run(300);
        assertTrue(Host.runUntil(() -> detail.getVoicePlayer().isPlaying(), 8000));

        // the list scrolls until the first bid, the one playing now, is above the top
        layout(root, 100);
        list.setSelection(headers + 1);
        layout(root, 100);
        assertTrue(list.getFirstVisiblePosition() > headers);
        assertFalse(detail.getVoicePlayer().isPlaying());
    }

    /**
     * Measures the window at exactly 480 px wide and the given height and lays it out there, which
     * makes the ListView create its child rows.
     */
    private static void layout(View root, int height) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, height);
    }
}
