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
                ((ViewGroup) activity.getContentListView().getParent()).removeView(activity.emptyView);
                activity.getContentListView().setEmptyView(null);
            }
            // Pull-to-refresh shows its own header. The loading dialog is used only when
            // pull-to-refresh is off.
            if (activity.isPullToRefresh()) {
                activity.listView.prepareForRefresh();
            } else if (activity.isShowLoadingDialog()) {
                activity.getLoadingHelper().showLoading(R.string.text_loading);
            }
        } else {
            (activity.loadMoreView.findViewById(R.id.loading_bar)).setVisibility(View.VISIBLE);
            (((TextView) activity.loadMoreView.findViewById(R.id.ask_for_more))).setText((R.string.text_loading));
        }
    }
}
