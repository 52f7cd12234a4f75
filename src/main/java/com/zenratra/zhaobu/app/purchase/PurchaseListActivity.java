package com.zenratra.zhaobu.app.purchase;

import android.app.Activity;
import android.os.Bundle;
import android.widget.AdapterView;

import com.zenratra.zhaobu.AbstractListActivity;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.adapter.PurchaseAdapter;
import com.zenratra.zhaobu.service.ZhaobuApiImpl;

/**
 * Lists purchases for the current user's industries, 20 per request.
 */
public class PurchaseListActivity extends AbstractListActivity {

    PurchaseAdapter adapter;

    private AdapterView.OnItemClickListener itemClickListener = new PurchaseItemClickListener(this);

    boolean refreshing;

    /**
     * The industries of the last request as a JSON array string, compared in onResume. It is null
     * before the first load, so the first comparison always differs.
     */
    private String lastRequestKey = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.listview);

        super.onCreate(savedInstanceState);

        getListHelper().setListener(this);

        this.adapter = new PurchaseAdapter(this, getListView());
        setListAdapter(adapter);
        getListView().setOnItemClickListener(itemClickListener);
        getActivityHelper().titleText.setText(R.string.text_tabbar_grab_one);
        getActivityHelper().titleText.setOnClickListener(new ReloadClickListener(this));
    }

    @Override
    public void loadPurchases(boolean refresh) {
        // The callback and the updater read this to decide between replacing and appending rows.
        this.refreshing = refresh;
        if (refreshing) {
            // A refresh always restarts from the first page.
            getPager().setPage(0);
        }
        setLoadingState(refreshing);
        lastRequestKey = ZhaobuApiImpl.toJsonIntArray(getUser().getIndustries());
        getApi().listPurchases(getUser().getIndustries(), getPageIndex(refreshing),
                20, new PurchaseListCallback(this));
    }

    @Override
    protected Activity getListParent() {
        return getParent();
    }

    @Override
    protected boolean isPagingEnabled() {
        return false;
    }

    @Override
    protected void onResume() {
        // Reloads only when no request is running and the industries differ from those last
        // requested.
        super.onResume();
        // NOTE: 行业发生变化后，咨询单需要重新进行加载
        if (isRequesting() == false
                && ZhaobuApiImpl.toJsonIntArray(getUser().getIndustries()).equals(lastRequestKey) == false) {
            reload();
        }
    }
}
