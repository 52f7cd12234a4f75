package com.zenratra.zhaobu.message;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.LogUtils;
import com.bellatro.android.util.StringUtils;
import com.zenratra.zhaobu.entity.MsgBean;
import com.zenratra.zhaobu.service.User;
import com.zenratra.zhaobu.service.ApiResponse;
import com.zenratra.zhaobu.service.ZhaobuApiImpl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SocketLink implements Runnable {
	private MessageManager messageManager;
	private String socketIp;
	private int socketPort;
	private String pushKey;
	private boolean running = false;
	private Socket socket = null;
	private OutputStream os = null;
	private InputStream in = null;

	SocketLink(MessageManager messageManager) {
		this.messageManager = messageManager;
	}

	private synchronized void handleFullList(String text) throws JSONException {
		boolean hasNewMsgFlag = false;
		JSONArray array = new JSONArray(text);
		int length = array.length();
		// clear datas
		this.getMessageManager().messagesById.clear();
		this.getMessageManager().systemUnread = 0;
		for (int i = 0; i < length; i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				int msgType = item.optInt("msgType");
				int resourceId = item.optInt("resourceId");
				switch (msgType) {
				case 0: {
					hasNewMsgFlag = true;
					this.getMessageManager().messagesById.put(resourceId, new MsgBean(item));
					break;
				}
				case 1: {
					this.getMessageManager().systemUnread++;
					break;
				}
				}
			}
		}
		if (hasNewMsgFlag) {
			this.getMessageManager().getListeners().dispatchBean(null);
		}
		this.getMessageManager().getListeners().dispatch(0, this.getMessageManager().messagesById);
	}

	private synchronized void handleMessageUpdate(String text) throws JSONException {
		JSONObject json = new JSONObject(text);
		int msgType = json.optInt("msgType");
		int resourceId = json.optInt("resourceId");
		switch (msgType) {
		case 0: {
			MsgBean item = new MsgBean(json);
			MsgBean oldBean = (MsgBean) this.getMessageManager().messagesById.get(resourceId, null);
			if (oldBean != null) {
				item.unreadCount += oldBean.unreadCount;
			}
			item.unreadCount++;
			this.getMessageManager().messagesById.put(resourceId, item);
			this.getMessageManager().getListeners().dispatchBean(item);
			break;
		}
		case 1: {
			this.getMessageManager().systemUnread++;
			break;
		}
		}
		this.getMessageManager().getListeners().dispatch(0, this.getMessageManager().messagesById);
	}

	private synchronized void handleSyncList(String text) throws JSONException {
		handleFullList(text);
	}

	/**
	 * 得到推送秘钥，其中包括socket的连接地址、端口、秘钥
	 */
	private void fetchPushKey() {
		this.socketIp = null;
		this.socketPort = 0;
		this.pushKey = null;
		try {
			LogUtils.i("zhaobu_socket_link", "get socket push key ...");
			String responseText = ZhaobuApiImpl.getInstance().fetchPushKey();
			ApiResponse response = new ApiResponse(new JSONObject(responseText));
			if (response.isSuccess() && JSONUtils.isNotEmpty(response.data)) {
				this.socketIp = JSONUtils.getString(response.data, "socketIP", null);
				this.socketPort = JSONUtils.getInt(response.data, "socketPort", 0);
				this.pushKey = JSONUtils.getString(response.data, "key", null);
			}
		} catch (Exception e) {
			LogUtils.printStackTrace(e);
		}
	}

	private final void connectAndRead() {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			LogUtils.i("zhaobu_socket_link", "link socket ...,  socketIp= " + this.socketIp + "; socketPort="
					+ this.socketPort);
			this.socket = new Socket(this.socketIp, this.socketPort);
			this.socket.setKeepAlive(true);
			this.socket.setSoTimeout(0);

			this.in = this.socket.getInputStream();
			this.os = this.socket.getOutputStream();
			String linkText = this.getCurrentUser().userID + "_" + this.pushKey;
			this.os.write(linkText.getBytes());
			LogUtils.i("zhaobu_socket_link", "link socket ok");
			int heartbeatCount = 0;
			while (true) {
				int data = this.in.read();
				if (data == -1) {
					LogUtils.e("zhaobu_socket_link", "socket read. the end of stream has been reached.");
					break;
				}
				// 如果当前没有用户登陆
				if (!this.getCurrentUser().isLoggedIn()) {
					LogUtils.i("zhaobu_socket_link", "socket closed. current not user logined.");
					break;
				}
				// 每条消息以 \r\n 结尾
				if (data == 13 && this.in.read() == 10) {
					String text = buffer.toString("utf-8");
					LogUtils.i("zhaobu_socket_link", "socket response: " + text);
					if (StringUtils.isNotEmpty(text)) {
						char typeChar = text.charAt(0);
						if (text.length() >= 2) {
							text = text.substring(2);
						}
						text = text.trim();
						switch (typeChar) {
						case 'A': {
							try {
								handleFullList(text);
							} catch (Exception e) {
								LogUtils.e("zhaobu_socket_link", "parse socket response (A), has a error.", e);
							}
							break;
						}
						case 'B': {
							try {
								handleMessageUpdate(text);
							} catch (Exception e) {
								LogUtils.e("zhaobu_socket_link", "parse socket response (B), has a error.", e);
							}
							break;
						}
						case 'C': {
							this.os.write(50);
							heartbeatCount++;
							LogUtils.i("zhaobu_socket_link", "第 " + heartbeatCount + " 次心跳");
							try {
								handleSyncList(text);
							} catch (Exception e) {
								LogUtils.e("zhaobu_socket_link", "parse socket response (C), has a error.", e);
							}
							break;
						}
						}
					}
					buffer.reset();
				} else if (data != -1) {
					buffer.write(data);
				}
			}
		} catch (Exception e) {
			LogUtils.e("zhaobu_socket_link", "link socket is close, becase has a error.", e);
		} finally {
			this.running = false;
			LogUtils.i("zhaobu_socket_link", "link socket is closed.");
			try {
				if (this.in != null) {
					this.in.close();
					this.in = null;
				}
				if (this.os != null) {
					this.os.close();
					this.os = null;
				}
				if (this.socket != null) {
					this.socket.close();
					this.socket = null;
				}
				if (buffer != null)
					buffer.close();
			} catch (Exception e) {
				LogUtils.e("zhaobu_socket_link", "link socket is closeed. close socket has a error.", e);
			}
		}
	}

	private final MessageManager getMessageManager() {
		return this.messageManager;
	}

	private final User getCurrentUser() {
		return this.getMessageManager().getCurrentUser();
	}

	public final void prepare() {

	}

	public final void start() {
		if (!this.running) {
			this.running = true;
			new Thread(this).start();
		}
	}

	public final boolean isRunning() {
		return running;
	}

	public final void closeSocket() {
		if (this.running) {
			try {
				if (this.in != null) {
					this.in.close();
					this.in = null;
				}
				if (this.os != null) {
					this.os.close();
					this.os = null;
				}
				if (this.socket != null) {
					this.socket.close();
					this.socket = null;
				}
			} catch (Exception e) {
				LogUtils.e("zhaobu_socket_link", "close socket has a error.", e);
			}
		}
	}

	@Override
	public void run() {
		if (this.getCurrentUser().isLoggedIn()) {
			this.prepare();
			this.fetchPushKey();
			if (StringUtils.isNotEmpty(socketIp) && StringUtils.isNotEmpty(pushKey)
					&& socketPort != 0) {
				this.connectAndRead();
			} else {
				this.running = false;
				LogUtils.i("zhaobu_socket_link", "link socket fail, can't get push key. ");
			}
		} else {
			this.running = false;
		}
	}

}
