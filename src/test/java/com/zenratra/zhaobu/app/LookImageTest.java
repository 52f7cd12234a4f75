/*
 * Uploads two generated pictures, opens the viewer on the second of them, pages back to the first,
 * saves it and taps it to leave. The viewer gets both the URL to show first and the whole list,
 * and it starts on the list index of that URL. Saving is only tried once the first page's view
 * holds a bitmap tag, so the save has a loaded picture to write.
 */
package com.zenratra.zhaobu.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenratra.zhaobu.Host;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.app.release.Screens;
import com.zenratra.zhaobu.stubs.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The picture viewer: pages through a banner's images and saves the one shown to the device.
 */
@RunWith(RobolectricTestRunner.class)
public class LookImageTest {

    private Stubs stubs;

    @Before
    public void setUp() throws Exception {
        stubs = Host.stubs();
    }

    @Test
    public void pagesThroughImagesAndSavesTheOneShown() throws Exception {
        Host.login("13909000021");
        ArrayList<String> urls = new ArrayList<>();
        for (String name : new String[] {"a.jpg", "b.jpg"}) {
            // Each 320x240 picture is written to the cache directory and uploaded. Its key is
            // appended to the stubbed file base to form a URL the viewer can load.
            File image = Screens.writeImage(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), 320, 240);
            urls.add(stubs.api.fileBase() + Screens.upload(Files.readAllBytes(image.toPath())));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookImageActivity.class)
                .putExtra("extra_imageUrl", urls.get(1)).putStringArrayListExtra("extra_imageUrlArray", urls);
        LookImageActivity look = Host.open(intent);
        assertEquals(1, look.viewPager.getCurrentItem());
        look.viewPager.setCurrentItem(0);
        assertTrue(Host.runUntil(() -> ((android.view.View) look.imageViews.get(0)).getTag(R.id.tag_bitmap) != null, 10000));

        look.getNavigationBar().rightText.performClick();
        Host.run(100);
        String toast = ShadowToast.getTextOfLatestToast();
        // Either the success string or a message starting with the saved-path prefix counts as a
        // save.
        assertTrue(toast, toast.equals(look.getString(R.string.text_save_successful)) || toast.startsWith("已保存至手机sd卡 "));

        // tapping the picture goes back
        ((android.view.View) look.imageViews.get(0)).performClick();
        assertTrue(look.isFinishing());
    }
}
