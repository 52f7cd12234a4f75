/*
 * Persists profile and settings JSON objects as UTF-8 bytes under fixed cache keys through
 * ZhaobuApiImpl's directory storage. Reads return null when nothing is stored or parsing fails.
 * Writes return false for a null object or a storage failure, and exceptions are logged rather
 * than thrown.
 */
package com.zenratra.zhaobu.helper;

import android.app.Activity;

import com.bellatro.android.util.LogUtils;
import com.zenratra.zhaobu.service.CacheKeys;
import com.zenratra.zhaobu.service.ZhaobuApiImpl;

import org.json.JSONObject;

public final class JsonPreferences {
  private Activity activity;
  
  public JsonPreferences(Activity activity) { this.activity = activity; }
  
  private JSONObject readJson(String key) {
    JSONObject json = null;
    // Missing or empty data returns null without attempting to parse.
    byte[] bytes = getStorage().readFromDir(key);
    if ((bytes != null) && (bytes.length > 0))
      try {
        json = new JSONObject(new String(bytes, "utf-8"));
      } catch (Exception localException) {
        LogUtils.printStackTrace(localException);
      }
    return json;
  }
  
  private boolean writeJson(String key, JSONObject json) {
    boolean saved = false;
    if (json != null)
      try {
        byte[] bytes = json.toString().getBytes("utf-8");
        // The result is whatever the storage layer reports for the save.
        saved = getStorage().saveToDir(key, bytes);
      } catch (Exception localException) {
        LogUtils.printStackTrace(localException);
      }
    return saved;
  }
  
  /**
   * The storage instance is looked up on each call rather than kept in a field.
   */
  public final ZhaobuApiImpl getStorage() { return ZhaobuApiImpl.getInstance(this.activity); }
  
  public boolean saveProfile(JSONObject json) { return writeJson(CacheKeys.getProfileKey(), json); }
  
  public JSONObject loadProfile() { return readJson(CacheKeys.getProfileKey()); }
  
  public boolean saveSettings(JSONObject json) { return writeJson(CacheKeys.getSettingsKey(), json); }
  
  public JSONObject loadSettings() { return readJson(CacheKeys.getSettingsKey()); }
}
