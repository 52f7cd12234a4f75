/*
 * Base for an activity group with up to five tab views whose content activities are embedded in
 * one container through the local activity manager. Subclasses assign tabView1..tabView5 and
 * override the createTabNIntent methods. selectTab resets every tab background, marks the chosen
 * tab focused, records the index and calls the matching create method, which is where content is
 * actually shown, usually via showActivity. onCreate reads the starting index from the launching
 * intent. The first onResume performs the selection and binds the shared click listener. Launches
 * through startActivity and startActivityForResult add a right-to-left slide transition.
 */
package com.zenratra.zhaobu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bellatro.android.util.StringUtils;

/**
 * 抽象的Tab切换ActivityGroup. 实现内容：Tab事件
 * <p>
 * Tab切换处理类
 */
public abstract class AbstractTabViewActivityGroup extends AbstractBaseActivity {
    /**
     * Tab views are assigned by subclasses; any left null is skipped by the background, selection
     * and listener-binding code.
     */
    protected View tabView1, tabView2, tabView3, tabView4, tabView5;
    /**
     * Looked up in onCreate by R.id.subnav_layout; it is null when the layout has no such id.
     */
    public ViewGroup subNavLayout;
    /**
     * Host for embedded activity windows used by showActivity; it stays null when the layout has
     * no R.id.content_layout.
     */
    private ViewGroup contentLayout;
    // 各Tab对应的Activity类名称
    private String tabClassName1, tabClassName2, tabClassName3, tabClassName4, tabClassName5;
    /**
     * Tab indexes are 1-based. selectedTabIndex is the tab to show, and lastTabIndex is the tab
     * last shown. lastTabIndex starts at -1 so that onResume's first comparison differs from any
     * valid index.
     */
    protected int selectedTabIndex = 1, lastTabIndex = -1;

    // 处理Tab按钮点击事件的监听器
    private final View.OnClickListener tabClickListener = new TabClickListener(this);

    /**
     * 创建TAB1的Activity Intent
     */
    protected Intent createTab1Intent(boolean forceReload) {
        // Default for a tab with no content; a null return leaves tabClassName1 unset in
        // selectTab.
        return null;
    }

