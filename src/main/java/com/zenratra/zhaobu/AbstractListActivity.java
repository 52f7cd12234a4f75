/*
 * Base for list screens that load in pages on a PullToRefreshListView. Subclasses implement
 * onRefresh(reset), take page numbers from nextPage, and report back through startLoading,
 * onLoadSuccess and onLoadError. Those methods update the flags under the activity lock and post
 * the view work to the UI thread. The loading flag keeps refresh and loadMore from running at the
 * same time, and onResume starts a delayed refresh when an adapter is set but still empty.
 */
package com.zenratra.zhaobu;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellatro.android.http.HttpResponseException;
import com.bellatro.android.util.LogUtils;
import com.zenratra.zhaobu.adapter.AbstractBaseAdapter;
import com.zenratra.zhaobu.widget.PullToRefreshListView;

public abstract class AbstractListActivity extends AbstractBaseActivity {
  Handler mainHandler = null;

  PullToRefreshListView listView;// 扩展了下拉刷新功能ListView
  ListAdapter adapter;// ListView的数据适配器

  View emptyView;
  long lastRefreshTime;
  private View.OnClickListener refreshClickListener = new ListClickListener(this);
  private PullToRefreshListView.OnRefreshListener refreshListener = new ListRefreshListener(this);
  private AbsListView.OnScrollListener internalScrollListener = new ListScrollListener(this);
  private final Runnable refreshTimeUpdater = new RefreshTimeUpdater(this);

  boolean hasMore;
  private boolean loading;
  boolean hasScrollListener; // 是否有ScrollListener
  AbsListView.OnScrollListener scrollListener;
  /**
   * Last page number asked for. nextPage raises it before each load and onLoadError lowers it
   * again, so a failed page is asked for again. For example, on page 2, nextPage(false) returns 3;
   * if that load fails, page goes back to 2 and the next load asks for 3 again.
   */
  int page; // 页号
  /**
   * Counts failures in a row; onLoadSuccess resets it to 0.
   */
  int errorCount = 0;

  View footerView;
  private boolean initialized = false;

  public boolean hasMore() {
    return hasMore;
  }

  public boolean isLoading() {
    return loading;
  }

  protected void onAdapterInitialized() {

  }

  public int nextPage(boolean reset) {
    // For example, nextPage(true) sets page to 0 and returns 1, whatever page held before.
    if (reset) {
      page = 0;
    }
    return ++page;
  }

  public void setScrollListener(AbsListView.OnScrollListener scrollListener) {
    this.scrollListener = scrollListener;
    hasScrollListener = scrollListener != null;
  }

  public void setAdapter(ListAdapter adapter) {
    this.adapter = adapter;

    // onAdapterInitialized runs only on the first setAdapter call; the flag stays true after that.
    if (!initialized) {
      onAdapterInitialized();
      initialized = !initialized;
    }

    listView.setAdapter(this.adapter);
  }

  public void setInterceptView(View view) {
    listView.setInterceptView(view);
  }

  public abstract void onRefresh(boolean reset);

  /**
   * 加载开始
   */
  public synchronized final void startLoading(boolean reset) {
    // loading is set at once under the lock, while the view update runs later on the UI thread.
    loading = true;
    runOnUiThread(new RefreshStartRunnable(this, reset));
  }

  /**
   * 加载完成
   */
  public synchronized void onLoadSuccess(boolean reset, boolean hasMore) {
    // Clears loading, stores hasMore and resets the error count before the completion work is
    // posted to the UI thread.
    this.loading = false;
    this.hasMore = hasMore;
    errorCount = 0;
    runOnUiThread(new RefreshCompleteRunnable(this, reset));
  }

  /**
   * 加载错误
   */
  public synchronized void onLoadError(Exception ex) {
    loading = false;
    // Undoes the increment made by nextPage.
    page--;
    errorCount++;
    runOnUiThread(new LoadMoreResetRunnable(this));
    getMediaHelper().postHideLoading();
    // For example, a first-page load gets page 1 and fails with an HttpResponseException. page
    // drops to 0, and on the first or second failure in a row PageIncrementRunnable is posted
    // through handler.
    if (ex instanceof HttpResponseException && page == 0 && errorCount < 3) {
      handler.post(new PageIncrementRunnable(this));
    }
    // From the third failure in a row on, the exception is shown through the media helper instead
    // of only being logged.
    if (errorCount >= 3) {
      getMediaHelper().showException(ex);
    } else {
      LogUtils.printStackTrace(ex);
    }
  }

