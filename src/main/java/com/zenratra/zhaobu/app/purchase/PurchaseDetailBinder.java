/*
 * Fills the purchase detail views from activity.purchase and decides which of them show. Each
 * optional view starts hidden, and then only what the data supports is revealed. A voice message,
 * with its length, takes precedence over a text description, and a default description fills in
 * when neither exists. The quote button shows for status 0, and the dial button shows when there
 * is a positive outer id and a mobile number. The content layout fades in only when it was not yet
 * visible.
 */
package com.zenratra.zhaobu.app.purchase;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bellatro.android.util.StringUtils;
import com.zenratra.zhaobu.R;

class PurchaseDetailBinder implements Runnable {

    final PurchaseDetailActivity activity;

    PurchaseDetailBinder(PurchaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Without a purchase, the whole content area is hidden and nothing else is bound.
        if (activity.purchase == null) {
            activity.contentLayout.setVisibility(View.GONE);
            return;
        }

        activity.imageBanner.setImages(activity.purchase.pictures);

        activity.categoryText.setText(activity.purchase.mShowCategoryInfo);
        activity.categoryText.setVisibility(StringUtils.isEmpty(
                activity.purchase.mShowCategoryInfo) ? View.GONE : View.VISIBLE);

        // These start hidden so that only the matching branch below can show one of them.
        activity.descText.setVisibility(View.GONE);
        activity.messageLayout.setVisibility(View.GONE);
        activity.voiceLengthText.setVisibility(View.GONE);

        if (StringUtils.isNotEmpty(activity.purchase.voiceUrl)) {
            activity.messageLayout.setVisibility(View.VISIBLE);
            activity.getVoicePlayer().bindLink(
                    activity.messageLayout,
                    activity.purchase.voiceUrl,
                    activity.purchase.voiceLength);
            // Example: a voiceLength of 12 shows 12 followed by the closing quote mark; a length
            // of 0 or less keeps the label hidden.
            if (activity.purchase.voiceLength > 0) {
                activity.voiceLengthText.setVisibility(View.VISIBLE);
                activity.voiceLengthText.setText(activity.purchase.voiceLength + "”");
            }
        } else if (StringUtils.isNotEmpty(activity.purchase.purchaseDesc)) {
            activity.descText.setVisibility(View.VISIBLE);
            activity.descText.setText(activity.purchase.purchaseDesc);
        } else {
            activity.descText.setVisibility(View.VISIBLE);
            activity.descText.setText(R.string.text_default_no_purchase_desc);
        }
        activity.timeText.setText(activity.purchase.mShowCreateYMDInfo);
        // INVISIBLE rather than GONE keeps the space for the time in the layout even when there is
        // no text.
        activity.timeText.setVisibility(StringUtils.isEmpty(activity.purchase.mShowCreateYMDInfo) ? View.INVISIBLE
                : View.VISIBLE);

        // Both buttons start hidden, and each condition below can reveal its button on its own.
        activity.dialButton.setVisibility(View.GONE);
        activity.quotedButton.setVisibility(View.GONE);

        if (activity.purchase.status == 0) {
            activity.quotedButton.setVisibility(View.VISIBLE);
        }
        if (activity.purchase.outerId > 0 && StringUtils.isNotEmpty(activity.purchase.contactMobile)) {
            activity.dialButton.setVisibility(View.VISIBLE);
        }

        // NOTE: 界面初始化渐显
        if (activity.contentLayout.getVisibility() != View.VISIBLE) {
            // Reached only when the layout was not already visible, so the fade-in does not replay
            // on a visible layout.
            final Animation fadeAnim = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
            activity.contentLayout.setVisibility(View.VISIBLE);
            activity.contentLayout.startAnimation(fadeAnim);
        }
    }

}
