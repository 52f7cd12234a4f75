/*
 * Profile tab page that shows the current user's name and phone, with cells for editing the
 * profile, an about page, the customer phone and logout. refreshTask copies the cached user into
 * the two labels. loadProfile fetches the profile, and its callback posts refreshTask again.
 * Editing returns here under request code 226 and the login page opened by logout under 227.
 */
package com.zenratra.zhaobu.app.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenratra.zhaobu.AbstractBaseActivity;
import com.zenratra.zhaobu.MainActivity;
import com.zenratra.zhaobu.R;

/**
 * 我的
 */
public class MyProfileActivity extends AbstractBaseActivity {
    /**
     * 姓名
     */
    TextView nameText;
    /**
     * 电话号码
     */
    TextView phoneText;
    /**
     * Shared with ProfileLoadCallback, which posts it after each profile fetch completes.
     */
    final Runnable refreshTask = new ProfileRefreshTask(MyProfileActivity.this);

    /**
     * 个人资料
     */
    private View profileView;
    /**
     * 关于我们
     */
    private View aboutUsView;
    /**
     * 客服电话
     */
    private View customerTelView;
    /**
     * 退出登陆
     */
    private View logoutView;
    private View.OnClickListener clickListener = new ProfileClickListener(MyProfileActivity.this);

    @Override
    public Activity getHostActivity() {
        // Returns the parent activity. ProfileClickListener and LogoutNavTask use it for dialogs,
        // intents and the MainActivity tab switch.
        return getParent();
    }

    public final void loadProfile() {
        getAppService().fetchProfile(new ProfileLoadCallback(MyProfileActivity.this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 227) {
            // When the login page started by logout returns RESULT_OK, the host switches to tab 3
            // unless this page is closing.
            if (resultCode == RESULT_OK && !isFinishing()) {
                ((MainActivity) getHostActivity()).selectTab(3, false);
            }
        } else if (requestCode == 226 && resultCode == RESULT_OK) {
            // 编辑完毕，刷新界面
            handler.post(refreshTask);
            // The post shows the values SaveProfileCallback has just stored on the current user,
            // and the fetch posts the refresh again when it completes.
            loadProfile();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.my_profile);
        super.onCreate(savedInstanceState);
        profileView = findViewById(R.id.my_profile);
        aboutUsView = findViewById(R.id.cell_about_us);
        customerTelView = findViewById(R.id.cell_customer_tel);
        logoutView = findViewById(R.id.cell_logout);
        nameText = (TextView) findViewById(R.id.text_name);
        phoneText = (TextView) findViewById(R.id.text_phone);

        // 监听
        profileView.setOnClickListener(clickListener);
        aboutUsView.setOnClickListener(clickListener);
        customerTelView.setTag(R.id.tag_tel, getString(R.string.text_customer_tel_number));
        customerTelView.setOnClickListener(getMediaHelper().dialPhoneClickListener);
        logoutView.setOnClickListener(clickListener);

        getNavigationBar().titleText.setText(R.string.text_me);
        // Shows the cached values at once, before the fetch started next completes.
        refreshTask.run();
        loadProfile();
    }
}
