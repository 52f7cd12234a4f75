/*
 * Background service that attaches a notification callback to the logged-in user's message manager
 * and keeps its socket link running. onStart reads the current user, registers messageListener and
 * starts the link if it is stopped. onDestroy removes the listener and starts the service again.
 * buildNotification creates a notification whose tap opens the main or welcome screen depending on
 * login. isAppInForeground reports whether this app's process is in the foreground.
 */
package com.zenratra.zhaobu;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.bellatro.android.util.LogUtils;
import com.bellatro.http.cache.LoadCallback;
import com.zenratra.zhaobu.message.MessageManager;
import com.zenratra.zhaobu.service.User;
import com.zenratra.zhaobu.service.ZhaobuApiImpl;

import java.util.List;

/**
 * (信息中心)的Service，用于监听消息中心的消息
 */
public final class MessageCentreService extends Service {
    /**
     * Set in onStart. buildNotification reads it, so notifications can only be built after a
     * start.
     */
    private User currentUser;
    MessageManager messageCentre;//消息管理
    NotificationManager notificationManager;
    final LoadCallback messageListener = new MessageNotifyCallback(this);//消息回调监听

    /**
     * A tap opens MainActivity for a logged-in user and WelcomeActivity otherwise.
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is launched from outside any
     * activity.
     */
    final Notification buildNotification(String title, String content) {
        int icon = R.drawable.ic_zhaobu_launcher;
        long when = System.currentTimeMillis();
        Notification notification = new Notification(icon, content, when);
        Context context = getApplicationContext();
        Intent notificationIntent = new Intent(context, MainActivity.class);
        if (!currentUser.isLoggedIn()) {
            notificationIntent = new Intent(context, WelcomeActivity.class);
        }

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // With request code 0 and FLAG_UPDATE_CURRENT, a matching existing PendingIntent is
        // updated instead of a new one being created.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, title, content, contentIntent);
        return notification;
    }

    /**
     * 取消所有的Notification对象
     */
    public void cancelNotifications() {
        notificationManager.cancelAll();
    }

    /**
     * 是否在前台的应用
     *
     * @return true 在前台, false 在后台
     */
    protected boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        final String packageName = getPackageName();
        if (appProcesses != null) {
            // Matches the process whose name equals the package name and requires
            // IMPORTANCE_FOREGROUND; a null process list counts as background.
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName)
                        && appProcess.importance ==
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.i("com.zenratra.zhaobu.MessageCentreService", "IBinder intent = " + intent);
        // The service is used only by starting it; binding returns null.
        return null;
    }

    @Override
    public void onCreate() {
        LogUtils.i("com.zenratra.zhaobu.MessageCentreService", "onCreate");
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // 清除所有Notification
        this.notificationManager.cancelAll();
    }

    @Override
    public void onDestroy() {
        LogUtils.i("com.zenratra.zhaobu.MessageCentreService", "onDestroy");
        if (messageCentre != null) {
            messageCentre.getListeners().removeBeanListener(messageListener);
        }

        // 服务被销毁时重新启动自身
        Intent intent = new Intent();
        intent.setClass(this, MessageCentreService.class);
        // Starting itself from onDestroy brings the service back after it is stopped; the next
        // onStart registers the listener again.
        startService(intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LogUtils.i("com.zenratra.zhaobu.MessageCentreService", "onStart");
        // The user and message manager are re-read on each start, so a login since the previous
        // start is picked up.
        this.currentUser = ZhaobuApiImpl.getInstance(getApplicationContext()).getUser();
        this.messageCentre = currentUser.mMessageCentre;

        // 消息中心监听器
        if (currentUser.isLoggedIn() && messageCentre != null) {
            messageCentre.getListeners().addBeanListener(messageListener);
            // The link is started only when it is not already running, so repeated starts do not
            // restart it.
            if (!messageCentre.getSocketLink().isRunning()) {
                messageCentre.getSocketLink().start();
            }
        }
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.i("com.zenratra.zhaobu.MessageCentreService", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }
}
