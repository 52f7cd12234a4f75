package com.zenratra.zhaobu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenratra.zhaobu.cache.DateUtils;

/**
 * Runs after a request ends. With isRefresh true the first page was reloaded; otherwise a further
 * page was appended.
 */
class RefreshCompleteRunnable implements Runnable {

    final AbstractListActivity activity;
    private final boolean isRefresh;

    RefreshCompleteRunnable(AbstractListActivity activity, boolean isRefresh) {
        this.activity = activity;
        this.isRefresh = isRefresh;
    }

    @Override
    public void run() {
        activity.getMediaHelper().postHideLoading();

        if (isRefresh) {
            activity.listView.isShow = true;
            activity.listView.onRefreshComplete(activity.getString(R.string.pull_to_refresh_update) + DateUtils.currentDateTime());
            activity.listView.setSelection(0);
            // The footer may have been removed when an earlier result was the last page, so it is
            // added back only when no footer is present.
            if(activity.canLoadMore() && activity.listView.getFooterViewsCount() == 0){
                activity.listView.addFooterView(activity.footerView,null,true);
            }
        } else if (activity.canLoadMore()) {
            activity.footerView.findViewById(R.id.loading_bar).setVisibility(View.GONE);
            ((TextView) activity.footerView.findViewById(R.id.ask_for_more)).setText(R.string.text_click_load_more);
        }

        // 移除底部“加载更多”
        if (!activity.hasMore) {
            // There are no further pages, so the load-more footer is taken off the list.
            activity.listView.removeFooterView(activity.footerView);
        }

        // 显示空项提示
        if (isRefresh && !activity.hasMore && activity.getAdapter().isEmpty() && activity.isShowEmptyView()) {
            // The empty view is built once and attached beside the list only while the list has no
            // empty view.
            if (activity.listView.getEmptyView() == null) {
                if (activity.emptyView == null) {
                    activity.emptyView = activity.createEmptyView();
                }
                ((ViewGroup) activity.getListView().getParent()).addView(activity.emptyView, ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT);
                activity.getListView().setEmptyView(activity.emptyView);
            }
        }

        // 如果返回的数据较少并且还有更多，则自动请求更多数据
        if (isRefresh && activity.hasMore && activity.adapter != null
                && activity.adapter.getCount() < 10 && activity.isAutoLoadMore() && activity.canLoadMore()
                && activity.page == 1) {
            // If the first page has fewer than ten rows and more pages remain, the next page is
            // requested automatically.
            activity.loadMore();
        }

    }
}
