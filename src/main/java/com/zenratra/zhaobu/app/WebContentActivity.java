/*
 * Generic in-app browser screen that shows either an HTML string or a URL from the intent in a
 * WebView, with a title bar and an optional back, forward and refresh bar. onCreate finds the
 * views, configures WebSettings, attaches WebContentViewClient and WebContentChromeClient, which
 * update the loading bar, the arrow icons and the title, and loads the content last. Subclasses
 * can change the layout through getLayoutResId and show the bottom bar through
 * shouldShowBottomNav. baseUrl, encoding, mimeType and historyUrl are read only when an HTML
 * string is loaded.
 */
package com.zenratra.zhaobu.app;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.bellatro.android.util.StringUtils;
import com.zenratra.zhaobu.AbstractBaseActivity;
import com.zenratra.zhaobu.R;

public class WebContentActivity extends  AbstractBaseActivity {

    /**运行环境连接网络*/
    private ConnectivityManager connectivityManager;

    public String baseUrl = null;
    public String encoding = "utf-8";
    public String historyUrl = null;
    public String mimeType = "text/html";
    public final View.OnClickListener navClickListener = new WebContentNavListener(this);
    protected ProgressBar loadingBar;
    protected WebView webView;
    protected View bottomNav;
    protected ImageButton leftButton;
    protected ImageButton rightButton;
    protected ImageButton refreshButton;
    protected String title;
    protected String url;

    /**
	 * 是否有网络
	 * 
	 * @return boolean
	 */
    public final boolean isNetworkConnected() {
        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    protected int getTransitionType() {
        return 2;
    }
    
    /**
     * Hides the bottom bar by default; onCreate reads this once, so an override takes effect only
     * at creation.
     */
    public boolean shouldShowBottomNav(){
    	return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置布局
        super.setContentView(getLayoutResId());
        super.onCreate(savedInstanceState);

        this.connectivityManager = ((ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE));
        this.loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
        this.webView = (WebView) findViewById(R.id.webView);
        this.bottomNav = (View) findViewById(R.id.bottom_nav);
        // Layouts without a bottom_nav view skip the button setup, and WebContentViewClient then
        // skips the icon updates too, since it checks bottomNav for null.
        if(this.bottomNav != null){
        	this.leftButton = (ImageButton) this.bottomNav.findViewById(R.id.left);
        	this.rightButton = (ImageButton) this.bottomNav.findViewById(R.id.right);
        	this.refreshButton = (ImageButton) this.bottomNav.findViewById(R.id.refresh);
        	this.bottomNav.setVisibility(shouldShowBottomNav()? View.VISIBLE: View.GONE);
        	this.leftButton.setOnClickListener(navClickListener);
        	this.rightButton.setOnClickListener(navClickListener);
        	this.refreshButton.setOnClickListener(navClickListener);
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);

        // The cache mode is chosen once at creation: online uses normal caching, while offline
        // serves cached copies even when stale and goes to the network only when nothing is
        // cached.
        if (this.isNetworkConnected()) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        //让窗口支持访问文件
        webSettings.setAllowFileAccess(true);
        // Scripts in file URLs may not read other files or other origins, on versions that have
        // these settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        //启用宽视口
        webSettings.setUseWideViewPort(true);

        //使用插件支持
        webSettings.setPluginsEnabled(true);

        //不保存密码
        webSettings.setSavePassword(false);
        //不保存表单数据
        webSettings.setSaveFormData(false);

        //不支持缩放
        webSettings.setSupportZoom(false);
        //宽度适配屏幕上
        webSettings.setLoadWithOverviewMode(true);
        
        //设置缩放
        if(getIntent().getBooleanExtra("extra_support_zoom", false)){
	        // The earlier setSupportZoom(false) is overridden only when the caller passes
	        // extra_support_zoom as true.
	        webSettings.setSupportZoom(true);  
	        webSettings.setBuiltInZoomControls(true);     	
        }
        
        //设置浏览器WebViewClient
        webView.setWebViewClient(new WebContentViewClient(this));
        //设置浏览器WebChromeClient
        webView.setWebChromeClient(new WebContentChromeClient(this));
        
        //webview的背影色
        webView.setBackgroundResource(R.color.stalls_app_bg_color);
        
        //绑定JS桥 (only from API 17: below it page scripts could reach the app through the bridge's reflection)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Page scripts reach this object under the global name rmt.
            webView.addJavascriptInterface(new WebContentJsBridge(this), "rmt");
        }
        
        //标题
        title = getIntent().getStringExtra("extra_labelTitle");
		if(StringUtils.isNotEmpty(title)){
			getNavigationBar().titleText.setText(title);
        }

        getNavigationBar().rightText.setVisibility(View.INVISIBLE);
        getNavigationBar().showBackButton();
        
        url = getIntent().getStringExtra("extra_url");
        String html = getIntent().getStringExtra("extra_html");

        // HTML takes priority over the URL; with neither, nothing is loaded. With baseUrl left
        // null, relative links in the HTML have no base to resolve against.
        if (html != null && html.length() > 0) {
            webView.loadDataWithBaseURL(baseUrl, html, mimeType, encoding, historyUrl);
        } else if (url != null) {
            webView.loadUrl(url);
        }
    }
    
    @Override
	protected void onResume() {
		super.onResume();

    }
    
    /**
     * A subclass may return another layout; it must contain a webView, since onCreate uses its
     * settings with no null check.
     */
    public int getLayoutResId(){
    	return R.layout.web_content;
    }
    
}
