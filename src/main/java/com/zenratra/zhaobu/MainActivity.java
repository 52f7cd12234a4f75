/*
 * Main three-tab screen: tab 1 embeds ReleaseDemandActivity, tab 2 PurchaseListActivity and tab 3
 * MyProfileActivity, each through showActivity. Tab 3 needs a logged-in user. When none is logged
 * in, selecting it opens LoginActivity, and an OK result selects tab 3 again. While resumed, the
 * screen listens to the message manager, shows unread badges and plays a sound for new system
 * messages while tab 2 is shown. Back asks for confirmation through a logout dialog.
 */
package com.zenratra.zhaobu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatro.http.cache.LoadCallback;
import com.zenratra.zhaobu.app.me.LoginActivity;
import com.zenratra.zhaobu.app.me.MyProfileActivity;
import com.zenratra.zhaobu.app.purchase.PurchaseListActivity;
import com.zenratra.zhaobu.app.release.ReleaseDemandActivity;
import com.zenratra.zhaobu.helper.MediaHelper;

public class MainActivity extends AbstractTabViewActivityGroup {

    /**
     * True between onResume and onPause; it gates the badge sound.
     */
    private boolean resumed = false;
    /**
     * System unread count from the previous badge refresh, used to detect an increase.
     */
    private int lastSystemUnreadCount = 0;
    TextView tabbar1NumberView, tabbar2NumberView;
    private ImageView tabIcon1, tabIcon2, tabIcon3;
    private TextView tabText1, tabText2, tabText3;

    /**
     * Added to the message manager's listeners in onResume and removed in onPause.
     */
    private final LoadCallback messageListener = new MainRequestCallback(this);

    /**
     * 绑定3个Tab视图
     */
    private void bindTabViews() {
        // Only three tabs are bound. tabView4 and tabView5 stay null, so the base class skips
        // them.
        tabView1 = findViewById(R.id.tabbar1);
        tabView2 = findViewById(R.id.tabbar2);
        tabView3 = findViewById(R.id.tabbar3);

        tabIcon1 = (ImageView) findViewById(R.id.tabbar1_image);
        tabIcon2 = (ImageView) findViewById(R.id.tabbar2_image);
        tabIcon3 = (ImageView) findViewById(R.id.tabbar3_image);

        tabText1 = (TextView) findViewById(R.id.tabbar1_text);
        tabText2 = (TextView) findViewById(R.id.tabbar2_text);
        tabText3 = (TextView) findViewById(R.id.tabbar3_text);
    }

    private final void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 设置提示框内容。
        builder.setMessage(R.string.confrim_logout);

        // 为提示框添加按钮。
        builder.setNegativeButton(R.string.text_cancel, MediaHelper.cancelDialogListener);

