/*
 * Handles the bottom bar buttons of WebContentActivity, mapping the left, right and refresh IDs to
 * WebView back, forward and reload; clicks on any other view do nothing. WebContentViewClient
 * updates the arrow icons separately after each finished page.
 */
package com.zenratra.zhaobu.app;

import android.view.View;

import com.zenratra.zhaobu.R;

final class WebContentNavListener implements View.OnClickListener {
    final WebContentActivity activity;

    WebContentNavListener(WebContentActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View view) {
    	if(activity.webView == null){
    		return;
    	}
        int id = view.getId();
        if (id == R.id.left) {
            activity.webView.goBack();
        } else if (id == R.id.right) {
            activity.webView.goForward();
        } else if (id == R.id.refresh) {
            activity.webView.reload();
        }
    }

}
