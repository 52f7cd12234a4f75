package com.zenratra.zhaobu;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Serves the group's tabFrames as pages. Each page object is the frame view itself.
 */
class TabPagerAdapter extends android.support.v4.view.PagerAdapter {

	final AbstractViewPagerTabViewActivityGroup group;

	TabPagerAdapter(AbstractViewPagerTabViewActivityGroup group) {
		this.group = group;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) group.tabFrames.get(position));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return group.tabFrames.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) group.tabFrames.get(position), 0);
		// Returns the same view that was added, so isViewFromObject can match it by identity.
		return group.tabFrames.get(position);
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
		// No pager state is saved, so restoreState has nothing to read back.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
