/*
 * Covers the demand form on tab 1 (ReleaseDemandActivity): its photo grid fed by the camera, the
 * image chooser and a gallery pick, the industry picker, and the voice or typed description. It
 * also covers the checks send makes and the post itself. Each test opens MainActivity through
 * Screens, performs a user's steps, and hands each external screen's result back to the tab with
 * Screens.deliver under the request code that screen was started for. The Stubs service records
 * each request's parameters in lastParams and stores uploaded files by key, and the tests read
 * both to see what was sent. The voice tests hold the voice view down while writing known bytes
 * into the recorder's file, then compare the upload with them.
 */
package com.zenratra.zhaobu.app.release;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenratra.zhaobu.Host;
import com.zenratra.zhaobu.MainActivity;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.app.IndustryCategoryActivity;
import com.zenratra.zhaobu.app.me.LoginActivity;
import com.zenratra.zhaobu.helper.VoiceInputHelper;
import com.zenratra.zhaobu.service.ZhaobuApiImpl;
import com.zenratra.zhaobu.stubs.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

/**
 * Tab 1: composing a purchase demand (photos, industries, voice or text), the checks before it is sent,
 * its uploads, and the demand in "my purchases".
 */
@RunWith(RobolectricTestRunner.class)
public class ReleaseDemandTest {

    private Stubs stubs;

