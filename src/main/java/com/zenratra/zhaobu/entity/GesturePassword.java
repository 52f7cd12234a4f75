/*
 * Stores one user's gesture password and the time of the last failed attempt in a
 * SharedPreferences file named per uid, so users on the same device keep separate data. isSet
 * counts the code as set only when the trimmed stored value is non-empty. isFailCountTimerOk
 * allows new tries once 30 minutes have passed since markLatestFailGestureCodeTime recorded a
 * failure. Each write uses commit and returns its success flag, and clean erases both values for
 * this uid.
 */
package com.zenratra.zhaobu.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellatro.android.util.StringUtils;

/**
 * 手势密码
 */
public final class GesturePassword {
	
    /** 允许尝试的次数 */
    public static final int TRY_COUNT = 5;
    /**
     * 1800000 ms = 30 minutes of waiting after a recorded failure.
     */
    public static final long SPLIT_TRY_TIMEMILLIS = 1800000;

	/**
	 * The uid is appended to this prefix, e.g. uid 42 gives "__gesture_password_for_42".
	 */
	private static final String SHARED_PREFERENCES_PREF_NAME = "__gesture_password_for_";

    /** 密码 */
    private static final String PASSWORD_CODE = "GPWD_CODE";
    
    /** 上一次尝试失败时间 */
    private static final String LAST_FAIL_TIME = "GPWD_TRY_LAST_MILLIS";
	
    private Context mContext;
	
	private long mUid;
	
	public GesturePassword(Context context, long uid) {
		this.mUid = uid;
		this.mContext = context;
	}
	
    private SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences(getSharedPreferencesName(), Context.MODE_PRIVATE);
    }
	
	private String getSharedPreferencesName() {
		return SHARED_PREFERENCES_PREF_NAME + mUid;
	}
	
    /**
      * 清空数据
      */
    public boolean clean() {
        SharedPreferences prefs = getSharedPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        // Removes every key in this uid's file, which covers both the code and the fail time.
        editor.clear();
        return editor.commit();
    }
    
	/**
	 * 获取手势密码
	 */
	public String getGestureCode() {
	    SharedPreferences prefs = getSharedPreferences();
	    // A missing key gives "" and whitespace is trimmed, so a blank code counts as not set in
	    // isSet.
	    return prefs.getString(PASSWORD_CODE, "").trim();
	}
	
	/**
	 * 获取上一次尝试失败时间
	 */
	public long getLatestFailGestureCodeTime() {
	    SharedPreferences prefs = getSharedPreferences();
	    return prefs.getLong(LAST_FAIL_TIME, 0);
	}
	
	/**
	 * 是否可以继续尝试
	 */
	public boolean isFailCountTimerOk() {
	    long latestFailTime = getLatestFailGestureCodeTime();
	    // With no recorded failure (0) tries are allowed. A failure at time T allows them again
	    // only once now exceeds T + 1800000.
	    return latestFailTime <= 0 || ((latestFailTime + SPLIT_TRY_TIMEMILLIS) < System.currentTimeMillis());
	}
	
	/**
	 * 是否已经设置密码
	 */
	public boolean isSet() {
	    return StringUtils.isNotEmpty(this.getGestureCode());
	}
	
	/**
	 * 记录上一次尝试失败时间
	 */
	public boolean markLatestFailGestureCodeTime() {
	    SharedPreferences prefs = getSharedPreferences();
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putLong(LAST_FAIL_TIME, System.currentTimeMillis());
	    return editor.commit();
	}
	
	/**
	 * 设置手势密码 
	 */
	public boolean setGestureCode(String gestureCode) {
        SharedPreferences prefs = getSharedPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        // Stored untrimmed, exactly as given; getGestureCode trims it when reading.
        editor.putString(PASSWORD_CODE, gestureCode);
        return editor.commit();
	}
	
}
