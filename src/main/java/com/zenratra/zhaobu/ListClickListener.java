/*
 * Click handler that reloads the given list activity by calling its refresh method.
 */
package com.zenratra.zhaobu;

import android.view.View;

/**
 * 点击时刷新列表
 */
class ListClickListener implements View.OnClickListener {
    final AbstractListActivity listActivity;

    ListClickListener(final AbstractListActivity listActivity) {
        this.listActivity = listActivity;
    }

    @Override
    public void onClick(View view) {
        listActivity.refresh();
    }
}
