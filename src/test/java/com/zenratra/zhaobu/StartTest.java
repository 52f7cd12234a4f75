/*
 * Checks the first screens a user meets. The launcher intent must name WelcomeActivity, which
 * stores a device id and fills the city and category lists before starting the main screen. Tests
 * open each Activity through Host and open the intents it starts by hand. Host.stubs() in setUp
 * clears singletons and lists first.
 */
package com.zenratra.zhaobu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zenratra.zhaobu.app.me.LoginActivity;
import com.zenratra.zhaobu.app.purchase.PurchaseListActivity;
import com.zenratra.zhaobu.app.release.ReleaseDemandActivity;
import com.zenratra.zhaobu.entity.constant.CityAreaConstant;
import com.zenratra.zhaobu.entity.constant.IndustryCategoryConstant;
import com.zenratra.zhaobu.stubs.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start path: welcome, the main screen's tabs and the guide pages. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Stubs stubs;

    @Before
    public void setUp() throws Exception {
        stubs = Host.stubs();
    }

    private Intent launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void welcomeRegistersDeviceCachesTreesAndOpensMain() throws Exception {
        WelcomeActivity welcome = Host.open(launch());
        // Welcome finishes itself once its start-up work is done, and the intent it started is
        // then opened as the main screen.
        assertTrue(Host.runUntil(() -> welcome.isFinishing(), 8000));
        MainActivity main = Host.open(Host.nextStarted());
        assertTrue(main.getCurrentActivity() instanceof ReleaseDemandActivity);
        // 0 is the default for a missing key, so a nonzero value shows a device id was stored.
        long deviceId = welcome.getSharedPreferences("__local_device_id", Context.MODE_PRIVATE).getLong("deviceId", 0);
        assertNotEquals(0, deviceId);
        assertFalse(CityAreaConstant.ALL_CITIES.isEmpty());
        assertFalse(IndustryCategoryConstant.ALL_CATEGORIES.isEmpty());

        // A second start reads the cached trees at once and asks only for what changed since their lastTime.
        Host.stubs();
        // Clearing the recorded parameters means the lastModifyTime values checked below come from
        // this second start only.
        stubs.api.lastParams.clear();
        WelcomeActivity again = Host.open(launch());
        assertFalse(CityAreaConstant.ALL_CITIES.isEmpty());
        assertFalse(IndustryCategoryConstant.ALL_CATEGORIES.isEmpty());
        assertTrue(Host.runUntil(() -> again.isFinishing(), 8000));
        assertNotEquals("0", stubs.api.lastParams.get("common/getAllArea.do").get("lastModifyTime"));
        assertNotEquals("0", stubs.api.lastParams.get("common/getCategory.do").get("lastModifyTime"));
        // The stored device id survives the second start unchanged.
        assertEquals(deviceId, again.getSharedPreferences("__local_device_id", Context.MODE_PRIVATE).getLong("deviceId", 0));
    }

    @Test
    public void tabsShowTheirScreensAndBackConfirmsExit() throws Exception {
        MainActivity main = Host.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertTrue(main.getCurrentActivity() instanceof ReleaseDemandActivity);
        // A selected tab's label shows this focus colour; the others show a different one.
        int focused = main.getResources().getColor(R.color.stalls_tabbar_text_focus_color);
        assertEquals(focused, ((TextView) main.findViewById(R.id.tabbar1_text)).getCurrentTextColor());

        main.findViewById(R.id.tabbar2).performClick();
        Host.run(300);
        assertTrue(main.getCurrentActivity() instanceof PurchaseListActivity);
        assertEquals(focused, ((TextView) main.findViewById(R.id.tabbar2_text)).getCurrentTextColor());
        assertNotEquals(focused, ((TextView) main.findViewById(R.id.tabbar1_text)).getCurrentTextColor());

        // Tab 3 needs a login.
        main.findViewById(R.id.tabbar3).performClick();
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(main.getCurrentActivity() instanceof PurchaseListActivity);

        // Back opens a confirm dialog instead of finishing. Only the positive button, followed by
        // a short looper run, finishes the main screen.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(main.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.run(100);
        assertTrue(main.isFinishing());
    }

    @Test
    public void guideShowsStartOnLastPageOnly() throws Exception {
        WelcomeGuideActivity guide = Host.open(new Intent(RuntimeEnvironment.getApplication(), WelcomeGuideActivity.class));
        ViewPager pager = guide.findViewById(R.id.viewPager);
        View start = guide.findViewById(R.id.button);
        // Pages are indexed 0 to 2, and the start button shows only on index 2.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        // Paging back hides the button again, so its visibility follows every page change, not
        // just the first.
        pager.setCurrentItem(1);
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(2);
        start.performClick();
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
