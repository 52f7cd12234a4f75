/*
 * Drives the login screen end to end against stubbed services. The phone number is checked before
 * a code is asked for, and the code the stubs recorded as sent is typed back. A successful login
 * finishes with RESULT_OK, stores the account, fetches the profile and starts the message service.
 * The second test walks the refusals in order (empty phone, short phone, wrong code, terms not
 * agreed) and checks that none of them leaves a user logged in.
 */
package com.zenratra.zhaobu.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenratra.zhaobu.Host;
import com.zenratra.zhaobu.MainActivity;
import com.zenratra.zhaobu.MessageCentreService;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.service.User;
import com.zenratra.zhaobu.service.ZhaobuApiImpl;
import com.zenratra.zhaobu.stubs.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in from tab 3 of the main screen, and the inputs that log nobody in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Stubs stubs;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        stubs = Host.stubs();
    }

    /**
     * Looks the user up on each call, so an assertion sees the state after the latest step.
     */
    private User user() {
        return ZhaobuApiImpl.getInstance(app).getUser();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * True only when the latest toast is exactly the resource's text; an earlier toast with that
     * text no longer counts once another has been shown.
     */
    private static boolean toast(Activity a, int resId) {
        return a.getString(resId).equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tab3AsksForLoginThenLogsInWithTheSmsCodeAndShowsTheProfile() throws Exception {
        String phone = "13908000001";
        MainActivity main = Host.open(new Intent(app, MainActivity.class));
        main.findViewById(R.id.tabbar3).performClick();
        Intent intent = Host.nextStarted();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Host.open(intent);

        type(login, R.id.input_phone, phone);
        Button getCode = login.findViewById(R.id.button_getcode);
        getCode.performClick();
        // The button is disabled at once on click. After the success toast, the countdown label
        // must reach "(30)", and the button stays disabled while it runs.
        assertFalse(getCode.isEnabled());
        assertTrue(Host.runUntil(() -> toast(login, R.string.text_get_verification_code_success), 10000));
        assertTrue(Host.runUntil(() -> getCode.getText().toString().endsWith("(30)"), 5000));
        assertFalse(getCode.isEnabled());

        // stubs.lastCode gives the code recorded for that number, so the real code is typed
        // without any SMS.
        type(login, R.id.input_code, stubs.lastCode(phone));
        Button next = login.findViewById(R.id.button_next);
        assertTrue(next.isEnabled());
        next.performClick();
        // Login is a round trip to the service followed by a profile fetch, so the finish is
        // polled for up to 15 s.
        assertTrue(Host.runUntil(login::isFinishing, 15000));

        assertEquals(Activity.RESULT_OK, shadowOf((Activity) login).getResultCode());
        assertTrue(ShadowToast.showedToast(login.getString(R.string.text_login_successful)));
        assertTrue(user().isLoggedIn());
        assertEquals(phone, user().userAccount);
        assertNotEquals(0, user().userID); // from the profile fetched after login
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MessageCentreService.class.getName(), service.getComponent().getClassName());

        // Hands the login result back to the main screen as the platform would, which switches tab
        // 3 to the profile page.
        shadowOf((Activity) main).receiveResult(intent, Activity.RESULT_OK, shadowOf((Activity) login).getResultIntent());
        assertTrue(main.getCurrentActivity() instanceof MyProfileActivity);
        assertEquals(phone, ((TextView) main.getCurrentActivity().findViewById(R.id.text_phone)).getText().toString());
    }

    @Test
    public void badPhoneWrongCodeOrTermsNotAgreedLogNobodyIn() throws Exception {
        LoginActivity login = Host.open(new Intent(app, LoginActivity.class));
        Button getCode = login.findViewById(R.id.button_getcode);
        Button next = login.findViewById(R.id.button_next);

        getCode.performClick();
        assertTrue(toast(login, R.string.text_login_plese_input_phone));
        type(login, R.id.input_phone, "1390800");
        getCode.performClick();
        assertTrue(toast(login, R.string.tips_please_input_a_real_phone_number));
        assertTrue(getCode.isEnabled());
        // Gives any request that was sent by mistake 300 ms to arrive; lastCode stays null because
        // no code was requested for that number.
        Host.run(300);
        assertNull(stubs.lastCode("1390800"));

        String phone = "13908000002";
        type(login, R.id.input_phone, phone);
        getCode.performClick();
        assertTrue(Host.runUntil(() -> stubs.lastCode(phone) != null, 10000));
        String code = stubs.lastCode(phone);
        // Picks a six-digit code that surely differs from the one sent: "111111" if the sent code
        // happens to be "000000", otherwise "000000".
        type(login, R.id.input_code, code.equals("000000") ? "111111" : "000000");
        next.performClick();
        // The refusal text comes from the service's reply, hence a literal rather than a resource.
        assertTrue(Host.runUntil(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog is gone
        assertFalse(user().isLoggedIn());

        // After this tap the correct code is refused with the terms toast, so the row turns the
        // agreement off from its starting state.
        login.findViewById(R.id.reg_agree_layout).performClick();
        type(login, R.id.input_code, code);
        next.performClick();
        assertTrue(toast(login, R.string.text_tips_check_lience_privacy));
        // A full second passes with no login and the screen still open, so the refusal is final
        // rather than delayed.
        Host.run(1000);
        assertFalse(user().isLoggedIn());
        assertFalse(login.isFinishing());
    }
}
