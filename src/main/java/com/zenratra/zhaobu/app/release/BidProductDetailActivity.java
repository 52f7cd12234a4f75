/*
 * Read-only screen for one bid product, filled entirely from the serialized bean passed in by the
 * item click on the demand detail list. Each optional block (supply type, price, dial button,
 * voice or text description, spec) is first hidden and then shown only when its field has content,
 * so a missing value never leaves a stale or blank row visible. Both the dial button and the
 * contact row reuse the shared dial listener, which reads the number from the view's tel tag.
 * Without a bean the screen closes at once.
 */
package com.zenratra.zhaobu.app.release;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bellatro.android.util.NumberUtils;
import com.bellatro.android.util.StringUtils;
import com.zenratra.zhaobu.AbstractBaseActivity;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.adapter.bean.BidProductAdapterBean;
import com.zenratra.zhaobu.helper.ImageBanner;
import com.zenratra.zhaobu.entity.constant.CityAreaConstant;

public class BidProductDetailActivity extends AbstractBaseActivity {

	private TextView           stallsNameText;
	private TextView           stallsAddressText;
	private TextView           typeText;

	private TextView           priceText;
	private TextView           descText;
	private TextView           voiceLengthText;
	private View               descLayout;
	private Button			   dialButton;
	private ViewGroup          messageLayout;

	private View               specLayout;
	private TextView           specDescText;

	private ViewGroup          mobileLayout;
	private TextView           mobileText;
	private TextView           nameText;

	private BidProductAdapterBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.product_detail);
		super.onCreate(savedInstanceState);

		getNavigationBar().titleText.setText(R.string.text_demand_product_detail);
		getNavigationBar().showBackButton();

		imageBanner = new ImageBanner(this, findViewById(R.id.gallery_layout));

		stallsNameText    = (TextView)findViewById(R.id.stalls_name);
		stallsAddressText = (TextView)findViewById(R.id.stalls_address);
		typeText          = (TextView)findViewById(R.id.text_type);

		priceText 		= (TextView)findViewById(R.id.text_price);
		descText        = (TextView)findViewById(R.id.text_desc);
		descLayout      = findViewById(R.id.cell_desc);
		dialButton   	= (Button)findViewById(R.id.button_dial);
		voiceLengthText = (TextView)findViewById(R.id.text_voice_length);
		messageLayout   = (ViewGroup)findViewById(R.id.message_layout);

		specLayout        = findViewById(R.id.cell_spec);
		specDescText      = (TextView)findViewById(R.id.text_spec_desc);

		mobileLayout    = (ViewGroup)findViewById(R.id.view_group_mobile);
		nameText        = (TextView)findViewById(R.id.text_name);
		mobileText      = (TextView)findViewById(R.id.text_mobile);

		// The extra key must match the one BidProductItemClickListener writes.
		bean = (BidProductAdapterBean)getIntent().getSerializableExtra("extra_beanBidProductDetail");
		if(bean != null){
			imageBanner.setImages(bean.pictures);

			stallsNameText.setText(bean.storeTitle);

			String areaInfo  = CityAreaConstant.getShowProvinceCityAreaNameInfo(bean.storeAreaID);
			// The area text and street address are joined with no separator.
			String stallsAddress = areaInfo + bean.storeAddress;
			stallsAddressText.setText(stallsAddress);

			// Supply types other than 0 and 1 leave the label hidden.
			typeText.setVisibility(View.GONE);
			if(bean.supplyType == 0){
				typeText.setVisibility(View.VISIBLE);
				typeText.setText("("+getString(R.string.text_bid_product_supply_0)+")");
			}else if(bean.supplyType == 1){
				typeText.setVisibility(View.VISIBLE);
				typeText.setText("("+getString(R.string.text_bid_product_supply_1)+")");
			}

			StringBuilder sb = new StringBuilder();
			// The price is formatted with thousands grouping; with a unit such as m the text gets
			// "/m" appended, and the row is hidden below when price is 0 or negative.
			sb.append(getString(R.string.text_demand_detail_price, NumberUtils.toThousandString(bean.price)));
			if(StringUtils.isNotEmpty(bean.unit)){
				sb.append("/").append(bean.unit);
			}
			priceText.setText(sb);
			priceText.setVisibility(bean.price > 0 ? View.VISIBLE : View.GONE);

			dialButton.setVisibility(View.GONE);
			// The number is carried in the view tag so the shared dial listener knows what to
			// call.
			if(StringUtils.isNotEmpty(bean.contactMobile)){
				dialButton.setVisibility(View.VISIBLE);
				dialButton.setTag(R.id.tag_tel, bean.contactMobile);
				dialButton.setOnClickListener(getMediaHelper().dialPhoneClickListener);
			}

			descText.setVisibility(View.GONE);
			messageLayout.setVisibility(View.GONE);
			voiceLengthText.setVisibility(View.GONE);
			descLayout.setVisibility(View.GONE);
			// A voice note takes priority: when voiceUrl is set, the text description is never
			// shown, even if bidDesc has content.
			if(StringUtils.isNotEmpty(bean.voiceUrl)){
				messageLayout.setVisibility(View.VISIBLE);
				descLayout.setVisibility(View.VISIBLE);

				getVoicePlayer().bindLink(messageLayout, bean.voiceUrl, bean.voiceLength);
				if(bean.voiceLength > 0){
					voiceLengthText.setVisibility(View.VISIBLE);
					// The length is shown with a double-prime mark, so 12 becomes 12”.
					voiceLengthText.setText(bean.voiceLength + "”");
				}
			}else{
				if(StringUtils.isNotEmpty(bean.bidDesc)){
					descText.setVisibility(View.VISIBLE);
					descLayout.setVisibility(View.VISIBLE);
					descText.setText(bean.bidDesc);
				}else{
					// With no voice and no description, a placeholder text is shown instead.
					descText.setVisibility(View.VISIBLE);
					descText.setText(R.string.text_demand_not_desc);
				}
			}

			specLayout.setVisibility(View.GONE);
			if(StringUtils.isNotEmpty(bean.specDesc)){
				specLayout.setVisibility(View.VISIBLE);
				specDescText.setText(bean.specDesc);
			}

			nameText.setText(bean.storerName);
			mobileText.setText(bean.contactMobile);
			// The contact row is tagged and made dialable whether or not contactMobile is empty,
			// unlike the dial button above.
			mobileLayout.setTag(R.id.tag_tel, bean.contactMobile);
			mobileLayout.setOnClickListener(getMediaHelper().dialPhoneClickListener);
		}else{
			// Nothing to show without a bean, so the screen is closed.
			finish();
		}
	}

}
