package com.zenratra.zhaobu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class RefreshStartRunnable implements Runnable{

    final AbstractListActivity activity;
    private final boolean isRefresh;

    RefreshStartRunnable(AbstractListActivity activity, boolean isRefresh) {
        this.activity = activity;
        this.isRefresh = isRefresh;
    }

    @Override
    public void run() {
        // A refresh clears the old empty view and shows progress. Loading more instead turns the
        // footer into its loading state.
        if (isRefresh) {
            activity.listView.isShow = true;
            // Taking out the earlier empty view keeps it from covering the list while new data
            // loads.
            if (activity.emptyView != null) {
                ((ViewGroup) activity.getListView().getParent()).removeView(activity.emptyView);
                activity.getListView().setEmptyView(null);
            }
            // Pull-to-refresh shows its own header. The loading dialog is used only when
            // pull-to-refresh is off.
            if (activity.isPullEnabled()) {
                activity.listView.prepareForRefresh();
            } else if (activity.isShowLoadingDialog()) {
                activity.getMediaHelper().showMessage(R.string.text_loading);
            }
        } else {
            activity.footerView.findViewById(R.id.loading_bar).setVisibility(View.VISIBLE);
            ((TextView) activity.footerView.findViewById(R.id.ask_for_more)).setText(R.string.text_loading);
        }
    }
}
