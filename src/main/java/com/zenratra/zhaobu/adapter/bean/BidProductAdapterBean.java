/*
 * Builds one bid, a response to a purchase, from its JSON object. Missing keys fall back to
 * defaults, and strings are trimmed. Picture URLs are gathered into a list, and the creation time
 * is formatted once so views can show it directly.
 */
package com.zenratra.zhaobu.adapter.bean;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.zenratra.zhaobu.adapter.AbstractBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 应答商品数据模型Bean<br>
 * </p>
 */

public class BidProductAdapterBean extends AbstractBaseAdapter.AdapterBean {

    private static final long serialVersionUID = 5302696145429374744L;

    public long userBidId;
    public long userPurchaseId;
    public long userId;
    public String picUrl;
    public String bidDesc;
    public String voiceUrl;
    public int voiceLength;
    public double price;
    /**
     * Defaults to -1 rather than 0 when the key is missing, so an absent value can be told apart
     * from type 0.
     */
    public int supplyType;
    public String contactMobile;
    public String storerName;
    public String storeTitle;
    public int storeAreaID;
    public String storeAddress;
    public String specDesc;
    public String unit;
    public String createDT;
    public String logo;
    /**
     * Holds picture URL strings; it is filled only by the constructor.
     */
    public List pictures = new ArrayList();

    // 展示发布时间描述
    public String mShowCreateTimeInfo;

    public BidProductAdapterBean(JSONObject bidJSON) {
        userBidId = JSONUtils.getLong(bidJSON, "userBidId", 0);
        userPurchaseId = JSONUtils.getLong(bidJSON, "userPurchaseId", 0);
        userId = JSONUtils.getLong(bidJSON, "userId", 0);
        // Every string field defaults to empty when its key is missing and is then trimmed.
        picUrl = JSONUtils.getString(bidJSON, "pic", "").trim();
        bidDesc = JSONUtils.getString(bidJSON, "bidDesc", "").trim();
        voiceUrl = JSONUtils.getString(bidJSON, "voice", "").trim();
        voiceLength = JSONUtils.getInt(bidJSON, "voiceLength", 0);
        price = JSONUtils.getDouble(bidJSON, "price", 0);
        supplyType = JSONUtils.getInt(bidJSON, "supplyType", -1);
        contactMobile = JSONUtils.getString(bidJSON, "contactMobile", "").trim();
        storerName = JSONUtils.getString(bidJSON, "storerName", "").trim();
        storeTitle = JSONUtils.getString(bidJSON, "storeTitle", "").trim();
        storeAreaID = JSONUtils.getInt(bidJSON, "storeAreaID", 0);
        storeAddress = JSONUtils.getString(bidJSON, "storeAddress", "").trim();
        specDesc = JSONUtils.getString(bidJSON, "specDesc", "").trim();
        unit = JSONUtils.getString(bidJSON, "unit", "").trim();
        createDT = JSONUtils.getString(bidJSON, "createDT", "").trim();
        logo = JSONUtils.getString(bidJSON, "logo", "").trim();

        // 图片列表
        JSONArray pictureArray = JSONUtils.getJSONArray(bidJSON, "pictures", null);
        pictures.clear();
        if (JSONUtils.isNotEmpty(pictureArray)) {
            for (int i = 0, count = pictureArray.length(); i < count; ++i) {
                JSONObject fileObject = pictureArray.optJSONObject(i);
                if (!JSONUtils.isNotEmpty(fileObject)) {
                    continue;
                }

                String pictureUrl = JSONUtils.getString(fileObject, "url", "").trim();
                if (StringUtils.isNotEmpty(pictureUrl) && pictureUrl.startsWith("http")) {
                    pictures.add(pictureUrl);
                }
            }

        }

        // When no usable entry came from the array, the single pic value becomes the only picture.
        // It is added as it stands, without the http prefix check applied to array entries.
        if (pictures.isEmpty() && StringUtils.isNotEmpty(picUrl)) {
            pictures.add(picUrl);
        }

        // 应答时间
        mShowCreateTimeInfo = formatDateTime(createDT);

    }
}
