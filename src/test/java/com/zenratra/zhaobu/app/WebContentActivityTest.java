/*
 * Follows the privacy link on the login screen into the web content screen. It then checks,
 * through Robolectric's WebView shadow, the last URL loaded and the title label. The web screen is
 * opened from the intent the link started rather than built by hand, so the URL and title come
 * from the login screen.
 */
package com.zenratra.zhaobu.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenratra.zhaobu.Host;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.app.me.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web content screen loads the page it is given under the given title. */
@RunWith(RobolectricTestRunner.class)
public class WebContentActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.stubs();
    }

    @Test
    public void privacyLinkOfLoginOpensTheTermsPageUnderItsTitle() throws Exception {
        LoginActivity login = Host.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.text_2).performClick();
        WebContentActivity web = Host.open(Host.nextStarted());
        WebView webView = web.findViewById(R.id.webView);
        // The shadow records what loadUrl was given without fetching anything.
        assertEquals("http://api.fabric-market.example/common/lience", shadowOf(webView).getLastLoadedUrl());
        assertEquals(web.getString(R.string.text_login_resign_user_privacy),
                ((TextView) web.findViewById(R.id.label_title)).getText().toString());
    }
}