        builder.setPositiveButton(R.string.text_ok, new LogoutClickListener(this)).show();
    }

    @Override
    public Intent createTab1Intent(boolean forceReload) {
        // The content is shown here, because the base selectTab only records the returned intent's
        // class name.
        final Intent intent = new Intent(this, ReleaseDemandActivity.class);
        this.showActivity(intent);
        return intent;
    }

    @Override
    protected void setTabFocusedBackground(int index) {
        // 将选中的Tab图标和文字设为焦点状态
        final int textFocusedColor = getResources().getColor(R.color.stalls_tabbar_text_focus_color);
        // Unlike the base class, this changes the tab's icon and text colour instead of its
        // background.
        switch (index) {
            case 1:
                if (tabView1 != null) {
                    tabIcon1.setImageResource(R.drawable.tabbar_icon_1_click);
                    tabText1.setTextColor(textFocusedColor);
                }
                break;
            case 2:
                if (tabView2 != null) {
                    tabIcon2.setImageResource(R.drawable.tabbar_icon_2_click);
                    tabText2.setTextColor(textFocusedColor);
                }
                break;
            case 3:
                if (tabView3 != null) {
                    tabIcon3.setImageResource(R.drawable.tabbar_icon_3_click);
                    tabText3.setTextColor(textFocusedColor);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void selectTab(int index, boolean forceReload) {
        // 判断用户是否登录，未登录要登录账号
        if (!getCurrentUser().isLoggedIn() && index == 3) {
            final Intent intent = new Intent(this, LoginActivity.class);
            this.startActivityForResult(intent, 227);
        } else {
            super.selectTab(index, forceReload);
        }
    }

    @Override
    public Intent createTab2Intent(boolean forceReload) {
        final Intent intent = new Intent(this, PurchaseListActivity.class);
        this.showActivity(intent);
        return intent;
    }

    @Override
    public void showActivity(Intent intent) {
        // 再次显示当前的列表时通知该列表
        if (intent != null && getCurrentActivity() instanceof AbstractListActivity) {
            if (getCurrentActivity().getClass().getName().equals(intent.getComponent().getClassName())) {
                ((AbstractListActivity) getCurrentActivity()).onReselected();
            }
        }

        super.showActivity(intent);
    }

    @Override
    public Intent createTab3Intent(boolean forceReload) {
        final Intent intent = new Intent(this, MyProfileActivity.class);
        // Looks up an existing embedded profile by its class-name id and calls loadProfile on it
        // before showing it. On the first show the lookup returns null and this step is skipped.
        Activity profileActivity = getLocalActivityManager().getActivity(this.getActivityClassName(intent));
        if (profileActivity != null && profileActivity instanceof MyProfileActivity) {
            ((MyProfileActivity) profileActivity).loadProfile();
        }
        this.showActivity(intent);
        return intent;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 返回键，弹出确认退出对话框
            showLogoutDialog();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected int getTransitionType() {
        return 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 227:
                // 登录成功后显示第3个Tab
                if (resultCode == Activity.RESULT_OK) {
                    selectTab(3, false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before super.onCreate, which looks up content_layout and
        // subnav_layout.
        setContentView(R.layout.main);
        super.onCreate(savedInstanceState);

        // Tab views are bound after super.onCreate, so their click listeners are attached in the
        // base onResume rather than in onCreate.
        bindTabViews();
        tabbar1NumberView = (TextView) findViewById(R.id.text_tabbar1_number);
        tabbar2NumberView = (TextView) findViewById(R.id.text_tabbar2_number);

        // Runs only when a user is logged in at creation: it fetches the profile and starts the
        // message service.
        if (getCurrentUser().isLoggedIn()) {
            getAppService().fetchProfile(null);

            // 启动消息中心服务
            startService(new Intent(this, MessageCentreService.class));
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // 取消消息监听
        getMessageManager().getListeners().removeListener(messageListener);
    }

    @Override
    protected void onResume() {
        // super.onResume performs any pending tab selection before the badges refresh, so
        // lastTabIndex is current for the sound check.
        super.onResume();
        resumed = true;
        // 刷新未读数量
        refreshBadges();

        getMessageManager().getListeners().addListener(messageListener);
    }

    /**
     * Unlike the base, this has no null checks. It relies on bindTabViews, which runs in onCreate
     * before the first selection in onResume.
     */
    @Override
    protected void resetTabBackgrounds() {
        // 重置 Tab1
        tabIcon1.setImageResource(R.drawable.tabbar_icon_1);
        // 重置 Tab2
        tabIcon2.setImageResource(R.drawable.tabbar_icon_2);
        // 重置 Tab3
        tabIcon3.setImageResource(R.drawable.tabbar_icon_3);

        final int textColor = getResources().getColor(R.color.stalls_tabbar_text_color);

        tabText1.setTextColor(textColor);
        tabText2.setTextColor(textColor);
        tabText3.setTextColor(textColor);
    }

    /**
     * 刷新Tab上的数量标记
     */
    public final void refreshBadges() {
        // A total of 0 hides the tab 1 badge, and 5 shows "5". The tab 2 badge only toggles
        // visibility and shows no number.
        int unreadCount = getMessageManager().getTotalUnread();
        tabbar1NumberView.setText(String.valueOf(unreadCount));
        tabbar1NumberView.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);

        tabbar2NumberView.setVisibility(View.GONE);
        if (getMessageManager().getSystemUnread() > 0) {
            tabbar2NumberView.setVisibility(View.VISIBLE);
            // 停留在第2个Tab且数量增加时播放提示音
            if (resumed && lastTabIndex == 2 && lastSystemUnreadCount < getMessageManager().getSystemUnread()) {
                getVoicePlayer().playResource(R.raw.purchase_coming);
            }
        }
        // Stored on every refresh, including zero, so the next increase is measured from this
        // value.
        lastSystemUnreadCount = getMessageManager().getSystemUnread();
    }
}
