/*
 * Shows one purchase passed in through the intent and lets the user quote on it or call the buyer.
 * onCreate binds the views and runs PurchaseDetailBinder to fill them, and the quote and dial
 * buttons share one click listener. openQuoteFlow gates quoting behind login and a completed
 * profile. onActivityResult re-enters openQuoteFlow after the login or profile screen returns
 * RESULT_OK, so the user reaches QuotePurchaseActivity once both conditions hold. A quote screen
 * that returns RESULT_OK closes this screen as well.
 */
package com.zenratra.zhaobu.app.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bellatro.android.util.StringUtils;
import com.zenratra.zhaobu.AbstractBaseActivity;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.adapter.bean.PurchaseAdapterBean;
import com.zenratra.zhaobu.app.me.LoginActivity;
import com.zenratra.zhaobu.app.me.PerfectProfileActivity;
import com.zenratra.zhaobu.helper.ImageBanner;
import com.zenratra.zhaobu.helper.MediaHelper;

public class PurchaseDetailActivity extends AbstractBaseActivity {

    TextView categoryText;
    TextView timeText;
    TextView descText;
    View messageLayout;
    TextView voiceLengthText;
    Button quotedButton;
    Button dialButton;
    View contentLayout;

    /**
     * Deserialized from the intent extra and may be null, in which case the binder hides the
     * content layout; openQuoteFlow and the dial listener both read its fields.
     */
    PurchaseAdapterBean purchase;

    private final View.OnClickListener clickListener = new DetailButtonClickListener(this);

    private final Runnable contentUpdater = new PurchaseDetailBinder(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class runs with this layout already
        // in place.
        super.setContentView(R.layout.purchase_detail);

        super.onCreate(savedInstanceState);

        this.purchase = (PurchaseAdapterBean) getIntent().getSerializableExtra(
                "extra_beanUserPurchaseInfo");

        this.imageBanner = new ImageBanner(this, findViewById(R.id.gallery_layout));

        getNavigationBar().titleText.setText(R.string.text_purchase_detail);

        getNavigationBar().showBackButton();

        this.contentLayout = findViewById(R.id.content_layout);
        this.categoryText = (TextView) findViewById(R.id.text_category);
        this.timeText = (TextView) findViewById(R.id.text_time);
        this.descText = (TextView) findViewById(R.id.text_desc);
        this.messageLayout = findViewById(R.id.message_layout);
        this.voiceLengthText = (TextView) findViewById(R.id.text_voice_length);
        this.quotedButton = (Button) findViewById(R.id.button_quoted);
        this.dialButton = (Button) findViewById(R.id.button_dial);

        this.quotedButton.setOnClickListener(clickListener);
        this.dialButton.setOnClickListener(clickListener);

        // Binds once, synchronously; the binder reads the views assigned above, so it must run
        // after them.
        this.contentUpdater.run();
    }

    /**
     * Does nothing unless the purchase status is 0. Without a login it opens the login screen
     * under request 227. Otherwise it needs a name, store title, store address, at least one
     * category and area info, and then opens the quote screen under request 228; if any of these
     * is missing it opens profile completion under request 226.
     */
    final void openQuoteFlow() {
        if (purchase.status == 0) {
            if (!getCurrentUser().isLoggedIn()) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, 227);
            } else {
                final boolean isCompleted = StringUtils.isNotEmpty(getCurrentUser().name)
                        && StringUtils.isNotEmpty(getCurrentUser().storeTitle)
                        && StringUtils.isNotEmpty(getCurrentUser().storeAddress)
                        && getCurrentUser().getCategoryIds().isEmpty() == false
                        && getCurrentUser().getAreaInfo() != null;
                if (isCompleted) {
                    // Enter quoted detail
                    final Intent quoteIntent = new Intent(this, QuotePurchaseActivity.class);
                    // The quote screen receives only the purchase id, which it reads with a
                    // default of 0.
                    quoteIntent.putExtra("extra_intUserPurchaseId", this.purchase.userPurchaseId);
                    startActivityForResult(quoteIntent, 228);
                } else {
                    // Perfect profile
                    Intent perfectIntent = new Intent(this, PerfectProfileActivity.class);
                    perfectIntent.putExtra("extra_booleanPerfectAllInfo", true);
                    startActivityForResult(perfectIntent, 226);
                }
            }
        }
    }

    /**
     * Asks for confirmation before dialing. Neither back nor a tap outside dismisses the dialog,
     * so the user must pick cancel or dial.
     */
    final void showDialDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.confirm_open_dial_phone);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.text_cancel, MediaHelper.cancelDialogListener);
        builder.setPositiveButton(R.string.text_dial, new BuyerDialClickListener(this));
        final AlertDialog dialog = builder.show();
        // NOTE: 点击空白区域关闭状态
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login (227) or profile completion (226) re-runs openQuoteFlow, which may
        // chain to its next step; a successful quote (228) closes this screen.
        if (requestCode == 227) {
            if (resultCode == Activity.RESULT_OK) {
                openQuoteFlow();
            }
        } else if (requestCode == 226) {
            if (resultCode == Activity.RESULT_OK) {
                openQuoteFlow();
            }
        } else if (requestCode == 228) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
    }
}
