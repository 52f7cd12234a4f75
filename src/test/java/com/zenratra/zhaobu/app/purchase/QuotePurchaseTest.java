/*
 * Drives the quote form end to end under Robolectric, against the Stubs service from Host.stubs()
 * and through the ZhaobuApiImpl singleton. Each test creates a purchase with PurchaseTest.deploy
 * and prepares a bidding seller with PurchaseTest.seller. It then fills the form through its views
 * and checks what the service received or what the buyer's demand detail lists. One test follows
 * the whole path from the purchase detail's quote button to the buyer's bid list. A second sends a
 * recorded voice note after a login detour, and a third walks the form's checks in the order send
 * applies them.
 */
package com.zenratra.zhaobu.app.purchase;

import static com.zenratra.zhaobu.app.purchase.PurchaseTest.deploy;
import static com.zenratra.zhaobu.app.purchase.PurchaseTest.jpeg;
import static com.zenratra.zhaobu.app.purchase.PurchaseTest.seller;
import static com.zenratra.zhaobu.app.purchase.PurchaseTest.shadow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenratra.zhaobu.Host;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.adapter.bean.BidProductAdapterBean;
import com.zenratra.zhaobu.adapter.bean.PurchaseAdapterBean;
import com.zenratra.zhaobu.app.me.LoginActivity;
import com.zenratra.zhaobu.app.release.DemandDetailActivity;
import com.zenratra.zhaobu.app.release.Screens;
import com.zenratra.zhaobu.service.ZhaobuApiImpl;
import com.zenratra.zhaobu.stubs.Stubs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Quoting on a purchase (QuotePurchaseActivity, opened from the detail under 228). */
@RunWith(RobolectricTestRunner.class)
public class QuotePurchaseTest {

    /**
     * These fields are reassigned in setUp before every test, so each test reads the stubs and
     * application of its own run.
     */
    private Stubs stubs;
    private Application app;
    private ZhaobuApiImpl api;

    @Before
    public void setUp() throws Exception {
        stubs = Host.stubs();
        app = RuntimeEnvironment.getApplication();
        api = ZhaobuApiImpl.getInstance(app);
    }

