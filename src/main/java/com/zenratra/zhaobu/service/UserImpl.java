/*
 * Persists the User fields in two SharedPreferences files. x_user keeps only the current userID,
 * and u_user followed by that id keeps the rest, so each account has its own file. Both
 * saveToPrefs and loadFromPrefs go through the userID first. An id of 0 or -1 means no user, and
 * then only the shared file is touched. parseProfile fills the fields from a response's data
 * object.
 */
package com.zenratra.zhaobu.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;

import org.json.JSONObject;

public final class UserImpl extends User {

	static final String PREFS_NAME = "u_user";
	static final String COMMON_PREFS_NAME = "x_user";
	private Context mContext;

	public UserImpl(Context context) {
		mContext = context;
	}

	/**
	 * 获取Response 数据解析存储用户信息
	 */
	@Override
	public void parseProfile(JSONObject rootData) {
		if (JSONUtils.isEmpty(rootData)) {
			return;
		}
		JSONObject dataObj = JSONUtils.getJSONObject(rootData, "data", JSONUtils.EMPTY_JSONOBJECT);
		// userID keeps its current value when data lacks it. If it is still 0 or -1, it later
		// falls back to userProfile's userID.
		userID = JSONUtils.getLong(dataObj, "userID", userID);
		storeTitle = JSONUtils.getString(dataObj, "storeTitle", "").trim();
		storeAddress = JSONUtils.getString(dataObj, "address", "").trim();

		JSONObject userProfile = dataObj.optJSONObject("userProfile");
		name = JSONUtils.getString(userProfile, "name", "").trim();
		String oldUserAccount = userAccount;
		userAccount = JSONUtils.getString(userProfile, "userAccount", "").trim();
		if (userID == 0L || userID == -1L) {
			userID = JSONUtils.getLong(userProfile, "userID", userID);
		}
		// Unlike userAccount, these are overwritten with empty strings when absent.
		storeCategoryCodes = JSONUtils.getString(dataObj, "storeCategoryCodes", "").trim();
		area = JSONUtils.getString(dataObj, "area", "").trim();

		//未返回手机号时，沿用原来的数值
		if (StringUtils.isEmpty(userAccount) && StringUtils.isNotEmpty(oldUserAccount)) {
			userAccount = oldUserAccount;
		}
	}

	/**
	 * 把用户信息保存到本地
	 */
	@Override
	public void saveToPrefs() {
		SharedPreferences.Editor commonEditor = mContext.getSharedPreferences(UserImpl.COMMON_PREFS_NAME, Context.MODE_PRIVATE).edit();

		// Committed first and unconditionally, so after clear() the stored userID becomes 0 and
		// the next load finds no user.
		commonEditor.putLong("userID", userID);
		commonEditor.commit();

		// 单个用户的信息保存
		if (userID != 0L && userID != -1L) {
			// Example: userID 42 uses the file u_user42.
			SharedPreferences.Editor editor = mContext.getSharedPreferences(UserImpl.PREFS_NAME + userID, Context.MODE_PRIVATE).edit();
			saveFields(editor, this, User.class);
		}
	}

	/**
	 * 从本地读取用户信息
	 */
	public void loadFromPrefs() {
		userID = mContext.getSharedPreferences(UserImpl.COMMON_PREFS_NAME, Context.MODE_PRIVATE).getLong("userID", 0L);

		if (userID != 0L && userID != -1L) {
			SharedPreferences sp = mContext.getSharedPreferences(UserImpl.PREFS_NAME + userID, Context.MODE_PRIVATE);
			loadFields(sp, this, User.class);
		}
	}
}