    @Before
    public void setUp() throws Exception {
        stubs = Host.stubs();
        Screens.deviceImages();
    }

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /** Picks the first listed device image through the image chooser and hands the result back. */
    private static void pickFromChooser(MainActivity main, ReleaseDemandActivity release) throws Exception {
        // Item 1 of the photo source dialog starts the external image chooser. The chooser is
        // opened as a real activity and lists device images, so a test must register at least one
        // before calling this.
        release.findViewById(R.id.image).performClick();
        Screens.chooseItem(1);
        Intent pick = Host.nextStarted();
        com.galleno.imagechooser.ui.MainActivity chooser = Host.open(pick);
        GridView images = chooser.findViewById(R.id.imagechooser_grid);
        Host.runUntil(() -> images.getAdapter().getCount() > 0, 5000);
        images.performItemClick(null, 0, 0);
        chooser.findViewById(R.id.imagechooser_done).performClick();
        // The chooser's result code and intent reach the tab under request 230.
        Screens.deliver(main, release, 230, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /** The list header holding the form (whether or not the list has it attached now). */
    private static View header(ReleaseDemandActivity release) {
        // categoryText lives inside the form. Climbing its parents until the next one is the
        // ListView, or is not a View at all, yields the header whether it is attached or detached.
        View v = release.categoryText;
        while (v.getParent() instanceof View && !(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Picks the first industry in the industry picker and hands the result back. */
    private static void pickIndustry(MainActivity main, ReleaseDemandActivity release) throws Exception {
        header(release).findViewById(R.id.cell_stalls_category).performClick();
        Intent pick = Host.nextStarted();
        assertEquals(IndustryCategoryActivity.class.getName(), pick.getComponent().getClassName());
        IndustryCategoryActivity industries = Host.open(pick);
        // Clicks the first view tagged tag_data, the first industry, then confirms with the
        // navigation bar's right text. The result goes back under 225.
        Screens.withTag(industries.getWindow().getDecorView(), R.id.tag_data).performClick();
        industries.getNavigationBar().rightText.performClick();
        Screens.deliver(main, release, 225, Screens.shadow(industries).getResultCode(), Screens.shadow(industries).getResultIntent());
    }

    @Test
    public void releasedTextDemandAppearsInMyPurchases() throws Exception {
        Host.login("13909000001");
        Screens.deviceImages(Screens.writeImage(new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/cloth.jpg"), 800, 600));
        // Dropping the recorded getMyPurchases request means the wait below only succeeds on the
        // request this tab makes when it opens.
        stubs.api.lastParams.remove("purchaseBid/getMyPurchases.do");
        MainActivity main = Screens.openMain();
        ReleaseDemandActivity release = Screens.tab1(main);
        // a new user's empty "my purchases" keeps the form (the list's header) on screen
        assertTrue(Host.runUntil(() -> stubs.api.lastParams.containsKey("purchaseBid/getMyPurchases.do"), 5000));
        Host.run(300);
        // The empty list still shows its header, so the form's industry cell and send button are
        // on screen.
        assertTrue(header(release).findViewById(R.id.cell_stalls_category).isShown());
        assertTrue(release.getVoiceInputHelper().sendButton.isShown());

        pickFromChooser(main, release);
        GridView photos = release.findViewById(R.id.gridview);
        // The key exists only after the upload finishes. It is then expected inside the posted
        // "pics" parameter and as a stored file.
        assertTrue(Host.runUntil(() -> release.imageUploader.getImageKeys().size() == 1, 10000));
        assertEquals(1, photos.getAdapter().getCount());
        String key = (String) release.imageUploader.getImageKeys().get(0);
        pickIndustry(main, release);
        assertTrue(release.categoryText.getText().length() > 0);

        // voice_switch swaps voice input for a text field, so the description is typed.
        header(release).findViewById(R.id.voice_switch).performClick();
        release.getVoiceInputHelper().textInput.setText("求购纯棉布料");
        release.getVoiceInputHelper().sendButton.performClick();

        assertTrue(Host.runUntil(() -> text(R.string.text_release_demand_successful).equals(ShadowToast.getTextOfLatestToast()), 10000));
        Map<String, String> sent = stubs.api.lastParams.get("purchaseBid/deployPurchase.do");
        // The pics value doubles as the failure message, so a mismatch prints what was sent.
        assertTrue(sent.get("pics"), sent.get("pics").contains(key));
        assertNotNull(stubs.api.file(key));
        assertEquals("求购纯棉布料", sent.get("desc"));
        // 500 ms after the success toast the form has reset: no photos, no industry and no text.
        Host.run(500);
        // the form is cleared...
        assertEquals(0, photos.getAdapter().getCount());
        assertEquals("", release.categoryText.getText().toString());
        assertEquals("", release.getVoiceInputHelper().textInput.getText().toString());
        // ...and the demand is listed in my purchases
        assertTrue(Host.runUntil(() -> release.demandAdapter.getCount() == 1, 5000));
        assertEquals("求购纯棉布料", release.demandAdapter.getDemand(0).purchaseDesc);
    }

    /** Takes a photo with the camera: the camera writes the picture where the app asked it to, then answers OK. */
    private static void takePhoto(MainActivity main, ReleaseDemandActivity release) throws Exception {
        // Item 0 starts ACTION_IMAGE_CAPTURE. The test writes a 640x480 image at the EXTRA_OUTPUT
        // URI's path and answers request 202 with RESULT_OK and no data, so the tab must find the
        // photo at the path it chose.
        release.findViewById(R.id.image).performClick();
        Screens.chooseItem(0);
        Intent capture = Host.nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Screens.writeImage(new File(out.getPath()), 640, 480);
        Screens.deliver(main, release, 202, Activity.RESULT_OK, null);
    }

    @Test
    public void photoGridHasOneAddButtonAndRemovesPhotos() throws Exception {
        MainActivity main = Screens.openMain();
        ReleaseDemandActivity release = Screens.tab1(main);
        GridView photos = release.findViewById(R.id.gridview);
        View add = release.findViewById(R.id.image);

        // The adapter count goes from 1 to 0 as the photo is added then deleted, and the add view
        // is visible in both states.
        takePhoto(main, release);
        Host.run(300);
        assertEquals(1, photos.getAdapter().getCount());
        assertEquals(View.VISIBLE, add.getVisibility());

        // Grid children exist only after measure and layout, here at 400x200, so child 0's delete
        // button can be clicked.
        photos.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        photos.layout(0, 0, 400, 200);
        photos.getChildAt(0).findViewById(R.id.image_delete).performClick();
        assertEquals(0, photos.getAdapter().getCount());
        assertEquals(View.VISIBLE, add.getVisibility());
    }

    @Test
    public void imagePickedWithoutCropJoinsTheGrid() throws Exception {
        MainActivity main = Screens.openMain();
        ReleaseDemandActivity release = Screens.tab1(main);
        Screens.deviceImages(Screens.writeImage(new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/a.jpg"), 800, 600));
        pickFromChooser(main, release);
        GridView photos = release.findViewById(R.id.gridview);
        assertTrue(Host.runUntil(() -> photos.getAdapter().getCount() == 1, 5000));

        // a gallery's answer to the pick request (204) carries the picked image's URI
        File picked = Screens.writeImage(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"), 300, 200);
        // A gallery pick answered under 204 with the file's URI adds a second photo next to the
        // chooser's one, taking the count from 1 to 2.
        Screens.deliver(main, release, 204, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Host.run(300);
        assertEquals(2, photos.getAdapter().getCount());
    }

    @Test
    public void voiceReleasedTooSoonThenPressedAgainCountsDownOncePerSecond() throws Exception {
        MainActivity main = Screens.openMain();
        ReleaseDemandActivity release = Screens.tab1(main);
        VoiceInputHelper voice = release.getVoiceInputHelper();
        TextView left = release.findViewById(R.id.text_voice_millis);
        Screens.touch(voice.voiceView, MotionEvent.ACTION_DOWN);
        // A 500 ms press is released too early and shows text_voice_may_be_short.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Screens.touch(voice.voiceView, MotionEvent.ACTION_UP);
        assertEquals(text(R.string.text_voice_may_be_short), ShadowToast.getTextOfLatestToast());

        Screens.touch(voice.voiceView, MotionEvent.ACTION_DOWN);
        // The second press is held 2900 ms, just under three seconds, and the remaining-time label
        // reads 118". The countdown follows this press alone, one tick per second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals("118\"", left.getText().toString());
    }

    @Test
    public void submitChecksComeInOrder() throws Exception {
        MainActivity main = Screens.openMain();
        ReleaseDemandActivity release = Screens.tab1(main);
        View send = release.getVoiceInputHelper().sendButton;

        // The sends expose the checks' order: picture, industry, voice, and then, after switching
        // to text, description. Each check is met before the next send.
        send.performClick();
        assertEquals(text(R.string.text_tips_plese_add_one_picture), ShadowToast.getTextOfLatestToast());
        takePhoto(main, release);
        Host.run(300);
        send.performClick();
        assertEquals(text(R.string.text_repease_demand_plese_select_category), ShadowToast.getTextOfLatestToast());
        pickIndustry(main, release);
        send.performClick();
        assertEquals(text(R.string.text_repease_demand_press_voice), ShadowToast.getTextOfLatestToast());
        header(release).findViewById(R.id.voice_switch).performClick();
        send.performClick();
        assertEquals(text(R.string.text_release_demand_plese_desc_demand), ShadowToast.getTextOfLatestToast());
        // every check passed but the login: the login screen is asked for
        release.getVoiceInputHelper().textInput.setText("求购");
        send.performClick();
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void voiceDemandOfLoggedOutUserIsSentAfterLoginWithTokenFetchedAgain() throws Exception {
        MainActivity main = Screens.openMain();
        ReleaseDemandActivity release = Screens.tab1(main);
        takePhoto(main, release);
        pickIndustry(main, release);

        // hold the voice button; the microphone's recording lands in the file the recorder was given
        VoiceInputHelper voice = release.getVoiceInputHelper();
        Screens.touch(voice.voiceView, MotionEvent.ACTION_DOWN);
        byte[] recorded = "#!AMR\n-voice-of-the-buyer-".getBytes();
        // The path is voiceFilePath resolved through getFileInDir, the recorder's own file, so the
        // bytes uploaded later are exactly these.
        Files.write(ZhaobuApiImpl.getInstance(release).getFileInDir(voice.voiceFilePath).toPath(), recorded);
        // Held for 2600 ms, the recording sets hasRecording, and its posted voiceLength is at
        // least 2.
        Host.run(2600);
        Screens.touch(voice.voiceView, MotionEvent.ACTION_UP);
        Host.run(200);
        assertTrue(voice.hasRecording);

        // Logged out, send opens login first. The test then logs in and delivers RESULT_OK under
        // 227, which resumes the send.
        voice.sendButton.performClick();
        Intent login = Host.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Host.login("13909000003");
        // an upload token the stand-in no longer accepts: the upload gets 401 and a new token is fetched
        release.getTokenStore().fetchToken();
        assertTrue(Host.runUntil(() -> release.getTokenStore().hasToken(), 5000));
        String oldToken = release.getTokenStore().readToken();
        stubs.api.expireUploadTokens();
        Screens.deliver(main, release, 227, Activity.RESULT_OK, new Intent());

        assertTrue(Host.runUntil(() -> text(R.string.text_release_demand_successful).equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertTrue(!oldToken.equals(release.getTokenStore().readToken()));
        Map<String, String> sent = stubs.api.lastParams.get("purchaseBid/deployPurchase.do");
        // The bytes stored under the voice key equal the recording, and the listed demand's
        // voiceUrl ends with that key.
        assertArrayEquals(recorded, stubs.api.file(sent.get("voice")));
        assertTrue(Integer.parseInt(sent.get("voiceLength")) >= 2);
        assertTrue(Host.runUntil(() -> release.demandAdapter.getCount() == 1, 5000));
        assertTrue(release.demandAdapter.getDemand(0).voiceUrl.endsWith(sent.get("voice")));
    }
}
