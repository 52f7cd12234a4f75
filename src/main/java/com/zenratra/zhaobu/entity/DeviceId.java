/*
 * Holds the device details reported to the server: model, a channel ID read from a string
 * resource, the app versionCode, and a numeric id kept in private SharedPreferences. getInstance
 * lazily creates one shared instance. get hands the upload to ZhaobuApiImpl with an optional
 * callback. save writes the current id, so later constructions load it again. An id of 0 means
 * none has been stored.
 */
package com.zenratra.zhaobu.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bellatro.http.cache.LoadCallback;
import com.bellatro.android.util.LogUtils;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.service.ZhaobuApiImpl;

public class DeviceId {
    
    private static final String SHARED_PREFERENCES_NAME = "__local_device_id";
    private static final String DEVICE_ID_KEY_NAME = "deviceId";
    private static DeviceId instance;
    private Context context;
    
    //设备ID
    public long id;
    //渠道ID
    public int channelID;
    //手机型号
    public String mobileType;
    //版本ID
    public int versionID;
    
    public DeviceId(Context context) {
        this.context = context;
        this.mobileType = Build.MODEL;
        if(this.mobileType == null)
            this.mobileType = "unknown device";
        // If the resource is not an integer or the package lookup fails, the exception is only
        // logged. channelID is assigned first, so a bad channel value leaves both channelID and
        // versionID at 0.
        try {
            this.channelID = Integer.valueOf(context.getString(R.string.channel_id));
            this.versionID = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
        } catch (Exception e) {
            LogUtils.printStackTrace(e);    
        }
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Reads 0 when nothing has been saved, which isEmpty treats as having no id.
        this.id = preferences.getLong(DEVICE_ID_KEY_NAME, 0);
    }
    
    public static DeviceId getInstance(Context context) {
        // Only the Context from the first call is kept; contexts passed on later calls are
        // ignored.
        if(instance == null) {
            instance = new DeviceId(context);
        }
        return instance;
    }
    
    public final void get() {
        get(null);
    }
    
    public final void get(LoadCallback callback) {
        ZhaobuApiImpl.getInstance(context).saveDeviceInfo(callback);
    }

    public final boolean isEmpty() {
        return id == 0;
    }
    
    public void save() {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(DEVICE_ID_KEY_NAME, id);
        // commit writes synchronously, and its success flag is not returned.
        editor.commit();
    }
    
}
