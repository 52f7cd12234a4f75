package com.zenratra.zhaobu.helper;

import android.app.Activity;

import com.bellatro.android.util.LogUtils;
import com.zenratra.zhaobu.service.CacheKeys;
import com.zenratra.zhaobu.service.ZhaobuApiImpl;

import org.json.JSONObject;

/**
 * Stores profile and settings JSON as UTF-8 bytes under fixed cache keys.
 */
public final class JsonPreferences {
  private Activity activity;
  
  public JsonPreferences(Activity activity) { this.activity = activity; }
  
  /**
   * Returns null when nothing is stored, the stored data is empty, or it fails to parse.
   */
  private JSONObject readJson(String key) {
    JSONObject localJSONObject = null;
    byte[] arrayOfByte = getStorage().readFromDir(key);
    if ((arrayOfByte != null) && (arrayOfByte.length > 0))
      try {
        localJSONObject = new JSONObject(new String(arrayOfByte, "utf-8"));
      } catch (Exception localException) {
        LogUtils.printStackTrace(localException);
      }
    return localJSONObject;
  }
  
  /**
   * Returns false for a null object or any encoding or save error; failures are only logged.
   */
  private boolean writeJson(String key, JSONObject json) {
    boolean bool = false;
    if (json != null)
      try {
        byte[] arrayOfByte = json.toString().getBytes("utf-8");
        bool = getStorage().saveToDir(key, arrayOfByte);
      } catch (Exception localException) {
        LogUtils.printStackTrace(localException);
      }
    return bool;
  }
  
  public final ZhaobuApiImpl getStorage() { return ZhaobuApiImpl.getInstance(this.activity); }
  
  public boolean saveProfile(JSONObject paramJSONObject) { return writeJson(CacheKeys.getProfileKey(), paramJSONObject); }
  
  public JSONObject loadProfile() { return readJson(CacheKeys.getProfileKey()); }
  
  public boolean saveSettings(JSONObject paramJSONObject) { return writeJson(CacheKeys.getSettingsKey(), paramJSONObject); }
  
  public JSONObject loadSettings() { return readJson(CacheKeys.getSettingsKey()); }
}
