/*
 * Screen for releasing a purchase: a header form for pictures, industry choice and a voice or text
 * description, above a list of the user's own purchases. Submitting goes through
 * SubmitClickListener's checks, then submitDemand, which first waits for any voice upload and one
 * pending image upload through their callbacks before calling deployPurchase. Child screens report
 * back through onActivityResult by request code: 225 for the industry picker, 229 for a purchase
 * detail, 227 for login. While resumed, a message observer is registered and unread counts are
 * merged into the list rows; the list reloads only when the logged-in user differs from the one
 * last loaded.
 */
package com.zenratra.zhaobu.app.release;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bellatro.http.cache.LoadCallback;
import com.zenratra.zhaobu.AbstractListActivity;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.adapter.DemandAdapter;
import com.zenratra.zhaobu.adapter.bean.DemandAdapterBean;
import com.zenratra.zhaobu.adapter.bean.GridImageAdapterBean;
import com.zenratra.zhaobu.entity.constant.IndustryCategoryConstant;
import com.zenratra.zhaobu.helper.ImagePickerView;
import com.zenratra.zhaobu.cache.AnalyticsUtils;

import java.util.ArrayList;

/**
 * 发布采购
 */
public class ReleaseDemandActivity extends AbstractListActivity {

	private ViewGroup headerView;
	private TextView translucentTips;

	/**
	 * Chosen industry ids, read by the picker launch and the submit check, and replaced on each
	 * picker result.
	 */
	final ArrayList<Integer> industryIds = new ArrayList<Integer>();

	// 行业信息
	private View categoryCell;
	TextView categoryText;

	boolean refreshing;
	/**
	 * User id at the last list load; 0 until the first load, so the first resume with a logged-in
	 * user triggers one.
	 */
	private long lastUserId;
	// 面板适配器
	DemandAdapter demandAdapter;

	ImagePickerView imageUploader;

	private final View.OnClickListener categoryClickListener = new CategoryClickListener(this);
	private final View.OnClickListener submitClickListener   = new SubmitClickListener(this);
	private       AdapterView.OnItemClickListener itemClickListener = new DemandItemClickListener(this);

	/**
	 * 提交数据
	 */
	final void submitDemand() {
		// In voice mode the recording must be uploaded first. The upload reports back through
		// VoiceUploadCallback.
		if(!getVoiceInputHelper().isVoiceMode() || getVoiceInputHelper().uploaded){
			// 1. 确认图片上传
			ArrayList<GridImageAdapterBean> images = imageUploader.getImageItems();
			// Only the first unfinished image is uploaded per call, and submission is skipped
			// until every image reports success.
			boolean isCompleted = true;
			for (GridImageAdapterBean gridImageAdapterBean : images) {
				if (!gridImageAdapterBean.mIsUploadSuccess) {
					isCompleted = false;
					imageUploader.uploadImage(gridImageAdapterBean, true, new ImageUploadCallback(this));
					break;
				}
			}
			// 2. 提交数据
			if (isCompleted) {
				AnalyticsUtils.recordEvent(getHostActivity(), "v1_Purchase", "v1_15416_发布采购");
				getMediaHelper().showMessage(R.string.text_releasing);

				final boolean isVoice = getVoiceInputHelper().isVoiceMode();

				if (isVoice) {
					AnalyticsUtils.recordEvent(getHostActivity(), "v1_VoiceProcurement", "v1_15416_语音采购");
				} else {
					AnalyticsUtils.recordEvent(getHostActivity(), "v1_TextProcurement", "v1_15416_文字采购");
				}

				// Voice mode sends the voice fields with an empty description; text mode sends the
				// typed text with an empty URL and 0 length.
				String voiceUrl = isVoice ? getVoiceInputHelper().voiceUrl : "";
				int voiceLength = isVoice ? getVoiceInputHelper().voiceDuration : 0;
				String purchaseDesc = isVoice ? "" : getVoiceInputHelper().getInputText();

				getAppService().deployPurchase(imageUploader.getImageKeys(), voiceUrl, voiceLength, industryIds, purchaseDesc, new ReleaseDemandCallback(this));
			}
		}else {
			// The recording is uploaded first and VoiceUploadCallback receives the outcome.
			getVoiceInputHelper().saveVoice(true, new VoiceUploadCallback(this));
		}
	}

	/**
	 * 发布成功后重新加载我的采购
	 */
	final void onReleaseSucceeded() {
		// Reloads the purchase list so the new purchase appears.
		refreshDelayed();
	}

