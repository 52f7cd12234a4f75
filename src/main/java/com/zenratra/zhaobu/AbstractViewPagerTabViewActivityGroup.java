/*
 * Extends the tab group with a ViewPager whose pages are FrameLayouts, one per tab, kept in
 * tabFrames; the pager uses TabPagerAdapter and TabPageChangeListener. Selecting tab N moves the
 * pager to page N-1. A back-key press finishes the activity.
 */
package com.zenratra.zhaobu;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * 封装了ViewPager的使用的Tab切换ActivityGroup
 */
public abstract class AbstractViewPagerTabViewActivityGroup extends
        AbstractTabViewActivityGroup {
    protected ViewPager viewPager;
    /**
     * Holds one frame per tab, in order; it is sized from getTabCount in onCreate and cleared in
     * onDestroy.
     */
    protected ArrayList tabFrames;

    /**
     * 选择一个Tab，然后显示其对应的视图
     *
     * @param index 第n个视图索引值，比如第1个视图，index为1
     */
    @Override
    protected void selectTab(int index, boolean forceReload) {
        super.selectTab(index, forceReload);
        // 滑动ViewPager中的视图
        if (viewPager != null && viewPager.getCurrentItem() != (index - 1)) {
            // Pager pages are 0-based while tabs are 1-based, so tab 3 maps to page 2. The check
            // skips setCurrentItem when the pager is already on that page.
            viewPager.setCurrentItem(index - 1);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 返回键
            finish();
            // Consumes the back-key down event so the base classes never see it.
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getTabCount reads the tab view fields, so a subclass must assign them before this runs;
        // otherwise the count is 0 and no frames are created.
        super.onCreate(savedInstanceState);
        // 初始化ViewPager中的Page Frame容器
        tabFrames = new ArrayList(getTabCount());
        for (int i = 0; i < getTabCount(); i++) {
            FrameLayout frameLayout = new FrameLayout(this);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            tabFrames.add(frameLayout);
        }

        // 查找ViewPager的ID
        if (findViewById(R.id.viewPager) != null) {
            viewPager = (ViewPager) findViewById(R.id.viewPager);
            viewPager.setAdapter(new TabPagerAdapter(this));
            viewPager.setOnPageChangeListener(new TabPageChangeListener(
                    this));
        }
    }

    /*
     * Activity被销毁的时候，清空所有缓存在列表中的Frame对象引用
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tabFrames != null) {
            tabFrames.clear();
        }
    }

    protected int getTabCount() {
        // Counts up to the highest assigned tab view without checking the lower ones; for example,
        // if only tabView2 and tabView5 are set, the count is 5.
        if (tabView5 != null) {
            return 5;
        } else if (tabView4 != null) {
            return 4;
        } else if (tabView3 != null) {
            return 3;
        } else if (tabView2 != null) {
            return 2;
        } else if (tabView1 != null) {
            return 1;
        } else {
            return 0;
        }
    }
}
