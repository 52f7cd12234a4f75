/*
 * Replaces the navigation bar title with the page's own title whenever the WebView reports a
 * non-empty one, so a loaded page overrides any title passed in the intent.
 */
package com.zenratra.zhaobu.app;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bellatro.android.util.StringUtils;

class WebContentChromeClient extends WebChromeClient {
    final WebContentActivity activity;
    
    WebContentChromeClient(WebContentActivity activity) {
        super();
        this.activity = activity;
    }

    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        if(StringUtils.isNotEmpty(title)){
        	activity.getNavigationBar().titleText.setText(title);
        }
    }
}
