/*
 * Thin static wrappers that pass the caller's Context to the Umeng MobclickAgent for pause and
 * resume tracking and for custom events with a label.
 */
package com.zenratra.zhaobu.cache;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public final class AnalyticsUtils {
    
    public static void pause(Context context) {
        MobclickAgent.onPause(context);
    }
    
    public static void recordEvent(Context context, String event, String label) {
        MobclickAgent.onEvent(context, event, label);
    }

    public static void resume(Context context) {
        MobclickAgent.onResume(context);
    }
    
}
