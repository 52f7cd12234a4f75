/*
 * Fills one row of the purchase list from the PurchaseAdapterBean at a given position. The owning
 * adapter supplies that bean, along with the image loader, the voice player and the resources. The
 * view fields are not set by the constructor, so they must be assigned before bind runs. Each bind
 * first hides the optional views and then shows only those the bean has data for, so nothing from
 * an earlier bind carries over.
 */
package com.zenratra.zhaobu.adapter;

import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bellatro.android.util.StringUtils;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.adapter.bean.PurchaseAdapterBean;

class PurchaseViewHolder {

    /**
     * Source of the row data, the image loader, the voice player and the colour resources used in
     * bind.
     */
    final PurchaseAdapter adapter; // 父容器
    NetworkImageView picture; // 商品图片
    TextView categoryText; // 求购品类
    TextView descText; // 求购描述
    View voiceView; // 语音求购
    TextView voiceLengthText; // 语音求购时长
    TextView createDateText; // 求购发布日期
    TextView statusText; // 求购状态

    PurchaseViewHolder(PurchaseAdapter adapter) {
        this.adapter = adapter;
    }

    void bind(int position) {
        final PurchaseAdapterBean adapterBean = adapter.getPurchase(position);

        // 默认图、失败图均使用本地占位图
        picture.setBackgroundResource(R.drawable.default_list_image);
        picture.setDefaultImageResId(R.drawable.default_list_image);
        picture.setErrorImageResId(R.drawable.default_list_image);
        // The local placeholder is shown both while the picture loads and when loading fails, so
        // the row never appears without an image.
        picture.setImageUrl(adapterBean.picUrl, adapter.getImageLoader());

        categoryText.setText(adapterBean.mShowCategoryInfo);
        // An empty category collapses with GONE, but an empty date below uses INVISIBLE, so the
        // date keeps its space in the layout.
        categoryText.setVisibility(StringUtils.isEmpty(adapterBean.mShowCategoryInfo) ? View.GONE
                : View.VISIBLE);

        // The description, voice view and length are hidden first; the branch below then shows
        // either the voice or the text, never both.
        descText.setVisibility(View.GONE);

        // 设置可见性
        voiceView.setVisibility(View.GONE);
        voiceLengthText.setVisibility(View.GONE);

        // 如果求购语音不为空，则只显示求购语音（不显示求购文本）
        if (StringUtils.isNotEmpty(adapterBean.voiceUrl)) {
            voiceView.setVisibility(View.VISIBLE); // 如果求购音频不为空
            // Stores the row position on the voice view under tag_position, so code reading that
            // tag can tell which row the view belongs to.
            voiceView.setTag(R.id.tag_position, Integer.valueOf(position));
            adapter.getPlayer().bindLink(voiceView, adapterBean.voiceUrl, adapterBean.voiceLength);
            // The length label appears only for a positive length; for example, voiceLength 12
            // displays as 12”.
            if (adapterBean.voiceLength > 0) {
                voiceLengthText.setVisibility(View.VISIBLE);
                voiceLengthText.setText(adapterBean.voiceLength + "”");
            }
        } else {
            // 求购文本
            if (StringUtils.isNotEmpty(adapterBean.purchaseDesc)) {
                descText.setVisibility(View.VISIBLE);
                descText.setText(adapterBean.purchaseDesc);
            } else {
                // 显示没有求购描述
                descText.setVisibility(View.VISIBLE);
                descText.setText(R.string.text_default_no_purchase_desc);
            }
        }

        // 发布日期
        createDateText.setText(adapterBean.mShowCreateYMDInfo);
        createDateText.setVisibility(StringUtils.isEmpty(adapterBean.mShowCreateYMDInfo) ? View.INVISIBLE
                : View.VISIBLE);

        // 显示“求购中”/“已完成”状态
        statusText.setVisibility(View.GONE);

        // Status 0 shows orange in-progress text and status 1 shows gray done text; any other
        // value leaves the label hidden by the GONE set above.
        if (adapterBean.status == 0) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.text_state_purchasing);
            statusText.setTextColor(adapter.getResources().getColor(R.color.stalls_orange_button_color));
        } else if (adapterBean.status == 1) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.text_state_alreay_done);
            statusText.setTextColor(adapter.getResources().getColor(R.color.gray));
        }
    }

}
