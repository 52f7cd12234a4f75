/*
 * Calls ZhaobuApiImpl through Host.call against the stubbed server and reads each ApiResponse. The
 * login test tries a login before any code is sent, then a wrong code, then the right code after
 * three wrong tries, and checks each error text from ResponseErrorCode.getErrTips. The profile
 * test saves a profile, fetches it into the logged-in user, rebuilds a UserImpl from preferences,
 * then logs out and checks that nothing is left. The device id test fetches the id, sees it stored
 * and checks the parameters sent.
 */
package com.zenratra.zhaobu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zenratra.zhaobu.Host;
import com.zenratra.zhaobu.entity.DeviceId;
import com.zenratra.zhaobu.entity.ResponseErrorCode;
import com.zenratra.zhaobu.stubs.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * The API client's rules the login, profile and first-start jobs rest on: replies wrapped into
 * ApiResponse with their error texts, the profile parsed into the user and kept in preferences
 * across a restart, and the device id the server hands out stored.
 */
@RunWith(RobolectricTestRunner.class)
public class ZhaobuApiImplTest {

    private Stubs stubs;
    private Application app;
    private ZhaobuApiImpl api;

    @Before
    public void setUp() throws Exception {
        stubs = Host.stubs();
        app = RuntimeEnvironment.getApplication();
        api = ZhaobuApiImpl.getInstance(app);
    }

    @Test
    public void loginErrorsGiveTheirTexts() {
        String phone = "13900091001";
        // No code has been sent for this number yet, so the server answers with error 100001.
        ApiResponse r = Host.call(cb -> api.login(phone, "000000", 0, cb));
        assertEquals(100001, r.errorCode);
        assertEquals("请先发送验证码", ResponseErrorCode.getErrTips(r, "x"));

        Host.call(cb -> api.sendActiveCode(phone, cb));
        String wrong = "x";
        r = Host.call(cb -> api.login(phone, wrong, 0, cb));
        assertEquals("验证码不正确", ResponseErrorCode.getErrTips(r, "x"));
        // These two calls bring the wrong tries to three, so the next login is refused even with
        // the right code from stubs.lastCode.
        Host.call(cb -> api.login(phone, wrong, 0, cb));
        Host.call(cb -> api.login(phone, wrong, 0, cb));
        r = Host.call(cb -> api.login(phone, stubs.lastCode(phone), 0, cb));
        assertEquals("验证码入错误次数已经超过3次", ResponseErrorCode.getErrTips(r, "x"));
        assertFalse(r.isSuccess());

        // the server's own errorMsg comes first; no reply at all gives the caller's text
        r = Host.call(cb -> api.sendActiveCode("", cb));
        assertEquals("请输入手机号", ResponseErrorCode.getErrTips(r, "x"));
        assertEquals("x", ResponseErrorCode.getErrTips(null, "x"));
    }

    @Test
    public void profileIsParsedAndKeptAcrossARestart() {
        String phone = "13900091002";
        User user = Host.login(phone);
        // The name is sent with spaces around it and comes back as "张三", so it is trimmed; the
        // category ids travel in a mutable list.
        ApiResponse r = Host.call(cb -> api.saveProfile(" 张三 ", new ArrayList<>(Arrays.asList(3, 12)), "布行",
                "中山路1号", 330102, cb));
        assertTrue(r.isSuccess());
        // fetchProfile updates the already logged-in user object in place, which the next
        // assertion reads.
        Host.call(api::fetchProfile);
        assertEquals("张三", user.name);

        // a restart reads the user back from preferences: strings and numbers, not the message centre
        UserImpl again = new UserImpl(app);
        again.loadFromPrefs();
        assertTrue(again.isLoggedIn());
        assertEquals(user._TOKEN, again._TOKEN);
        assertEquals(user.userID, again.userID);
        assertNotEquals(0L, again.userID);
        assertEquals(phone, again.userAccount);
        assertEquals("布行", again.storeTitle);
        assertEquals("中山路1号", again.storeAddress);
        assertEquals(Arrays.asList(3, 12), again.getCategoryIds());
        assertEquals(330102, again.getAreaInfo().areaID);
        // Only area 330102 was saved, so the parent-parent area comes from that one id.
        assertEquals(330000, again.getParentParentAreaInfo().areaID);
        assertNull(again.mMessageCentre);

        // logging out clears what is stored
        user.clear();
        // saveToPrefs writes the cleared state, so the fresh load below finds no login.
        user.saveToPrefs();
        again = new UserImpl(app);
        again.loadFromPrefs();
        assertFalse(again.isLoggedIn());
    }

    @Test
    public void deviceIdFromTheServerIsStored() {
        DeviceId deviceId = DeviceId.getInstance(app);
        // A new app has no stored device id, so get must ask the server.
        assertTrue(deviceId.isEmpty());
        assertTrue(Host.call(deviceId::get).isSuccess());
        assertFalse(deviceId.isEmpty());
        // A separately built DeviceId reads the same stored id.
        assertEquals(deviceId.id, new DeviceId(app).id);
        // The params the device info request last sent: channelID "1" and the mobileType this
        // DeviceId holds.
        Map<String, String> sent = stubs.api.lastParams.get("user/saveDeviceInfo");
        assertEquals("1", sent.get("channelID"));
        assertEquals(deviceId.mobileType, sent.get("mobileType"));
    }
}
