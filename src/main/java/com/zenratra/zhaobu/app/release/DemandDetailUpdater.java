/*
 * Redraws the purchase header of the detail screen from the activity's current demand; it is run
 * on creation, after each detail load, after marking the purchase found, and on a tap while not in
 * progress. It does nothing while demand is null, so the header stays hidden until the first load.
 * The found button's look and click handler follow the status, and a voice note replaces the text
 * description when present.
 */
package com.zenratra.zhaobu.app.release;

import android.text.Html;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.bellatro.android.util.StringUtils;
import com.zenratra.zhaobu.R;

class DemandDetailUpdater implements Runnable {

    final DemandDetailActivity activity;

    DemandDetailUpdater(DemandDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.demand != null) {
            // The default image also covers loading and error states.
            activity.image.setBackgroundResource(R.drawable.default_list_image);
            activity.image.setDefaultImageResId(R.drawable.default_list_image);
            activity.image.setErrorImageResId(R.drawable.default_list_image);
            activity.image.setImageUrl(activity.demand.pic, activity.imageLoader);

            // titleText
            String titleText = "已有<font color=\"#FF6600\">"+activity.demand.bidSum+"</font>位供应商向您报价";
            // The bid count is rendered in orange through Html.fromHtml, e.g. bidSum 3 shows the 3
            // highlighted.
            activity.titleText.setText(Html.fromHtml(titleText));
            activity.timeText.setText(activity.demand.mShowCreateYMDInfo);
            // INVISIBLE rather than GONE keeps the row's space when there is no date.
            activity.timeText.setVisibility(StringUtils.isEmpty(activity.demand.mShowCreateYMDInfo) ? View.INVISIBLE : View.VISIBLE);

            // Padding is saved because setting a background resource can replace the view's
            // padding with the drawable's own.
            final int paddingLeft = activity.foundButton.getPaddingLeft();
            final int paddingRight = activity.foundButton.getPaddingRight();
            final int paddingBottom = activity.foundButton.getPaddingBottom();
            final int paddingTop = activity.foundButton.getPaddingTop();
            // 0：处理中  1:已采购
            activity.foundButton.setVisibility(View.GONE);
            // Status 0 makes the button a live orange action; status 1 turns it into a grey,
            // unclickable done label; any other status hides it.
            if (activity.demand.status == 0) {
                activity.foundButton.setVisibility(View.VISIBLE);
                activity.foundButton.setTextColor(activity.getResources().getColor(R.color.white));
                activity.foundButton.setText(R.string.text_demand_i_have_found);
                activity.foundButton.setBackgroundResource(R.drawable.orange_button_background);
                // The listener is set again because the done state below removes it.
                activity.foundButton.setOnClickListener(activity.foundClickListener);

            } else if (activity.demand.status == 1) {
                activity.foundButton.setVisibility(View.VISIBLE);
                activity.foundButton.setText(R.string.text_alreay_done);
                activity.foundButton.setTextColor(activity.getResources().getColor(R.color.gray));
                activity.foundButton.setBackgroundResource(R.color.lightgrey);
                activity.foundButton.setOnClickListener(null);
                activity.foundButton.setClickable(false);
            }
            // Restores the padding saved before the background change.
            activity.foundButton.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            activity.descText.setVisibility(View.GONE);
            activity.messageLayout.setVisibility(View.GONE);
            activity.voiceLengthText.setVisibility(View.GONE);
            // A voice note takes priority, so the text description is hidden whenever voiceUrl is
            // set.
            if (StringUtils.isNotEmpty(activity.demand.voiceUrl)) {
                activity.messageLayout.setVisibility(View.VISIBLE);
                activity.getVoicePlayer().bindLink(activity.messageLayout, activity.demand.voiceUrl, activity.demand.voiceLength);

                if (activity.demand.voiceLength > 0) {
                    activity.voiceLengthText.setVisibility(View.VISIBLE);
                    // The length gets a double-prime mark, e.g. 8 becomes 8”.
                    activity.voiceLengthText.setText(activity.demand.voiceLength + "”");
                }
            } else {
                if (StringUtils.isNotEmpty(activity.demand.purchaseDesc)) {
                    activity.descText.setVisibility(View.VISIBLE);
                    activity.descText.setText(activity.demand.purchaseDesc);
                } else {
                    activity.descText.setVisibility(View.VISIBLE);
                    activity.descText.setText(R.string.text_demand_not_desc);
                }
            }

            // The fade-in runs only on the first draw; later redraws keep the header as it is.
            if (activity.headerView.getVisibility() != View.VISIBLE) {
                activity.headerView.setVisibility(View.VISIBLE);
                activity.headerView.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
            }

            activity.tipsText.setVisibility(View.GONE);
            // The tip is shown when there are no bids, whether the list is null or empty.
            if (activity.demand.userBidList == null || activity.demand.userBidList.isEmpty()) {
                activity.tipsText.setVisibility(View.VISIBLE);
            }
        }
    }
}
