/*
 * Holds the signed-in user's profile as public fields and derives display values from them;
 * subclasses supply parsing and persistence through parseProfile and saveToPrefs. Login state is
 * nothing more than a non-empty _TOKEN. The area field stores the region as a JSON string that
 * nests up to two ancestors under parentArea keys. setArea writes that shape, and the getters walk
 * it one parentArea level at a time. Category codes are a comma-separated string, turned into ids
 * and then into names through IndustryCategoryConstant.
 */
package com.zenratra.zhaobu.service;

import android.text.TextUtils;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.LogUtils;
import com.bellatro.android.util.StringUtils;
import com.zenratra.zhaobu.entity.constant.CityAreaConstant.CityArea;
import com.zenratra.zhaobu.entity.constant.IndustryCategoryConstant;
import com.zenratra.zhaobu.message.MessageManager;
import com.zenratra.zhaobu.preference.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 当前登录用户信息.
 */
public abstract class User extends PreferenceHelper {

    /** 用户ID */
    public long userID;
    /** 商铺名 */
    public String storeTitle;
    /** 商铺地址 */
    public String storeAddress;
    /** 显示用户名 */
    public String name;
    /** 登陆手机号 */
    public String userAccount;
    /** 商铺行业类别编码集(以逗号,分割) */
    public String storeCategoryCodes;
    /** 商铺所在区域(JSON, 以parentArea逐级嵌套上级区域) */
    public String area;

    /** 通用令牌 */
    public String _TOKEN;

    /** 当前用户的消息中心 */
    public MessageManager mMessageCentre;

    /**
     * Joins the non-null names with single spaces in outer-to-inner order, and trim drops the
     * trailing space. Example: null, A, B gives "A B"; all null gives "".
     */
    public final static String formatAreaNames(CityArea parentParentArea, CityArea parentArea, CityArea area) {
        StringBuilder sb = new StringBuilder();
        if (parentParentArea != null) {
            sb.append(parentParentArea.areaName).append(" ");
        }
        if (parentArea != null) {
            sb.append(parentArea.areaName).append(" ");
        }
        if (area != null) {
            sb.append(area.areaName).append(" ");
        }
        return sb.toString().trim();
    }

    /**
     * 是否登陆
     * 登陆成功则得到令牌
     */
    public final boolean isLoggedIn() {
        return StringUtils.isNotEmpty(_TOKEN);
    }

    /**
     * 获取Response 数据解析存储用户信息
     */
    public abstract void parseProfile(JSONObject jsonObject);

    /**
     * 把用户信息保存到本地
     */
    public abstract void saveToPrefs();

    /**
     * 设置用户区域
     */
    public final void setArea(CityArea parentParentArea, CityArea parentArea,
                              CityArea area) {
        // All three levels must be present; otherwise area keeps its previous value.
        if ((parentParentArea != null) && (parentArea != null) && (area != null)) {
            try {
                // Produces {area fields, parentArea: {parent fields, parentArea: {grandparent
                // fields}}}.
                this.area = area.toJSONObject()
                        .put("parentArea",
                                parentArea
                                        .toJSONObject()
                                        .put("parentArea",
                                                parentParentArea.toJSONObject())).toString();
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
                // On failure area holds an empty JSON object rather than the previous value.
                this.area = "{}";
            }
        }
    }

    /**
     * 清空用户信息，用于退出登陆
     */
    public final void clear() {
        // Resets only the profile fields and the token; mMessageCentre is kept, and nothing is
        // persisted until saveToPrefs runs.
        userID = 0L;
        storeTitle = null;
        storeAddress = null;
        name = null;
        userAccount = null;
        storeCategoryCodes = null;
        area = null;
        _TOKEN = null;
    }

    /**
     * Parses area afresh on every call; an empty or unparsable string gives null.
     */
    public final JSONObject getAreaObject() {
        try {
            if (StringUtils.isNotEmpty(area)) {
                return new JSONObject(area);
            }
        } catch (Exception ex) {
            LogUtils.printStackTrace(ex);
        }
        return null;
    }

    public final JSONObject getParentAreaObject() {
        JSONObject obj = getAreaObject();
        if (JSONUtils.isNotEmpty(obj)) {
            return obj.optJSONObject("parentArea");
        }
        return null;
    }

    /**
     * 得到区域信息
     */

    public final CityArea getAreaInfo() {
        JSONObject obj = getAreaObject();
        if (JSONUtils.isNotEmpty(obj)) {
            return new CityArea(obj);
        }
        return null;
    }

    public final CityArea getParentAreaInfo() {
        JSONObject obj = getParentAreaObject();
        if (JSONUtils.isNotEmpty(obj)) {
            return new CityArea(obj);
        }
        return null;
    }

    public final CityArea getParentParentAreaInfo() {
        // Walks two parentArea levels and gives null if either level is missing.
        JSONObject obj = getParentAreaObject();
        if (JSONUtils.isNotEmpty(obj)) {
            obj = obj.optJSONObject("parentArea");
        }
        if (JSONUtils.isNotEmpty(obj)) {
            return new CityArea(obj);
        }
        return null;
    }

    public final String getAreaName() {
        return formatAreaNames(getParentParentAreaInfo(), getParentAreaInfo(),
                getAreaInfo());
    }

    /**
     * 获取用户经营的行业名称
     */
    public final String getCategoryNames() {
        return IndustryCategoryConstant.getShowIndustryCategoryNamesInfo(getCategoryIds());
    }

    /**
     * 获取行业类别ID
     */
    public final ArrayList<Integer> getCategoryIds() {
        // Entries are trimmed, and those that are not digits only are dropped. Example: "12, 7,a"
        // gives [12, 7]. A null or empty storeCategoryCodes gives an empty list.
        ArrayList<Integer> ids = new ArrayList<Integer>();
        if (StringUtils.isNotEmpty(storeCategoryCodes)) {
            String[] codes = storeCategoryCodes.split(",");
            if (codes != null && codes.length > 0) {
                for (String code : codes) {
                    if (StringUtils.isNotEmpty(code)) {
                        code = code.trim();
                        if (TextUtils.isDigitsOnly(code)) {
                            ids.add(Integer.valueOf(code));
                        }
                    }
                }
            }
        }
        return ids;
    }

}
