/*
 * Quote form for one purchase: price, unit, specification, supply type, photos from a picker and a
 * voice or text message. Submission works as a loop. SubmitQuoteClickListener validates the form,
 * then submitQuote starts one pending upload at a time, the unsaved voice first and then each
 * photo not yet uploaded. Each upload's listener calls submitQuote again. Only when nothing is
 * pending does it send the bid through deployBid, and QuoteResultCallback closes the screen on
 * success.
 */
package com.zenratra.zhaobu.app.purchase;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenratra.zhaobu.AbstractBaseActivity;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.adapter.bean.GridImageAdapterBean;
import com.zenratra.zhaobu.cache.AnalyticsUtils;
import com.zenratra.zhaobu.helper.ImagePickerView;

import java.util.ArrayList;

public class QuotePurchaseActivity extends AbstractBaseActivity {

    /**
     * Read from the intent extra; 0 when none was passed.
     */
    private int purchaseId;

    private ScrollView scrollView;
    EditText priceInput;
    private View radio1Layout;
    private View radio2Layout;
    ImageView radio1Image;
    ImageView radio2Image;
    ImagePickerView photoPicker;
    private EditText specInput;
    TextView unitText;
    private ViewGroup unitGroup;
    String unit;

    /**
     * Choices offered by showUnitDialog; the index the dialog reports maps straight into this
     * array.
     */
    String[] unitOptions = new String[] {
            "码", "米", "公斤"
    };

    /**
     * Stays -1 until a radio row is tapped. The submit listener rejects -1, and it also requires
     * at least one photo when the value is 0.
     */
    int supplyType = -1;

    View.OnClickListener unitClickListener = new UnitDialogClickListener(this);

    private final View.OnClickListener radioClickListener = new SupplyTypeClickListener(this);

    private final View.OnClickListener submitClickListener = new SubmitQuoteClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.quote_purchase);

        super.onCreate(savedInstanceState);

        this.purchaseId = getIntent().getIntExtra("extra_intUserPurchaseId", 0);
        getNavigationBar().titleText.setText(R.string.text_quoted_detail);

        getNavigationBar().showBackButton();

        this.photoPicker = new ImagePickerView(this, 2);

        // NOTE: 配置语音输入
        getVoiceInputHelper().bindViews((ViewGroup) this.findViewById(R.id.voice_button_viewgourp));
        getVoiceInputHelper().voiceLabel.setText(R.string.text_leave_a_voice_message_to_she);
        getVoiceInputHelper().textInput.setHint(R.string.text_leave_a_text_message_to_she);
        getVoiceInputHelper().sendButton.setOnClickListener(submitClickListener);

        this.priceInput = (EditText) findViewById(R.id.input);
        this.scrollView = (ScrollView) this.findViewById(R.id.scroll_view);
        this.radio1Layout = this.findViewById(R.id.radio_1_layout);
        this.radio2Layout = this.findViewById(R.id.radio_2_layout);
        this.radio1Image = (ImageView) this.findViewById(R.id.radio_1_image);
        this.radio2Image = (ImageView) this.findViewById(R.id.radio_2_image);
        this.specInput = (EditText) this.findViewById(R.id.input_spec_desc);
        this.unitText = (TextView) this.findViewById(R.id.product_unit);
        this.unitGroup = (ViewGroup) findViewById(R.id.view_group_unit);
        this.unitGroup.setOnClickListener(unitClickListener);
        this.radio1Layout.setOnClickListener(radioClickListener);
        this.radio2Layout.setOnClickListener(radioClickListener);
        // Dragging the scroll area hides the price field's keyboard.
        this.scrollView.setOnTouchListener(new KeyboardHideTouchListener(this));
    }

    /**
     * Called from the submit listener and from both upload callbacks. Each call either starts one
     * upload and returns, or sends the bid. Example: with an unsaved voice and two photos not yet
     * uploaded, the first call saves the voice, the second uploads photo one, the third uploads
     * photo two and the fourth submits.
     */
    final void submitQuote() {
        // The voice is uploaded here in voice mode, while not recording and with voice enabled.
        if (getVoiceInputHelper().isVoiceMode()
                && getVoiceInputHelper().recording == false
                && getVoiceInputHelper().hasUnsavedVoice()) {
            getVoiceInputHelper().saveVoice(true, new VoiceUploadCallback(this));
            return;
        }
        final ArrayList<GridImageAdapterBean> imageItems = photoPicker.getImageItems();
        boolean uploadReady = true;
        for (GridImageAdapterBean imageItem : imageItems) {
            if (imageItem.mIsUploadSuccess == false) {
                photoPicker.uploadImage(imageItem, true, new ImageUploadCallback(this));
                uploadReady = false;
                // Only the first pending photo is uploaded in each pass; its callback re-enters
                // this method for the rest.
                break;
            }
        }
        if (uploadReady) {
            AnalyticsUtils.recordEvent(this.getHostActivity(), "v1_Quotation", "v1_15416_报价");

            getMediaHelper().showMessage(R.string.text_saveing);

            final boolean isVoice = getVoiceInputHelper().isVoiceMode();
            if (isVoice) {
                AnalyticsUtils.recordEvent(this.getHostActivity(), "v1_VoiceQuotation",
                        "v1_15416_语音报价");
            } else {
                AnalyticsUtils.recordEvent(this.getHostActivity(), "v1_TextQuotation",
                        "v1_15416_文字报价");
            }

            // Voice mode sends the uploaded voice and an empty message. Text mode sends the typed
            // text with an empty voice URL and a length of 0.
            final String voiceUrl = isVoice ? getVoiceInputHelper().voiceUrl : "";
            final int voiceLength = isVoice ? getVoiceInputHelper().voiceDuration : 0;
            final String messageContent = isVoice ? "" : getVoiceInputHelper().getInputText();

            // Price and spec are sent trimmed.
            final String price = this.priceInput.getText().toString().trim();
            final String spec = this.specInput.getText().toString().trim();
            getAppService().deployBid(this.purchaseId, photoPicker.getImageKeys(), voiceUrl, voiceLength,
                    price, this.supplyType, messageContent, this.unit, spec,
                    new QuoteResultCallback(this));
        }
    }

    @Override
    public void onImageLoaded(int slot, Bitmap bitmap) {
        // Image results from the base activity are forwarded to the picker along with their slot.
        this.photoPicker.onImageLoaded(slot, bitmap);
    }

    @Override
    public void onImagesLoaded(int slot, ArrayList pathList) {
        this.photoPicker.onImagesLoaded(slot, pathList);
    }

    /**
     * The dialog preselects the first unit, but unit stays unset until the user taps an item,
     * because only UnitSelectListener assigns it.
     */
    public void showUnitDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
        builder.setTitle(null);
        builder.setSingleChoiceItems(unitOptions, 0, new UnitSelectListener(this));
        final AlertDialog dialog = builder.create();
        dialog.show();
    }
}
