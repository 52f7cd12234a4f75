/*
 * List screen of purchases filtered by the current user's categories. onRefresh records whether
 * the load replaces or appends, remembers the category set it requested with and asks the app
 * service for a page of 20. PurchaseListCallback and PurchaseListUpdater then apply the response.
 * onResume reloads when the categories have changed since that request, and a tap on the title
 * reloads on demand.
 */
package com.zenratra.zhaobu.app.purchase;

import android.app.Activity;
import android.os.Bundle;
import android.widget.AdapterView;

import com.zenratra.zhaobu.AbstractListActivity;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.adapter.PurchaseAdapter;
import com.zenratra.zhaobu.service.ZhaobuApiImpl;

public class PurchaseListActivity extends AbstractListActivity {

    PurchaseAdapter adapter;

    private AdapterView.OnItemClickListener itemClickListener = new PurchaseItemClickListener(this);

    /**
     * Shared with the callback and the updater. True means the response replaces the adapter
     * contents and skips the duplicate filtering against existing rows.
     */
    boolean refreshing;

    /**
     * JSON form of the category ids from the last request. It is null before the first request, so
     * the comparison in onResume differs and triggers a load.
     */
    private String lastRequestKey = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.listview);

        super.onCreate(savedInstanceState);

        this.adapter = new PurchaseAdapter(this, getListView());
        setAdapter(adapter);
        getListView().setOnItemClickListener(itemClickListener);
        getNavigationBar().titleText.setText(R.string.text_tabbar_grab_one);
        getNavigationBar().titleText.setOnClickListener(new ReloadClickListener(this));
    }

    @Override
    public void onRefresh(boolean refresh) {
        this.refreshing = refresh;
        startLoading(refreshing);
        lastRequestKey = ZhaobuApiImpl.toJsonIntArray(getCurrentUser().getCategoryIds());
        getAppService().listPurchases(getCurrentUser().getCategoryIds(), nextPage(refreshing),
                20, new PurchaseListCallback(this));
    }

    @Override
    public Activity getHostActivity() {
        // The parent activity serves as host; the updater checks it for the badge refresh.
        return getParent();
    }

    @Override
    protected boolean canLoadMore() {
        // Always reports that there are no further pages.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // NOTE: 行业发生变化后，咨询单需要重新进行加载
        if (isLoading() == false
                && ZhaobuApiImpl.toJsonIntArray(getCurrentUser().getCategoryIds()).equals(lastRequestKey) == false) {
            refresh();
        }
    }
}
