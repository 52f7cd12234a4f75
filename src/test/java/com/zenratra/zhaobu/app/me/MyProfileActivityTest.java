/*
 * Logs a user in, saves a name for them through the API, then opens tab 3 and checks each profile
 * cell in turn. About us starts the web screen with its URL and title extras. The service number
 * and logout cells both ask in an alert first, and nothing happens until the positive button.
 * Logout clears the user in memory and in preferences, starts login, shows a toast and returns the
 * main screen to the release demand tab.
 */
package com.zenratra.zhaobu.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.zenratra.zhaobu.Host;
import com.zenratra.zhaobu.MainActivity;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.app.WebContentActivity;
import com.zenratra.zhaobu.app.release.ReleaseDemandActivity;
import com.zenratra.zhaobu.service.UserImpl;
import com.zenratra.zhaobu.service.ZhaobuApiImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Tab 3 "my profile": the user shown, about us, the service number and logout. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.stubs();
    }

    @Test
    public void tab3ShowsTheUserOpensAboutUsDialsTheServiceNumberAndLogsOut() throws Exception {
        String phone = "13908000011";
        Host.login(phone);
        ZhaobuApiImpl api = ZhaobuApiImpl.getInstance(app);
        // Only the name matters here; the empty category list, empty store fields and area 0 just
        // fill the call.
        Host.call(cb -> api.saveProfile("王五", new ArrayList<Integer>(), "", "", 0, cb));

        MainActivity main = Host.open(new Intent(app, MainActivity.class));
        main.findViewById(R.id.tabbar3).performClick();
        Activity profile = main.getCurrentActivity();
        assertTrue(profile instanceof MyProfileActivity);
        TextView name = profile.findViewById(R.id.text_name);
        // The name arrives after the profile loads, so it is polled for up to 10 s.
        assertTrue(Host.runUntil(() -> "王五".equals(name.getText().toString()), 10000));
        assertEquals(phone, ((TextView) profile.findViewById(R.id.text_phone)).getText().toString());

        profile.findViewById(R.id.cell_about_us).performClick();
        Intent about = Host.nextStarted();
        assertEquals(WebContentActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("http://api.fabric-market.example/common/aboutus", about.getStringExtra("extra_url"));
        assertEquals(profile.getString(R.string.text_about_us), about.getStringExtra("extra_labelTitle"));

        String tel = profile.getString(R.string.text_customer_tel_number);
        profile.findViewById(R.id.cell_customer_tel).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // A null next start shows that the dialog alone opened nothing.
        assertEquals(null, Host.nextStarted()); // nothing dialed before OK
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the looper 100 ms so the work after OK completes before the started intent is read.
        Host.run(100);
        Intent dial = Host.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + tel, dial.getData().toString());

        profile.findViewById(R.id.cell_logout).performClick();
        AlertDialog logout = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(api.getUser().isLoggedIn()); // nothing cleared before OK
        logout.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(100);
        assertFalse(api.getUser().isLoggedIn());
        // A fresh UserImpl loaded from preferences proves the logout reached storage, not just the
        // in-memory user.
        UserImpl stored = new UserImpl(app);
        stored.loadFromPrefs();
        assertFalse(stored.isLoggedIn());
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(ShadowToast.showedToast(profile.getString(R.string.tips_logout_successful)));
        // The tab switch is polled for, since nothing before it waits for the main screen.
        assertTrue(Host.runUntil(() -> main.getCurrentActivity() instanceof ReleaseDemandActivity, 5000));
    }
}
