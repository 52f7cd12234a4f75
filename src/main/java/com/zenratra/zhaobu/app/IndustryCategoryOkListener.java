package com.zenratra.zhaobu.app;

import android.content.Intent;
import android.view.View;

final class IndustryCategoryOkListener implements View.OnClickListener {
    final IndustryCategoryActivity activity;

    IndustryCategoryOkListener(IndustryCategoryActivity object) {
        super();
        this.activity = object;
    }

    /**
     * Returns the selected IDs with RESULT_OK (-1) and closes. An empty list is still returned.
     */
    public void onClick(View view) {
        Intent intent = new Intent();
		intent.putIntegerArrayListExtra("result_stringChoosedIndustry", activity.selectedIds);
        activity.setResult(-1, intent);
        activity.finish();
    }
}
