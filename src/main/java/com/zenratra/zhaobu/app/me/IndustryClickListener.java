/*
 * Opens IndustryCategoryActivity for choosing stall industries and passes the current selection
 * ids as an extra. The chosen ids come back through PerfectProfileActivity.onActivityResult under
 * request code 225.
 */
package com.zenratra.zhaobu.app.me;

import android.content.Intent;
import android.view.View;

import com.zenratra.zhaobu.app.IndustryCategoryActivity;

/**
 * 摊位隶属于一级行业 事件监听器
 */
class IndustryClickListener implements View.OnClickListener {
    final PerfectProfileActivity activity;

    IndustryClickListener(PerfectProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(activity.getHostActivity(), IndustryCategoryActivity.class);
        intent.putIntegerArrayListExtra("extra_stringChoosedIndustry", activity.selectedIndustries);
        activity.startActivityForResult(intent, 225);
    }
}