    /**
     * 设置Tab选中时的视图焦点状态，以区别正常状态的视图背景
     *
     * @param index 选中的Tab索引值
     */
    protected void setTabFocusedBackground(int index) {
        // 将选中的视图背景设成焦点状态
        switch (index) {
            // The drawable comes from getFocusedTabBackground so subclasses can restyle it;
            // indexes outside 1..5 reach default and change nothing.
            case 1:
                if (tabView1 != null) {
                    tabView1.setBackgroundResource(getFocusedTabBackground());
                }
                break;
            case 2:
                if (tabView2 != null) {
                    tabView2.setBackgroundResource(getFocusedTabBackground());
                }
                break;
            case 3:
                if (tabView3 != null) {
                    tabView3.setBackgroundResource(getFocusedTabBackground());
                }
                break;
            case 4:
                if (tabView4 != null) {
                    tabView4.setBackgroundResource(getFocusedTabBackground());
                }
                break;
            case 5:
                if (tabView5 != null) {
                    tabView5.setBackgroundResource(getFocusedTabBackground());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 选择并显示当前点击Tab所对应的视图
     *
     * @param index 选中的Tab索引值
     * @see #setTabFocusedBackground(int)
     */
    protected void selectTab(int index, boolean forceReload) {
        // 将未选中的视图指定为正常状态
        resetTabBackgrounds();

        // 将选中的视图背景设成焦点状态
        setTabFocusedBackground(index);

        // 记录被选中的Tab索引，用于onResume中的处理
        this.selectedTabIndex = index;
        // Updated here as well, so a later onResume finds both indexes equal and does not
        // reselect; for example, clicking tab 2 sets both to 2.
        this.lastTabIndex = index;

        // 显示对应的内容
        switch (index) {
            case 1: {
                // The create method is where the tab's content gets shown. Here the returned
                // intent only records the activity class name, and only while the name is still
                // empty. forceReload is passed through unchanged.
                Intent tabIntent1 = createTab1Intent(forceReload);
                if (StringUtils.isEmpty(tabClassName1) && tabIntent1 != null) {
                    // Requires an explicit intent: getComponent must be non-null here.
                    tabClassName1 = tabIntent1.getComponent().getClassName();
                }
                break;
            }
            case 2: {
                Intent tabIntent2 = createTab2Intent(forceReload);
                if (StringUtils.isEmpty(tabClassName2) && tabIntent2 != null) {
                    tabClassName2 = tabIntent2.getComponent().getClassName();
                }
                break;
            }
            case 3: {
                Intent tabIntent3 = createTab3Intent(forceReload);
                if (StringUtils.isEmpty(tabClassName3) && tabIntent3 != null) {
                    tabClassName3 = tabIntent3.getComponent().getClassName();
                }
                break;
            }
            case 4: {
                Intent tabIntent4 = createTab4Intent(forceReload);
                if (StringUtils.isEmpty(tabClassName4) && tabIntent4 != null) {
                    tabClassName4 = tabIntent4.getComponent().getClassName();
                }
                break;
            }
            case 5: {
                Intent tabIntent5 = createTab5Intent(forceReload);
                if (StringUtils.isEmpty(tabClassName5) && tabIntent5 != null) {
                    tabClassName5 = tabIntent5.getComponent().getClassName();
                }
                break;
            }
            // Indexes outside 1..5 still update the backgrounds and recorded indexes above, but no
            // create method is called.
            default: {
                break;
            }
        }
    }

    /**
     * 在指定的ViewGroup中显示制定Intent对应的Activity内容，该方法将会调用
     * {@link Window#getDecorView}方法以获取Activity的内容视图。
     *
     * @param intent    将要显示的Intent
     * @param container 用来显示指定Intent对应的ViewGroup容器
     */
    public void showActivityInGroup(Intent intent, ViewGroup container) {
        // The embedded activity id is the full class name, so repeated calls for the same class
        // use the same id in the local activity manager.
        String className = getActivityClassName(intent);
        String currentActivityId = getLocalActivityManager().getCurrentId();
        // If the requested activity is already current, nothing happens and its view is not
        // re-added. Otherwise the container is emptied first, so only one embedded window is shown
        // at a time.
        if (currentActivityId == null || !className.equals(currentActivityId)) {
            container.removeAllViews();
            Window window = getLocalActivityManager().startActivity(className, intent);
            // The decor view is the embedded activity's whole view tree; it is attached under the
            // container.
            View view = window.getDecorView();
            container.addView(view);
        }
    }

    /**
     * 创建TAB2的Activity Intent
     */
    protected Intent createTab2Intent(boolean forceReload) {
        return null;
    }

    /**
     * 在内容容器里显示一个Activity内容
     *
     * @param intent 将要显示的Intent
     * @see #showActivityInGroup(Intent, ViewGroup)
     */
    public void showActivity(Intent intent) {
        // Requires contentLayout, which onCreate sets only when the layout has
        // R.id.content_layout.
        showActivityInGroup(intent, contentLayout);
    }

    /**
     * 创建TAB3的Activity Intent
     */
    protected Intent createTab3Intent(boolean forceReload) {
        return null;
    }

    /**
     * 获取指定Intent对应的Activity类完整名称
     *
     * @param intent 将要获取类名称的Intent
     * @return Intent对应的Activity类名称
     */
    public final String getActivityClassName(Intent intent) {
        // Requires an intent with an explicit component.
        return intent.getComponent().getClassName();
    }

    /**
     * 创建TAB4的Activity Intent
     */
    protected Intent createTab4Intent(boolean forceReload) {
        return null;
    }

    /**
     * 创建TAB5的Activity Intent
     */
    protected Intent createTab5Intent(boolean forceReload) {
        return null;
    }

    /**
     * 获取实现该基类的Activity实例
     */
    @Override
    public Activity getHostActivity() {
        // Lets shared code reach the hosting activity; for this group, the group itself is the
        // host.
        return this;
    }

    /**
     * 选中的Tab标签的背景
     */
    protected int getFocusedTabBackground() {
        // Subclasses may override this and getNormalTabBackground to restyle tabs; selectTab
        // applies them through resetTabBackgrounds and setTabFocusedBackground.
        return R.drawable.nav_sub_title_focused_background;
    }

    /**
     * 正常状态的Tab标签的背景
     */
    protected int getNormalTabBackground() {
        return R.drawable.nav_sub_tab_background;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // View lookups run after this call, so a subclass must call setContentView before calling
        // super.onCreate, as MainActivity does; otherwise the lookups return null.
        super.onCreate(savedInstanceState);
        // 查找内容容器ViewGroup的ID
        if (findViewById(R.id.content_layout) != null) {
            contentLayout = (ViewGroup) findViewById(R.id.content_layout);
        }
        // 查找子导航栏的ID
        subNavLayout = (ViewGroup) findViewById(R.id.subnav_layout);
        // 获取指定的Tab索引
        selectedTabIndex = this.getIntent().getIntExtra("extra_tabbarIndex", 1);
    }

    /**
     * Tab索引变化时选中对应的Tab，并绑定Tab的点击监听
     */
    @Override
    protected void onResume() {
        // Acts only when the wanted tab differs from the one last shown: on the first resume, or
        // after selectedTabIndex was changed elsewhere. Listeners are bound here rather than in
        // onCreate because subclasses assign the tab views after super.onCreate returns.
        if (this.lastTabIndex != this.selectedTabIndex) {
            this.lastTabIndex = this.selectedTabIndex;
            // lastTabIndex is set before selectTab, so it stays updated even when an override does
            // not reach super.selectTab; MainActivity does this for tab 3 when no user is logged
            // in.
            selectTab(lastTabIndex, false);
            // 绑定监听事件
            if (tabView1 != null) {
                tabView1.setOnClickListener(tabClickListener);
            }
            if (tabView2 != null) {
                tabView2.setOnClickListener(tabClickListener);
            }
            if (tabView3 != null) {
                tabView3.setOnClickListener(tabClickListener);
            }
            if (tabView4 != null) {
                tabView4.setOnClickListener(tabClickListener);
            }
            if (tabView5 != null) {
                tabView5.setOnClickListener(tabClickListener);
            }
        }
        super.onResume();
    }

    /**
     * 将所有TAB的背景还原成普通的背景
     */
    protected void resetTabBackgrounds() {
        // Every present tab returns to the normal drawable, so only the tab focused afterwards
        // stands out.
        if (tabView1 != null) {
            tabView1.setBackgroundResource(getNormalTabBackground());
        }
        if (tabView2 != null) {
            tabView2.setBackgroundResource(getNormalTabBackground());
        }
        if (tabView3 != null) {
            tabView3.setBackgroundResource(getNormalTabBackground());
        }
        if (tabView4 != null) {
            tabView4.setBackgroundResource(getNormalTabBackground());
        }
        if (tabView5 != null) {
            tabView5.setBackgroundResource(getNormalTabBackground());
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // 在Activity切换的时候加入平滑左滑动画动画
        getHostActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // 在Activity切换的时候加入平滑左滑动画动画
        getHostActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

}