  //获取Adapter
  public ListAdapter getAdapter() {
    return adapter;
  }

  // 获取ListView
  public ListView getListView() {
    return listView;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Subclasses must set a layout holding a PullToRefreshListView with id list before calling
    // super.onCreate; otherwise the listener calls below throw NullPointerException.
    listView = (PullToRefreshListView) findViewById(R.id.list);

    // The footer is inflated and given its click listener here, but it is not added to the list
    // here.
    footerView = getLayoutInflater().inflate(R.layout.listview_footer, null);
    footerView.setOnClickListener(new LoadMoreClickListener(this));

    listView.setOnRefreshListener(refreshListener);
    listView.setOnScrollListener(internalScrollListener);

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Only AbstractBaseAdapter instances are released, and the instanceof test also rules out
    // null.
    if (adapter != null && adapter instanceof AbstractBaseAdapter) {
      ((AbstractBaseAdapter) adapter).release();
    }
  }

  @Override
  protected void onResume() {
    if (listView.getVisibility() != View.VISIBLE) {
      listView.setVisibility(View.VISIBLE);
    }

    // Auto load runs only when an adapter is set but empty and no load is running. The refresh is
    // then posted 250 ms later through refreshDelayed.
    if (shouldAutoLoad() && getAdapter() != null && getAdapter().isEmpty() && !loading) {
      refreshDelayed();
    }

    // With the header disabled, it is removed whenever the list still has header views.
    if (!isRefreshHeaderEnabled() && listView.getHeaderViewsCount() > 0) {
      listView.removeRefreshHeadView();
    }

    if (listView != null) {
      listView.invalidateViews();
    }

    // super.onResume runs last, after the list state has been restored.
    super.onResume();
  }

  //是否支持下拉刷新,默认支持
  protected boolean isPullEnabled() {
    // Each of these feature switches returns true by default; subclasses override them to turn a
    // feature off.
    return true;
  }

  //是否启用Header,默认true
  protected boolean isRefreshHeaderEnabled() {
    return true;
  }

  //是否启用Footer
  protected boolean isFooterEnabled() {
    return true;
  }

  //创建空视图
  protected View createEmptyView() {
    View emptyView = getLayoutInflater().inflate(R.layout.listview_empty, null);
    if (emptyView instanceof TextView) {
      ((TextView) emptyView).setText(getEmptyText());
    }
    return emptyView;
  }

  //获取空视图文字
  protected String getEmptyText() {
    return getString(R.string.text_list_empty);
  }

  //是否显示空视图
  protected boolean isShowEmptyView() {
    return true;
  }

  //是否显示加载对话框
  protected boolean isShowLoadingDialog() {
    return true;
  }

  //是否自动加载更多
  protected boolean isAutoLoadMore() {
    return true;
  }

  //是否可以加载更多
  protected boolean canLoadMore() {
    return true;
  }

  //是否自动加载
  protected boolean shouldAutoLoad() {
    return true;
  }

  //是否可以加载
  protected boolean canRefresh() {
    return true;
  }

  //刷新
  public void refresh() {
    // The guard keeps a running load from being started again, yet listView.isShow is set even
    // when the refresh is skipped.
    if (!isLoading()) {
      listView.setSelection(0);
      loading = true;
      onRefresh(true);
    }
    listView.isShow = true;
  }

  //再次选中所在Tab时回到顶部并刷新
  public void onReselected() {
    refresh();
  }

  //延迟刷新
  public final void refreshDelayed() {
    handler.postDelayed(new ListRefreshRunnable(this), 250L);
  }

  public void loadMore() {
    // Uses the same guard as refresh, but asks onRefresh for the next page (reset false) and does
    // not scroll to the top.
    if (!isLoading()) {
      loading = true;
      onRefresh(false);
    }
  }


}
