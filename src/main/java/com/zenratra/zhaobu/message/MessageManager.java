package com.zenratra.zhaobu.message;

import android.util.SparseArray;

import com.zenratra.zhaobu.entity.MsgBean;
import com.zenratra.zhaobu.service.User;
import com.zenratra.zhaobu.service.ZhaobuApiImpl;

public final class MessageManager {
	final SparseArray messagesById = new SparseArray();
	int systemUnread = 0;
	private final MessageListeners listeners = new MessageListeners();
	private final SocketLink socketLink = new SocketLink(this);

	public MessageManager() {
		socketLink.start();
	}

	public MessageListeners getListeners() {
		return listeners;
	}

	public final void setSystemUnread(int newUnread) {
		this.systemUnread = newUnread < 0 ? 0 : newUnread;
	}

	public SocketLink getSocketLink() {
		return socketLink;
	}

	public User getCurrentUser() {
		return ZhaobuApiImpl.getInstance().getUser();
	}

	/**
	 * 获取消息列表
	 */
	public final SparseArray getMessages() {
		return messagesById;
	}

	/**
	 * 获取总未读消息数量
	 */
	public final int getTotalUnread() {
		int totalUnread = 0;
		for (int i = 0, size = messagesById.size(); i < size; i++) {
			MsgBean msgBean = (MsgBean) messagesById.valueAt(i);
			if (msgBean != null)
				totalUnread += msgBean.unreadCount;
		}
		return totalUnread;
	}

	/**
	 * @return the systemUnread
	 */
	public int getSystemUnread() {
		return this.systemUnread;
	}
}
