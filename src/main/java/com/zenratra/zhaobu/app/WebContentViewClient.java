/*
 * Drives page loading for WebContentActivity's WebView. It shows the loading bar when a page
 * starts and hides it when the page finishes or fails. After each finished page it switches the
 * back and forward arrow icons to match the WebView's history. http and https links stay inside
 * the WebView, while other schemes and links containing .apk go to the system through ACTION_VIEW.
 */
package com.zenratra.zhaobu.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bellatro.android.http.HttpResponseException;
import com.zenratra.zhaobu.R;

import java.util.Locale;

class WebContentViewClient extends WebViewClient {
    final WebContentActivity activity;

    WebContentViewClient(WebContentActivity activity) {
        super();
        this.activity = activity;
    }

    private void showProgress() {
        if (activity.loadingBar != null) {
        	activity.loadingBar.setVisibility(View.VISIBLE);
        }
    }
    
    private void hideProgress() {
        // isShown also checks the bar's ancestors, so a bar inside a hidden parent is left as it
        // is.
        if (activity.loadingBar != null && activity.loadingBar.isShown()) {
        	activity.loadingBar.setVisibility(View.GONE);
        }
    }
    
    public void onLoadResource(WebView webView, String url) {
    	super.onLoadResource(webView, url);
    }
    
    public void onPageFinished(WebView webView, String url) {
    	hideProgress();
        super.onPageFinished(webView, url);
        
        if(activity.webView !=null && activity.bottomNav != null){
        	// The _dk icons mark a move that is possible; for example, after following one link
        	// canGoBack is true and the left arrow gets ic_jt_left_dk.
        	activity.leftButton.setImageResource(activity.webView.canGoBack()? R.drawable.ic_jt_left_dk: R.drawable.ic_jt_left);
        	activity.rightButton.setImageResource(activity.webView.canGoForward()? R.drawable.ic_jt_right_dk: R.drawable.ic_jt_right);
        }
        
    }

    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
    	showProgress();
        super.onPageStarted(webView, url, favicon);
    }

    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
    	hideProgress();
    	// Every load error is shown as a generic HTTP response exception; the error code and
    	// description are not passed on.
    	activity.getMediaHelper().showException(new HttpResponseException());
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 非http链接和apk下载交给系统处理
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            try {
            	// mailto: or tel: links, for example, end up here; if no app handles them, the
            	// exception is caught and the tap does nothing.
            	activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException ex) {
            }
        } else if (url.toLowerCase(Locale.ENGLISH).contains(".apk")) {
            try {
            	activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException ex) {
            }
        } else {
            view.loadUrl(url);
        }
        // Returning true tells the WebView this method handled the URL itself, which is why http
        // and https pages are loaded explicitly above.
        return true;
    }
}
