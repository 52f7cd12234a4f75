package com.zenratra.zhaobu.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class IndustryCategoryOkListener implements View.OnClickListener {
    final IndustryCategoryActivity activity;

    IndustryCategoryOkListener(IndustryCategoryActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Returns the selected IDs with RESULT_OK and closes. An empty list is still returned.
     */
    public void onClick(View view) {
        Intent intent = new Intent();
		intent.putIntegerArrayListExtra("result_stringChoosedIndustry", activity.selectedIds);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
