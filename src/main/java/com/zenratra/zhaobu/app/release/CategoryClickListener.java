/*
 * Opens the industry picker for the release form, sending the current selection so the picker can
 * pre-check it.
 */
package com.zenratra.zhaobu.app.release;

import android.content.Intent;
import android.view.View;

import com.zenratra.zhaobu.app.IndustryCategoryActivity;

class CategoryClickListener implements View.OnClickListener {

    final ReleaseDemandActivity activity;

    CategoryClickListener(ReleaseDemandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The intent is built from the host (parent) activity, but the result comes back to this
        // activity's onActivityResult.
        Intent it = new Intent(activity.getHostActivity(), IndustryCategoryActivity.class);
        it.putIntegerArrayListExtra("extra_stringChoosedIndustry", activity.industryIds);
        // Request code 225 is matched in ReleaseDemandActivity.onActivityResult, which replaces
        // industryIds with the chosen ones.
        activity.startActivityForResult(it, 225);
    }
}
