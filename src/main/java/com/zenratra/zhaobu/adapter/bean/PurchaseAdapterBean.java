/*
 * Turns purchase JSON into list items. The constructor parses the fields and keeps only URLs that
 * start with http. It also turns category ids into display text through IndustryCategoryConstant
 * and formats the creation date. fromJsonArray maps a whole array into beans. removeDuplicates
 * filters a newly loaded batch against the existing list, and within itself, by userPurchaseId.
 * PurchaseViewHolder reads mShowCategoryInfo, mShowCreateYMDInfo, voiceUrl, purchaseDesc and
 * status from these beans.
 */
package com.zenratra.zhaobu.adapter.bean;

import android.content.Context;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.adapter.AbstractBaseAdapter;
import com.zenratra.zhaobu.entity.constant.IndustryCategoryConstant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 求购记录对象，在求购的样式中进行显示<br>
 * </p>
 */

public class PurchaseAdapterBean extends AbstractBaseAdapter.AdapterBean {

    private static final long serialVersionUID = 5302696145429374744L;

    /**
     * Read as an int; it is the key removeDuplicates compares.
     */
    public int userPurchaseId;
    public long userId;
    public String picUrl;
    public String purchaseDesc;
    public String voiceUrl;
    public int voiceLength;
    public List pictures;
    public String createDT;
    public String updateDT;
    public int status; // 0表示求购中，1表示已完成
    /**
     * When positive and no category id is valid, the category text becomes the all-category
     * string.
     */
    public int outerId;
    public String contactMobile; // 发起求购联系电话

    // 显示求购品类
    public String mShowCategoryInfo;
    // 显示求购描述首行展示发布时间描述
    public String mShowCreateYMDInfo;

    public PurchaseAdapterBean(Context context, JSONObject purchaseJSON) {
        pictures = new ArrayList();

        userPurchaseId = JSONUtils.getInt(purchaseJSON, "userPurchaseId", 0);
        userId = JSONUtils.getInt(purchaseJSON, "userId", 0);
        picUrl = JSONUtils.getString(purchaseJSON, "pic", "").trim();
        purchaseDesc = JSONUtils.getString(purchaseJSON, "purchaseDesc", "").trim();
        voiceUrl = JSONUtils.getString(purchaseJSON, "voice", "").trim();
        voiceLength = JSONUtils.getInt(purchaseJSON, "voiceLength", 0);
        createDT = JSONUtils.getString(purchaseJSON, "createDT", "").trim();
        updateDT = JSONUtils.getString(purchaseJSON, "updateDT", "").trim();
        status = JSONUtils.getInt(purchaseJSON, "status", 0);
        outerId = JSONUtils.getInt(purchaseJSON, "outerId", 0);
        contactMobile = JSONUtils.getString(purchaseJSON, "contactMobile", "").trim();

        // 分类列表
        final JSONArray categoryList = JSONUtils.getJSONArray(purchaseJSON, "categoryList", null);
        List categoryIDList = new ArrayList();
        if (JSONUtils.isNotEmpty(categoryList)) {
            for (int i = 0, count = categoryList.length(); i < count; ++i) {
                JSONObject itemObject = categoryList.optJSONObject(i);
                if (!JSONUtils.isNotEmpty(itemObject)) {
                    continue;
                }

                final int categoryId = JSONUtils.getInt(itemObject, "categoryId", 0);
                if (categoryId > 0) {
                    categoryIDList.add(Integer.valueOf(categoryId));
                }
            }

        }

        // 图片列表
        final JSONArray pictureArray = JSONUtils.getJSONArray(purchaseJSON, "pictures", null);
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

        // 图片或语音地址不以http开头则置为空
        picUrl = (StringUtils.isNotEmpty(picUrl) && !picUrl.startsWith("http")) ? "" : picUrl;
        voiceUrl = (StringUtils.isNotEmpty(voiceUrl) && !voiceUrl.startsWith("http")) ? "" : voiceUrl;

        // The fallback runs after the prefix check, so pictures can only receive an http picUrl.
        if (pictures.isEmpty() && StringUtils.isNotEmpty(picUrl)) {
            pictures.add(picUrl);
        }

        // 求购品类
        mShowCategoryInfo = IndustryCategoryConstant.getShowIndustryCategoryNamesInfo(categoryIDList);

        // 求购发布时间
        mShowCreateYMDInfo = formatDate(createDT);

        // 如果分类列表为空且有大类，则显示全部
        if (categoryIDList.isEmpty() && outerId > 0) {
            mShowCategoryInfo = context.getString(R.string.text_all_category_fabric);
        }
    }

    /**
     * 将JSONArray转换成ArrayList集合
     */
    public static final ArrayList fromJsonArray(Context context, JSONArray purchaseArray) {
        // Never null: a null or empty array gives an empty list, and empty items are skipped.
        final ArrayList items = new ArrayList();

        if (JSONUtils.isNotEmpty(purchaseArray)) {
            for (int i = 0, count = purchaseArray.length(); i < count; ++i) {
                JSONObject itemObject = purchaseArray.optJSONObject(i);
                if (JSONUtils.isNotEmpty(itemObject)) {
                    items.add(new PurchaseAdapterBean(context, itemObject));
                }
            }
        }

        return items;
    }

    /**
     * 合并去重数据源
     * 
     * @param existingBeans
     *            原来的列表数据源
     * @param newBeans
     *            新添加的列表数据源
     * @return 返回合并去重后的数据源
     * */
    public static final List removeDuplicates(List existingBeans, List newBeans) {
        // A null or empty batch is returned as it stands, so null in gives null out.
        if (newBeans == null || newBeans.isEmpty()) {
            return newBeans;
        }

        final ArrayList removeList = new ArrayList();

        // 去除与原列表相同项
        if (existingBeans != null && !existingBeans.isEmpty()) {
            // Matches are collected first and removed after the loop, since removing from newBeans
            // while iterating it with for-each would throw ConcurrentModificationException.
            for (Object object : newBeans) {
                PurchaseAdapterBean newBean = (PurchaseAdapterBean) object;
                for (int j = 0; j < existingBeans.size(); j++) {
                    PurchaseAdapterBean otherBean = (PurchaseAdapterBean) existingBeans.get(j);
                    if (newBean.userPurchaseId == otherBean.userPurchaseId) {
                        removeList.add(newBean);
                        break;
                    }
                }
            }
            if (!removeList.isEmpty()) {
                newBeans.removeAll(removeList);
                removeList.clear();
            }
        }

        // 去除新列表内部相同项
        for (int i = newBeans.size() - 1; i >= 0; i--) {
            PurchaseAdapterBean newBean = (PurchaseAdapterBean) newBeans.get(i);
            for (int j = 0; j < i; j++) {
                PurchaseAdapterBean otherBean = (PurchaseAdapterBean) newBeans.get(j);
                if (newBean.userPurchaseId == otherBean.userPurchaseId) {
                    removeList.add(newBean);
                }
            }
        }
        if (!removeList.isEmpty()) {
            newBeans.removeAll(removeList);
            removeList.clear();
        }

        // The same list object is returned after being changed in place, so it must be a
        // modifiable list.
        return newBeans;
    }
}
