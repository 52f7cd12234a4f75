/*
 * Pager adapter over LookImageActivity's prebuilt image views: it adds and removes the same view
 * objects rather than creating new ones, and starts a Volley image load for a page each time that
 * page is instantiated. Loaded bitmaps are applied by LookImageLoadListener.
 */
package com.zenratra.zhaobu.app;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenratra.zhaobu.widget.SuperImageView;

class LookImagePagerAdapter extends PagerAdapter {
    final LookImageActivity activity;
	
	LookImagePagerAdapter(LookImageActivity activity) {
	    super();
	    this.activity = activity;
	}

    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) activity.imageViews.get(position));
    }

    public void finishUpdate(View view) {
    }

    public int getCount() {
        return activity.imageViews.size();
    }

    /**
     * Tapping an image acts like the back button. The single shared loading bar is shown here and
     * hidden by a load listener, so when several pages load at once the first finished load hides
     * it.
     */
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView((View) activity.imageViews.get(position));
        SuperImageView superImageView = (SuperImageView) activity.imageViews.get(position);
        superImageView.setOnClickListener(activity.getNavigationBar().backListener);
        
        activity.loadingBar.setVisibility(View.VISIBLE);
        activity.imageLoader.get((String) activity.imageUrls.get(position), new LookImageLoadListener(this, superImageView));
        return superImageView;
    }

    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough.
        return view == object;
    }

    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    public Parcelable saveState() {
        return null;
    }

    public void startUpdate(View view) {
    }

}
