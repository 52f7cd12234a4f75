package com.zenratra.zhaobu;

import android.app.Notification;
import android.net.Uri;

import com.bellatro.http.cache.CacheEntry;
import com.bellatro.http.cache.DelegatingCallback;
import com.zenratra.zhaobu.entity.MsgBean;

class MessageNotifyCallback extends DelegatingCallback {

	final MessageCentreService service;
	/**
	 * The id is incremented before each notify, so no new notification replaces an earlier one.
	 * The first id used is 100001.
	 */
	private int notificationId = 100000;// 消息ID
	private int lastUnreadCount = 0;

	MessageNotifyCallback(MessageCentreService service) {
		this.service = service;
	}

	@Override
	public void onFinish(Object obj, CacheEntry entry) {
		notifyNewMessage((MsgBean) obj, entry);
	}

	public void notifyNewMessage(MsgBean newMessage, CacheEntry entry) {
		if (service.isAppInForeground()) {// APP在前台的时候
			// While in the foreground nothing is shown. The count is stored so the next background
			// poll alerts only on a change.
			lastUnreadCount = service.messageCentre.getTotalUnread();
			service.cancelNotifications();// 取消所有的通知信息
		} else {// APP不在前台
			Uri soundUri = Uri
					.parse("android.resource://com.zenratra.zhaobu/raw/2131034112");
			if (newMessage == null) {// 采用定时消息通知中心
				int unreadCount = service.messageCentre.getTotalUnread();
				// A null message means a periodic poll. It alerts only above one unread quote and
				// on a change; for example, 3 after 3 stays silent.
				if (unreadCount > 1 && unreadCount != lastUnreadCount) {// 报价大于1时才进行消息提示,且消息有变动的时候才提示
					Notification notification = service.buildNotification(service.getString(R.string.app_name),
							"截至目前，你共有" + unreadCount + "个未查看的报价");
					notification.sound = soundUri;
					service.notificationManager.notify(++notificationId, notification);
				}
				lastUnreadCount = unreadCount;
			} else {// 采用通知中心
				Notification notification = service.buildNotification(service.getString(R.string.app_name),
						newMessage.title);
				notification.sound = soundUri;// 消息提醒音
				service.notificationManager.notify(++notificationId, notification);
			}

		}
	}

}