    /** The detail of a purchase, as the list opens it. */
    private PurchaseDetailActivity detail(int id) throws Exception {
        // The extra is built from the service's own answer for this id (its "data" object), not
        // from hand-written JSON, so the detail shows what the service holds.
        JSONObject json = Host.call(cb -> api.fetchPurchaseDetail(id, cb)).json.optJSONObject("data");
        return Host.open(new Intent(app, PurchaseDetailActivity.class)
                .putExtra("extra_beanUserPurchaseInfo", new PurchaseAdapterBean(app, json)));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Clicking the unit row opens a dialog, and entry `which` of the latest alert dialog's list is
     * clicked, with the index passed as both position and id. In the first test, index 1 makes the
     * unit read "米".
     */
    private void chooseUnit(QuotePurchaseActivity quote, int which) {
        quote.findViewById(R.id.view_group_unit).performClick();
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        items.performItemClick(items.getChildAt(which), which, which);
    }

    @Test
    public void quoteWithPhotoAndTextIsSentAndTheBuyerSeesIt() throws Exception {
        // The first number owns the purchase and is logged in again at the end to read the bids;
        // the second number is the one quoting.
        int id = deploy(api, "13910100041", List.of(), "", 0, 5, "求购真丝100米");
        seller(api, "13910100042", 5);
        PurchaseDetailActivity detail = detail(id);
        detail.quotedButton.performClick();
        // The quote button must start QuotePurchaseActivity for a result under request code 228.
        // The same intent is handed back later, so the detail's result handler matches it.
        ShadowActivity.IntentForResult opened = shadow(detail).getNextStartedActivityForResult();
        assertEquals(228, opened.requestCode);
        QuotePurchaseActivity quote = Host.open(opened.intent);

        // radio_1 gives supply type 0, asserted on the bid at the end. The form-check test shows
        // it is also the type that requires a picture.
        quote.findViewById(R.id.radio_1_layout).performClick();
        ((EditText) quote.findViewById(R.id.input)).setText("12.5");
        chooseUnit(quote, 1);
        assertEquals("米", PurchaseTest.text(quote.getWindow().getDecorView(), R.id.product_unit));
        ((EditText) quote.findViewById(R.id.input_spec_desc)).setText("40支");

        // A photo from the image chooser: its result carries the paths of the picked files.
        quote.findViewById(R.id.image).performClick();
        // The photo dialog lists its sources in button_layout, and the child at index 1 starts the
        // external image chooser that is checked next.
        android.view.ViewGroup sources = ShadowDialog.getLatestDialog().findViewById(R.id.button_layout);
        sources.getChildAt(1).findViewById(R.id.button).performClick();
        ShadowActivity.IntentForResult chooser = shadow(quote).getNextStartedActivityForResult();
        assertEquals(com.galleno.imagechooser.ui.MainActivity.class.getName(), chooser.intent.getComponent().getClassName());
        // A real JPEG is written to the cache so there is something to upload. Its path goes back
        // in the "gallery_list" extra.
        File photo = new File(app.getCacheDir(), "photo1.jpg");
        Files.write(photo.toPath(), jpeg(Color.GREEN));
        ArrayList<String> paths = new ArrayList<>(List.of(photo.getPath()));
        shadow(quote).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("gallery_list", paths));
        // Waits for one image key in the picker. The photo is later found in the service and at
        // the end of the bid's picture URL under this key.
        assertTrue(Host.runUntil(() -> quote.photoPicker.getImageKeys().size() == 1, 10000));

        // voice_switch turns the voice input into a text field, so the description is typed into
        // text_input instead of recorded.
        quote.findViewById(R.id.voice_switch).performClick();
        ((EditText) quote.findViewById(R.id.text_input)).setText("现货，当天发货");
        quote.findViewById(R.id.button_send).performClick();
        assertTrue(Host.runUntil(quote::isFinishing, 10000));
        assertEquals(app.getString(R.string.text_bid_successful), toast());
        assertEquals(Activity.RESULT_OK, shadow(quote).getResultCode());
        // Feeding the quote's result code back to the detail, with the original request intent,
        // makes the detail finish as well.
        shadow(detail).receiveResult(opened.intent, shadow(quote).getResultCode(), null);
        assertTrue(detail.isFinishing());

        // The stand-in holds the bid, with its photo; the buyer sees it in the demand detail.
        String key = (String) quote.photoPicker.getImageKeys().get(0);
        assertNotNull(stubs.api.file(key));
        // The bid list is loaded from the service on the buyer's side, so the purchase owner must
        // be the current user before the demand detail opens.
        Host.login("13910100041");
        DemandDetailActivity demand = Host.open(new Intent(app, DemandDetailActivity.class).putExtra("extra_longPurchaseId", (long) id));
        ListAdapter bids = demand.getAdapter();
        assertTrue(Host.runUntil(() -> bids.getCount() == 1, 8000));
        BidProductAdapterBean bid = (BidProductAdapterBean) bids.getItem(0);
        // Each field traced from the form: price text "12.5" becomes 12.5, unit entry 1 becomes
        // "米", plus the spec, the typed description, supply type 0 from radio_1, and the picture
        // URL ending in the upload key.
        assertEquals(12.5, bid.price, 0);
        assertEquals("米", bid.unit);
        assertEquals("40支", bid.specDesc);
        assertEquals("现货，当天发货", bid.bidDesc);
        assertEquals(0, bid.supplyType);
        assertTrue(bid.picUrl.endsWith(key));
    }

