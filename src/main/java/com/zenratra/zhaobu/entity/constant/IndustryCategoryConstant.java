/*
 * Keeps one process-wide, flat list of industry categories and answers lookups over it.
 * initRawIndustryCategory fills the list from the activity's category store first. It then fills
 * it again in the background from fetchCategories. _parseIndustryCategoryData flattens the nested
 * childCategory tree into ALL_CATEGORIES. Queries filter that list by parentID or categoryID, so a
 * parent's children are found by scanning rather than by links, and top-level entries are those
 * with parentID 0. All state is static and shared by every caller.
 */
package com.zenratra.zhaobu.entity.constant;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.http.cache.CacheEntry;
import com.bellatro.http.cache.DelegatingCallback;
import com.zenratra.zhaobu.AbstractBaseActivity;
import com.zenratra.zhaobu.service.ApiResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行业库常量，包含行业库数据
 */
public final class IndustryCategoryConstant {

    /**
     * Set when a load starts and cleared only in the fetch callback's onComplete; while it is set,
     * further initRawIndustryCategory calls do nothing.
     */
    static boolean loading = false;   //行业库数据正在下载，不重复下载

    /** 所有的行业库数据 */
    public static final ArrayList<IndustryCategory> ALL_CATEGORIES = new ArrayList<IndustryCategory>();
    /**
     * 对行业库数据进行解析（递归解析子类别）
     */
    static void _parseIndustryCategoryData(JSONArray dataArray) {
        if (JSONUtils.isEmpty(dataArray))
            return;
        // Appends rather than replaces, so callers must clear ALL_CATEGORIES first. Entries that
        // are not JSON objects are skipped. Example: [{id 1, childCategory [{id 2}]}, {id 3}] adds
        // 1, 2, 3 in that order.
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject node = dataArray.optJSONObject(i);
            if (node != null) {
                IndustryCategory category = new IndustryCategory(node);
                ALL_CATEGORIES.add(category);
                // Recursing right after the parent is added is what gives the depth-first order;
                // nesting depth is bounded only by the call stack.
                JSONArray childArray = node.optJSONArray("childCategory");
                if (JSONUtils.isNotEmpty(childArray)) {
                    _parseIndustryCategoryData(childArray);
                }
            }

        }
    }

    /**
     * 0 is the parentID of categories with no parent, including any whose JSON lacked parentID,
     * since optInt yields 0 for a missing key.
     */
    public final static ArrayList getFirstCategoryNames() {
        return getIndustryCategoryNames(0);
    }

    public final static ArrayList getFirstIndustryCategories() {
        return getIndustryCategories(0);
    }

    /**
     * 指定父类别下的行业列表
     *
     * @param parentId 父类别ID
     */
    public final static ArrayList<IndustryCategory> getIndustryCategories(int parentId) {
        // Linear scan that keeps list order; it always returns a new list, which is empty when
        // nothing matches.
        ArrayList<IndustryCategory> industries = new ArrayList<IndustryCategory>();
        for (IndustryCategory category : ALL_CATEGORIES) {
            if (category.parentID == parentId) {
                industries.add(category);
            }
        }
        return industries;
    }

    /**
     * 行业名列表
     *
     * @param id 父类别ID
     */
    public final static ArrayList getIndustryCategoryNames(int id) {
        return getIndustryCategoryNames(getIndustryCategories(id));
    }

    /**
     * 转换为行业名列表
     *
     * @param categories
     */
    public final static ArrayList getIndustryCategoryNames(
            List<IndustryCategory> categories) {
        // Names come out in the same order as the given categories, one per entry.
        ArrayList list = new ArrayList();
        for (IndustryCategory category : categories) {
            list.add(category.categoryName);
        }
        return list;
    }


    /**
     * 显示信息
     *
     * @return 以、分隔的行业名
     */
    public final static String getShowIndustryCategoryNamesInfo(
            List<Integer> categoryIds) {
        // Every id is matched against every entry, so an id present twice yields its name twice
        // and an unknown id adds nothing. Example: ids [3, 5] naming A and B build "A、B、", and the
        // trailing separator is then dropped to give "A、B"; null or empty input gives "".
        StringBuilder sb = new StringBuilder();
        if (categoryIds != null && !categoryIds.isEmpty()) {
            for (int categoryId : categoryIds) {
                for (IndustryCategory category : ALL_CATEGORIES) {
                    if (category.categoryID == categoryId) {
                        sb.append(category.categoryName).append("、");
                    }
                }
            }
        }
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '、') {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * 初始化行业库数据
     */
    public final static void initRawIndustryCategory(final AbstractBaseActivity activity, boolean force) {
        // force reloads even when data is present, but a load already in flight still blocks a
        // second one.
        boolean shouldLoad = ALL_CATEGORIES.isEmpty() || force;
        if (shouldLoad && !loading) {
            loading = true;
            // Missing stored data falls back to empty objects, which give lastTime 0 and an empty
            // array.
            JSONObject object = JSONUtils.getJSONObject(activity.getCategoryStore().load(),
                    "data", JSONUtils.EMPTY_JSONOBJECT);
            final long lastTime = JSONUtils.getLong(object, "lastTime", 0);
            JSONArray dataArray = JSONUtils.getJSONArray(object, "allCategory",
                    JSONUtils.EMPTY_JSONARRAY);
            // The stored copy is parsed synchronously, so the list is usable before the network
            // reply arrives.
            ALL_CATEGORIES.clear();
            //1.启动时，先使用备份数据源
            _parseIndustryCategoryData(dataArray);
            activity.getAppService().fetchCategories(lastTime, new DelegatingCallback() {
                @Override
                public void onFinish(Object data, CacheEntry cacheEntry) {
                    final ApiResponse response = (ApiResponse) data;
                    // Only a successful response with a non-empty allCategory replaces the list;
                    // any other reply leaves the stored copy in use.
                    if (response.isSuccess() && JSONUtils.isNotEmpty(response.data)) {
                        JSONArray dataArray = JSONUtils.getJSONArray(
                                response.data, "allCategory",
                                JSONUtils.EMPTY_JSONARRAY);
                        if (JSONUtils.isNotEmpty(dataArray)) {
                            ALL_CATEGORIES.clear();
                            _parseIndustryCategoryData(dataArray);
                            // Reached only after a successful replacement; the value handed to the
                            // store is the response's lastTime.
                            activity.getCategoryStore().save(response.lastTime);
                        }
                    }
                }

                @Override
                public void onComplete() {
                    // Runs after success or failure alike, which lets a later call load again.
                    loading = false;
                }

            });
        }
    }


    /**
     * One category node. It implements CharSequence by delegating to categoryName, so it can be
     * used wherever text is expected. It sorts by name.
     */
    public static final class IndustryCategory implements Serializable, CharSequence, Comparable<IndustryCategory> {

        private static final long serialVersionUID = -7247739314102877691L;

        public int categoryID;//行业类别编码
        public int parentID;//行业类别父类编码
        public String categoryName;//行业类别名称
        public int storeId;

        public IndustryCategory(JSONObject jsonObject) {
            // optInt gives 0 and optString gives an empty string for missing keys; the name is
            // trimmed.
            this(jsonObject.optInt("categoryID"), jsonObject
                    .optInt("parentID"), jsonObject.optString("categoryName").trim(), jsonObject.optInt("storeId"));
        }

        public IndustryCategory(int categoryID, int parentID, String categoryName, int storeId) {
            this.categoryID = categoryID;
            this.parentID = parentID;
            this.categoryName = categoryName;
            this.storeId = storeId;
        }

        @Override
        public int compareTo(IndustryCategory another) {
            return this.categoryName.compareTo(another.categoryName);
        }

        @Override
        public int length() {
            return categoryName.length();
        }

        @Override
        public char charAt(int index) {
            return categoryName.charAt(index);
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            return categoryName.subSequence(start, end);
        }

        @Override
        public String toString() {
            return categoryName;
        }

        /**
         * Writes the same four keys the JSON constructor reads, so the result can be parsed back
         * into the same field values.
         */
        public JSONObject toJSONObject() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("categoryID", categoryID);
            jsonObject.put("parentID", parentID);
            jsonObject.put("categoryName", categoryName);
            jsonObject.put("storeId", storeId);
            return jsonObject;
        }
    }
}
