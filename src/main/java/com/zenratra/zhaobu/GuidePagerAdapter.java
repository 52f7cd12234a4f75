/*
 * Pager adapter over the activity's prebuilt page views. Each item's key object is the page view
 * itself, which is added to the pager when instantiated and removed when destroyed.
 */
package com.zenratra.zhaobu;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 引导ViewPager适配器
 */
class GuidePagerAdapter extends PagerAdapter {
    final WelcomeGuideActivity guideActivity;

    GuidePagerAdapter(final WelcomeGuideActivity guideActivity) {
        this.guideActivity = guideActivity;
    }

    /**
     * 销毁屏幕
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) guideActivity.pageViews.get(position));
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        // The count follows pageViews, which WelcomeGuideActivity fills in onCreate before it sets
        // this adapter.
        return guideActivity.pageViews.size();
    }

    /**
     * 初始化屏幕
     */
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView((View) guideActivity.pageViews.get(position));
        // Returning the view as the key object lets isViewFromObject match by identity.
        return guideActivity.pageViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No paging state is saved, and restoreState ignores what it receives.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

}
