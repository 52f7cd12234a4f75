package com.zenratra.zhaobu.message;

import android.util.SparseArray;

import com.bellatro.http.cache.LoadCallback;
import com.bellatro.http.cache.CacheEntry;
import com.zenratra.zhaobu.entity.MsgBean;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public final class MessageListeners {
	// The socket thread dispatches while the UI thread adds and removes listeners.
	final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();
	final CopyOnWriteArraySet beanListeners = new CopyOnWriteArraySet();

	final void dispatch(int delay, final SparseArray messagesById) {
		if (delay > 0) {
			new Thread(new DelayedDispatchTask(this, delay, messagesById)).start();
		} else {
			for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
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

	public void addListener(LoadCallback listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	final void dispatchBean(MsgBean bean) {
		for (Iterator iterator = beanListeners.iterator(); iterator.hasNext();) {
			Object listener = iterator.next();
			if (listener != null) {
				try {
					((LoadCallback) listener).onFinish(bean, CacheEntry.EMPTY);
				} catch (Exception e) {
					((LoadCallback) listener).onError(e);
				}
			}
		}
	}

	public void removeListener(LoadCallback listener) {
		listeners.remove(listener);
	}

	public void addBeanListener(LoadCallback listener) {
		if (!beanListeners.contains(listener))
			beanListeners.add(listener);
	}

	public void removeBeanListener(LoadCallback listener) {
		beanListeners.remove(listener);
	}
}
