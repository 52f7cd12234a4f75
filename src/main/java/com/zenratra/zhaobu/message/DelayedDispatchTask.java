package com.zenratra.zhaobu.message;

import android.util.SparseArray;

import com.bellatro.http.cache.LoadCallback;
import com.bellatro.http.cache.CacheEntry;
import com.bellatro.android.util.LogUtils;

import java.util.Iterator;

class DelayedDispatchTask implements Runnable {
	final MessageListeners owner;
	private final int delay;
	private final SparseArray messagesById;

	DelayedDispatchTask(MessageListeners owner, int delay, SparseArray messagesById) {
		this.owner = owner;
		this.delay = delay;
		this.messagesById = messagesById;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(delay);
		} catch (InterruptedException e) {
			LogUtils.printStackTrace(e);
		}
		for (Iterator iterator = owner.listeners.iterator(); iterator.hasNext();) {
			Object listener = iterator.next();
			if (listener != null) {
				try {
					((LoadCallback) listener).onFinish(messagesById, CacheEntry.EMPTY);
				} catch (Exception e) {
					((LoadCallback) listener).onError(e);
				}
			}
		}
	}
}