	public void initHeader() {
		// The tips view lives in the activity layout, while the form header is inflated on its own
		// and added to the list in onCreate.
		translucentTips     = (TextView)findViewById(R.id.translucent_tips);
		headerView          = (ViewGroup) getLayoutInflater().inflate(R.layout.release_demand_header, null);
		getVoiceInputHelper().bindViews(headerView);
		getVoiceInputHelper().setTipView(translucentTips);
		// Touches on the voice view are intercepted by the list activity.
		setInterceptView(getVoiceInputHelper().voiceView);
		// 行业信息
		categoryCell         = headerView.findViewById(R.id.cell_stalls_category);
		categoryText         = (TextView)headerView.findViewById(R.id.stalls_category);
		categoryCell         .setOnClickListener(categoryClickListener);
		// 发布采购
		getVoiceInputHelper().sendButton.setOnClickListener(submitClickListener);
	}

	@Override
	public void onImageLoaded(int slot, Bitmap bitmap) {
		// Picked images are forwarded to the uploader, which owns the picture grid.
		imageUploader.onImageLoaded(slot, bitmap);
	}

	@Override
	public void onImagesLoaded(int slot, ArrayList pathList) {
		imageUploader.onImagesLoaded(slot, pathList);
	}

	@Override
	public void onRefresh(boolean isPullDown) {
		refreshing = isPullDown;
		startLoading(refreshing);

		// Recorded so onResume can skip reloading for the same user.
		lastUserId = getCurrentUser().userID;

		getAppService().listMyPurchases(nextPage(refreshing), new DemandListCallback(this));
	}

	/**
	 * 获取实际用于启动其他界面的Activity
	 *
	 * @return 实际启动activity
	 */
	@Override
	public Activity getHostActivity() {
		// Intents that must come back here are built from the parent activity.
		return getParent();
	}

	/**
	 * 处理Activity回调事件
	 * @param requestCode 请求代码
	 * @param resultCode  结果代码
	 * @param data        传递过来的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 225) {
			if (resultCode == Activity.RESULT_OK) {
				ArrayList<Integer> chosenIndustryIds = data.getIntegerArrayListExtra("result_stringChoosedIndustry");
				// Cleared first so a null or empty result leaves no industry chosen.
				industryIds.clear();

				if(chosenIndustryIds != null && !chosenIndustryIds.isEmpty()){
					industryIds.addAll(chosenIndustryIds);
				}

				categoryText.setText(IndustryCategoryConstant.getShowIndustryCategoryNamesInfo(industryIds));
				// Redraws the list rows, including the header with the new category text.
				getListView().invalidateViews();
			}
		} else if(requestCode == 229){
			if(resultCode == Activity.RESULT_OK){
				// 识别当前的采购ID
				final long userPurchaseId = data.getLongExtra("result_longPurchaseId", -1L);
				// 采购的最新状态
				final int userPurchaseState = data.getIntExtra("result_intDemandState", -1);
				// -1 is the sentinel both values default to, and the detail screen also returns -1
				// when it never loaded the purchase.
				if(userPurchaseId != -1 && userPurchaseState != -1){
					// 更新采购状态
					for(int i = 0; i < demandAdapter.getCount(); i++){
						DemandAdapterBean demandAdapterBean = demandAdapter.getDemand(i);
						// Only the first row with that id is updated before the loop stops.
						if(demandAdapterBean.userPurchaseId == userPurchaseId){
							demandAdapterBean.status = userPurchaseState;
							demandAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		}else if(requestCode == 227){
			if(resultCode == Activity.RESULT_OK){
				// After a successful login, the submission that was blocked is retried.
				submitDemand();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.release_demand);
		super.onCreate(savedInstanceState);

		getNavigationBar().titleText.setText(R.string.text_repease_demand_one_key);

		// 发布采购
		initHeader();

		// The header is added before setAdapter, which older ListView versions require.
		getListView().addHeaderView(headerView);

		imageUploader = new ImagePickerView(this, 1);
		demandAdapter = new DemandAdapter(this, getListView());
		setAdapter(demandAdapter);
		getListView().setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removed on pause to pair with the registration in onResume.
		getMessageManager().getListeners().removeListener(dataObserver);
	}

	final Runnable countRefresher = new DemandCountRefresher(this);

	@Override
	protected void onResume() {
		super.onResume();

		// Counts are merged right away, before the observer reports later changes.
		countRefresher.run();
		getMessageManager().getListeners().addListener(dataObserver);

		if(getCurrentUser().isLoggedIn()){
			// A reload happens only when no load is running and the user differs, e.g. lastUserId
			// 0 and user 42 reloads, but 42 and 42 does not.
			if(!isLoading() && lastUserId != getCurrentUser().userID){
				refresh();
			}
		}else{
			// Logged-out users see an empty list.
			if(!demandAdapter.isEmpty()){
				demandAdapter.clear();
				demandAdapter.notifyDataSetChanged();
			}
		}
	}

	private final LoadCallback dataObserver = new MessageCountObserver(this);

	@Override
	protected boolean shouldAutoLoad() {
		// The first load is started by onResume's user check instead.
		return false;
	}

	@Override
	protected boolean canLoadMore() {
		return false;
	}

	@Override
	protected boolean isShowEmptyView() {
		return false;
	}
}
