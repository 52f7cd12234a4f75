/*
 * Detail screen for one of the user's purchases: a header with the purchase data and a list of
 * supplier bids below it. Each pull-down or load calls fetchPurchaseDetail, whose
 * DemandLoadCallback stores the result in demand and posts two runnables, one redrawing the header
 * and one refilling the bid adapter. The header's "found" button sends closePurchase, and
 * MarkFoundCallback sets the status in memory and redraws. On finish the purchase id and its
 * latest status are returned so the list screen can update its row.
 */
package com.zenratra.zhaobu.app.release;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zenratra.zhaobu.AbstractListActivity;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.adapter.BidProductAdapter;
import com.zenratra.zhaobu.adapter.bean.DemandAdapterBean;
import com.zenratra.zhaobu.entity.MsgBean;

public class DemandDetailActivity extends AbstractListActivity {

	/**
	 * Taken from the launching intent; 0 when the extra is missing.
	 */
	private long purchaseId;

	ViewGroup          	   headerView;
	NetworkImageView 	   image;
	TextView           	   titleText;
	TextView               descText;
	TextView               timeText;
	TextView               tipsText;
	TextView               voiceLengthText;
	ViewGroup              messageLayout;
	Button                 foundButton;

	/**
	 * True for a pull-down reload, which replaces the bid list; false appends to it.
	 */
	boolean                refreshing;
	BidProductAdapter      bidAdapter;

	/**
	 * Null until the first successful detail load; the header stays hidden while it is null.
	 */
	DemandAdapterBean         demand;

	private final AdapterView.OnItemClickListener itemClickListener = new BidProductItemClickListener(this);

	final View.OnClickListener   foundClickListener = new FoundButtonClickListener(this);
	final Runnable               updateRunnable     = new DemandDetailUpdater(this);

	@Override
	protected boolean canLoadMore() {
		return false;
	}

	@Override
	protected boolean isShowEmptyView() {
		return false;
	}

	/**
	 * The header starts hidden and is faded in by DemandDetailUpdater once demand is loaded.
	 */
	private final void initHeader(){
		headerView      = (ViewGroup)getLayoutInflater().inflate(R.layout.demand_detail_header, null);

		image           = (NetworkImageView)headerView.findViewById(R.id.image);
		titleText       = (TextView)headerView.findViewById(R.id.text_title);

		timeText        = (TextView)headerView.findViewById(R.id.text_time);
		foundButton     = (Button)headerView.findViewById(R.id.button_have_found);

		descText        = (TextView)headerView.findViewById(R.id.text_desc);
		voiceLengthText = (TextView)headerView.findViewById(R.id.text_voice_length);
		messageLayout   = (ViewGroup)headerView.findViewById(R.id.message_layout);
		tipsText        = (TextView)headerView.findViewById(R.id.text_tips);

		foundButton.setOnClickListener(foundClickListener);
		headerView.setVisibility(View.GONE);

		// 头部信息
		updateRunnable.run();
	}

	/**
	 * Shows a loading message until MarkFoundCallback hides it.
	 */
	final void markFound(){
		getMediaHelper().showMessage(R.string.text_loading);
		getAppService().closePurchase(purchaseId, new MarkFoundCallback(this));
	}

	@Override
	public void onRefresh(boolean isPullDown) {
		// Saved before loading so both the load callback and BidListRefresher can tell a reload
		// from an append.
		refreshing = isPullDown;
		startLoading(refreshing);

		if(refreshing){
			// 手动将指定的采购未读消息数量置为0
			MsgBean msgBean = (MsgBean)getMessageManager().getMessages().get((int)purchaseId);
			if(msgBean != null){
				msgBean.unreadCount = 0;
				getMessageManager().getMessages().put((int)purchaseId, msgBean);
			}
		}
		// The whole detail, including the bid list, is fetched in one call; loading more pages is
		// disabled.
		getAppService().fetchPurchaseDetail(purchaseId, new DemandLoadCallback(this));
	}

	@Override
	public void finish() {
		Intent data = new Intent();
		data.putExtra("result_longPurchaseId", purchaseId);
		// -1 when nothing was loaded; the caller skips its status update for -1.
		data.putExtra("result_intDemandState", demand != null ? demand.status : -1);
		setResult(RESULT_OK, data);
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.demand_detail);
		super.onCreate(savedInstanceState);

		purchaseId = getIntent().getLongExtra("extra_longPurchaseId", 0L);
		getNavigationBar().titleText.setText(R.string.text_purchase_detail);
		getNavigationBar().showBackButton();

		initHeader();
		// The header is added before setAdapter, which older ListView versions require.
		getListView().addHeaderView(headerView);

		getVoicePlayer().attachToList(this);
		bidAdapter = new BidProductAdapter(this, getListView());
		// Bid rows reuse the shared dial listener for their call buttons.
		bidAdapter.dialClickListener = getMediaHelper().dialPhoneClickListener;
		setAdapter(bidAdapter);

		// Taps on the header and on bid rows both go through this listener, which ignores anything
		// that is not a bid bean.
		getListView().setOnItemClickListener(itemClickListener);
	}

}
