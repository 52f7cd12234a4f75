/*
 * Keeps the group's tabs in step with its pager. Page 0 selects tab 1 and page 2 selects tab 3,
 * always with false as selectTab's second argument.
 */
package com.zenratra.zhaobu;

import android.support.v4.view.ViewPager;

/**
 * 页面滑动时选中对应的Tab (页码从0开始, Tab从1开始)
 */
class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final AbstractViewPagerTabViewActivityGroup group;

    TabPageChangeListener(final AbstractViewPagerTabViewActivityGroup group) {
        this.group = group;
    }

    @Override
    public void onPageSelected(int position) {
        group.selectTab(position + 1, false);
    }
}
