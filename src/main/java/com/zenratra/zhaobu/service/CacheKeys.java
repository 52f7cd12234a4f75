/*
 * Builds the cache file names for JSON that is kept between runs; only the profile name varies, by
 * the current user's userID, so each account's profile is stored in its own file.
 */
package com.zenratra.zhaobu.service;

/**
 * File names, under the api's cache dir, of the JSON data kept between runs.
 */
public final class CacheKeys {

    private CacheKeys() {
    }

    public static String getProfileKey() {
        return "json/profile_" + ZhaobuApiImpl.getInstance().getUser().userID;
    }

    public static String getSettingsKey() {
        return "json/settings";
    }

    public static String getCityAreaKey() {
        return "json/all_area";
    }

    public static String getCategoryKey() {
        return "json/all_category";
    }
}
