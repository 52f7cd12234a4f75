/*
 * Parses a purchase made by the user into fields, together with its nested bids. Each non-empty
 * bid object becomes a BidProductAdapterBean. The constructor also derives a combined notice and
 * bid count, the update time in milliseconds, and a formatted creation date. Unlike the other
 * beans, the strings here are stored untrimmed.
 */
package com.zenratra.zhaobu.adapter.bean;

import com.bellatro.android.util.JSONUtils;
import com.zenratra.zhaobu.adapter.AbstractBaseAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 发起商品求购数据模型Bean<br>
 * </p>
 */

public class DemandAdapterBean extends AbstractBaseAdapter.AdapterBean {

    private static final long serialVersionUID = 5302696145429374744L;

    public long userPurchaseId;
    public long userId;
    public String pic;
    public String voiceUrl;
    public int voiceLength;
    public String purchaseDesc;
    public int bidSum;
    public int noticeSum;
    public int status;
    public String createDT;
    public String updateDT;

    /**
     * The constructor does not set this, so it starts at 0.
     */
    public int unreadCount;
    /**
     * Stays null when the JSON has no non-empty bid array; isBidListEmpty covers both null and
     * empty.
     */
    public ArrayList userBidList;
    /**
     * Static, so one value is shared by every instance; the constructor does not set it.
     */
    public static int maxSum;
    public int noticeAndBidSum;
    public long mUpdateDTTimeMillis;

    // 显示求购描述首行展示发布时间描述
    public String mShowCreateYMDInfo;

    public DemandAdapterBean(JSONObject purchaseJSON) {
        userPurchaseId = JSONUtils.getLong(purchaseJSON, "userPurchaseId", 0);
        userId = JSONUtils.getLong(purchaseJSON, "userId", 0);
        pic = JSONUtils.getString(purchaseJSON, "pic", "");
        voiceUrl = JSONUtils.getString(purchaseJSON, "voice", "");
        voiceLength = JSONUtils.getInt(purchaseJSON, "voiceLength", 0);
        purchaseDesc = JSONUtils.getString(purchaseJSON, "purchaseDesc", "");
        bidSum = JSONUtils.getInt(purchaseJSON, "bidSum", 0);
        noticeSum = JSONUtils.getInt(purchaseJSON, "noticeSum", 0);
        status = JSONUtils.getInt(purchaseJSON, "status", 0);
        createDT = JSONUtils.getString(purchaseJSON, "createDT", "");
        updateDT = JSONUtils.getString(purchaseJSON, "updateDT", "");

        // 商品应答列表
        final JSONArray bidProductArray = JSONUtils.getJSONArray(purchaseJSON, "userBidList", JSONUtils.EMPTY_JSONARRAY);
        if (JSONUtils.isNotEmpty(bidProductArray)){
            userBidList = new ArrayList();
            for (int i = 0, count = bidProductArray.length(); i < count; ++i) {
                JSONObject itemJSON = bidProductArray.optJSONObject(i);
                if(JSONUtils.isNotEmpty(itemJSON)) {
                    userBidList.add(new BidProductAdapterBean(itemJSON));
                }
            }
        }
        // For example, noticeSum 3 and bidSum 2 give 5.
        noticeAndBidSum = noticeSum + bidSum;
        mUpdateDTTimeMillis = parseServerTime(updateDT);

        // 求购发布时间显示
        mShowCreateYMDInfo = formatDate(createDT);
    }

    /**
     * 求购是否没有应答
     */
    public boolean isBidListEmpty() {
        // True when no bid list was allocated, and also when one was allocated but no bid was
        // added.
        return userBidList == null || userBidList.isEmpty();
    }
}
