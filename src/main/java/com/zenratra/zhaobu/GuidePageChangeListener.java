/*
 * Records whether the guide pager is on its last page and shows the start button only there.
 */
package com.zenratra.zhaobu;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 引导页面改变监听器
 */
class GuidePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final WelcomeGuideActivity guideActivity;

    GuidePageChangeListener(final WelcomeGuideActivity guideActivity) {
        this.guideActivity = guideActivity;
    }

    @Override
    public void onPageSelected(int position) {
        // 判断他是不是在最后一页了
        guideActivity.onLastPage = position == guideActivity.guideImages.length - 1;
        // 如果在最后一页把按钮显示出来,点击就跳转
        if (guideActivity.onLastPage) {
            guideActivity.startButton.setVisibility(View.VISIBLE);
        } else {
            guideActivity.startButton.setVisibility(View.GONE);
        }
    }
}
