package com.zenratra.zhaobu;

import android.view.View;

/**
 * 主页签的点击响应器
 *
 */
class TabClickListener implements View.OnClickListener {

	final AbstractTabViewActivityGroup group;

	TabClickListener(AbstractTabViewActivityGroup group) {
		this.group = group;
	}

	/**
	 * Matches the clicked view to tab 1 to 5 by comparing view ids. An id that matches no tab does
	 * nothing.
	 */
	public void onClick(View view) {
		if (view != null) {
			if (group.tabView1 != null && view.getId() == group.tabView1.getId()) {
				group.selectTab(1, true);
			} else if (group.tabView2 != null && view.getId() == group.tabView2.getId()) {
				group.selectTab(2, true);
			} else if (group.tabView3 != null && view.getId() == group.tabView3.getId()) {
				group.selectTab(3, true);
			} else if (group.tabView4 != null && view.getId() == group.tabView4.getId()) {
				group.selectTab(4, true);
			} else if (group.tabView5 != null && view.getId() == group.tabView5.getId()) {
				group.selectTab(5, true);
			}
		} else { // 默认
			// A null view selects tab 1 with false as the second argument, while real clicks pass
			// true.
			group.selectTab(1, false);
		}
	}
}
