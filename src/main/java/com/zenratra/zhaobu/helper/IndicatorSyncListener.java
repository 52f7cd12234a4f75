/*
 * Keeps the banner's page dots in step with the endless gallery. On each selection it maps the
 * position onto an image index, shows the plain drawable for that dot and the focused drawable for
 * every other dot.
 */
package com.zenratra.zhaobu.helper;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.zenratra.zhaobu.R;

class IndicatorSyncListener implements AdapterView.OnItemSelectedListener {
	final ImageBanner banner;

	IndicatorSyncListener(ImageBanner paramImageBanner) {
		this.banner = paramImageBanner;
	}

	public void onItemSelected(AdapterView<?> adapterView, View paramView,
			int position, long paramLong) {
		// For example, with 3 images, position 1073741824 gives 1073741824 % 3 = 1, so the second
		// dot is marked.
		int selectItem = position % this.banner.imageCount;
		for (int index = 0;; index++) {
			if (index >= banner.indicatorViews.size())
				return;
			if (selectItem == index)
				((ImageView) this.banner.indicatorViews.get(index))
						.setImageResource(R.drawable.reg_pager_indicator);
			else
				((ImageView) this.banner.indicatorViews.get(index))
						.setImageResource(R.drawable.reg_pager_indicator_focused);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
