/*
 * Stores string settings in one private SharedPreferences file through a single shared instance
 * created on first use. Callers get it with getInstance, then read with get and write with save,
 * and every caller sees the same file, so saved values outlast the process.
 */
package com.galleno.imagechooser.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Description: 配置工具类, 基于SharedPreferences保存键值
 */
public class ConfigUtil {
    /**
     * 已选择的图片, 以逗号分隔的路径列表
     */
    public static final String C_SELECTED_IMAGES = "selected_images";

    private static ConfigUtil instance;

    private final SharedPreferences preferences;

    private ConfigUtil(Context context) {
        preferences = context.getSharedPreferences("imagechooser_config", Context.MODE_PRIVATE);
    }

    /**
     * 获取单例, 只保存application context
     */
    public static synchronized ConfigUtil getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so that the static instance never holds on to the
            // activity or service that asked for it first.
            instance = new ConfigUtil(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 读取配置, 不存在时返回null
     */
    public String get(String key) {
        return preferences.getString(key, null);
    }

    /**
     * 保存配置
     */
    public void save(String key, String value) {
        // commit writes synchronously and returns only after the value is stored, so a get
        // straight after save sees it.
        preferences.edit().putString(key, value).commit();
    }
}