    @Test
    public void voiceRecordedBeforeLoginIsSentWithAQuoteToOrder() throws Exception {
        int id = deploy(api, "13910100061", List.of(), "", 0, 5, "求购丝绸");
        // Clearing the user before the form opens means the recording is made while logged out.
        api.getUser().clear();
        QuotePurchaseActivity quote = Host.open(new Intent(app, QuotePurchaseActivity.class)
                .putExtra("extra_intUserPurchaseId", id));
        quote.findViewById(R.id.radio_2_layout).performClick(); // 订货
        ((EditText) quote.findViewById(R.id.input)).setText("9");
        chooseUnit(quote, 2);
        // While the voice view is pressed, the bytes below are written straight into the file at
        // voiceFilePath, so the upload can later be compared byte for byte.
        View voice = quote.getVoiceInputHelper().voiceView;
        Screens.touch(voice, MotionEvent.ACTION_DOWN);
        byte[] recorded = "#!AMR\n-voice-of-the-seller-".getBytes();
        Files.write(api.getFileInDir(quote.getVoiceInputHelper().voiceFilePath).toPath(), recorded);
        // 2600 ms between press and release keeps the recording clear of the too-short case that a
        // 500 ms press triggers in ReleaseDemandTest.
        Host.run(2600);
        Screens.touch(voice, MotionEvent.ACTION_UP);
        View send = quote.findViewById(R.id.button_send);
        send.performClick();
        // With no user, send opens the login screen under request code 227 instead of posting.
        assertEquals(227, shadow(quote).getNextStartedActivityForResult().requestCode);

        // Once a seller is current, a second send posts, and the form still holds the earlier
        // recording.
        seller(api, "13910100062", 5);
        send.performClick();
        assertTrue(Host.runUntil(quote::isFinishing, 10000));
        Map<String, String> sent = stubs.api.lastParams.get("purchaseBid/deployBid.do");
        // radio_2 maps to supplyType "1". The "voice" parameter is the upload key, and the bytes
        // stored under it equal the recording.
        assertEquals("1", sent.get("supplyType"));
        assertArrayEquals(recorded, stubs.api.file(sent.get("voice")));
    }

    @Test
    public void sendChecksTheFormInOrderThenLoginAndShowsARefusedBid() throws Exception {
        int id = deploy(api, "13910100051", List.of(), "", 0, 5, "求购丝绸");
        seller(api, "13910100052", 5);
        QuotePurchaseActivity quote = Host.open(new Intent(app, QuotePurchaseActivity.class)
                .putExtra("extra_intUserPurchaseId", id));
        EditText price = quote.findViewById(R.id.input);
        View send = quote.findViewById(R.id.button_send);

        // Each send stops at the first unmet check and shows that check's toast. The order is:
        // supply type, picture (radio_1 only), price, unit, then login.
        send.performClick();
        assertEquals(app.getString(R.string.text_tips_select_supply_type), toast());
        quote.findViewById(R.id.radio_1_layout).performClick();
        send.performClick();
        assertEquals(app.getString(R.string.text_tips_plese_add_one_picture), toast());
        // Switching to radio_2 lifts the picture requirement, so the next send reaches the price
        // check with no photo attached.
        quote.findViewById(R.id.radio_2_layout).performClick();
        send.performClick();
        assertEquals(app.getString(R.string.hint_input_your_quoted_price_info), toast());
        price.setText("9");
        send.performClick();
        assertEquals(app.getString(R.string.text_product_plese_input_unit), toast());
        chooseUnit(quote, 2);

        // With the form complete but the user cleared, send asks for login under code 227.
        api.getUser().clear();
        send.performClick();
        ShadowActivity.IntentForResult login = shadow(quote).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(227, login.requestCode);

        // The buyer closed the purchase meanwhile: the stand-in refuses the bid and the form stays open.
        Host.login("13910100051");
        // The buyer closes the purchase so the service refuses the next bid, and the seller is
        // made current again before sending.
        assertTrue(Host.call(cb -> api.closePurchase(id, cb)).isSuccess());
        seller(api, "13910100052");
        send.performClick();
        assertTrue(Host.runUntil(() -> "该求购已结束".equals(toast()), 8000));
        // 300 ms more shows the form does not finish on a refused bid, and the purchase's
        // userBidList is still empty.
        Host.run(300);
        assertFalse(quote.isFinishing());
        JSONArray bids = Host.call(cb -> api.fetchPurchaseDetail(id, cb)).json.optJSONObject("data").optJSONArray("userBidList");
        assertEquals(0, bids.length());
    }
}
