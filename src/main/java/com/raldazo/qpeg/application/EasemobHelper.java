/*
 * Wraps the chat SDK's login and logout in a lazily created singleton. A successful login starts a
 * daemon thread that fetches new messages once a second. When any arrive, it posts an
 * unread-message broadcast through the main looper. The pollThread field acts as the stop signal:
 * logout clears it and a new login replaces it. A loop exits once it no longer finds itself there
 * or the session reports logged out.
 */
package com.raldazo.qpeg.application;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.orhanobut.logger.Logger;
import com.raldazo.qpeg.single.QpSession;

/**
 * 聊天服务的登录、登出；登录后轮询新消息，以广播 com.raldazo.qpeg.receive.unread.msg 通知
 */
public class EasemobHelper {

	/**
	 * Pause between fetches, in milliseconds.
	 */
	private static final long POLL_INTERVAL = 1000;

	private static EasemobHelper single = null;

	/**
	 * Volatile so that the poll loop sees a change made by logout or by a new startPoll right
	 * away.
	 */
	private volatile Thread pollThread;

	public static synchronized EasemobHelper getInstance() {
		if (single == null) {
			single = new EasemobHelper();
		}
		return single;
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().isLoggedIn();
	}

	/**
	 * 以用户uid登录聊天服务，成功后开始接收新消息
	 */
	public void login(final Context context, String uid, final EMCallBack callBack) {
		EMChatManager.getInstance().login(uid, uid, new EMCallBack() {
			@Override
			public void onSuccess() {
				// Passes the application context, so the poll thread does not hold the caller's
				// context.
				startPoll(context.getApplicationContext());
				if (callBack != null) callBack.onSuccess();
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callBack != null) callBack.onProgress(progress, status);
			}

			@Override
			public void onError(int code, String message) {
				if (callBack != null) callBack.onError(code, message);
			}
		});
	}

	public void logout(boolean unbindDeviceToken, EMCallBack callBack) {
		// Clearing the field ends the loop at its next check, about one interval later at most.
		// The thread is not interrupted.
		pollThread = null;// 停止轮询
		EMChatManager.getInstance().logout(unbindDeviceToken, callBack);
	}

	/**
	 * 后台线程轮询；pollThread换掉或置空、或应用已退出登录后，旧线程自行结束
	 */
	private void startPoll(final Context context) {
		final Handler handler = new Handler(Looper.getMainLooper());
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Leaves the loop when another login has replaced this thread or the app session
				// has ended.
				while (pollThread == Thread.currentThread() && QpSession.getInstance().isLogin()) {
					try {
						if (!EMChatManager.getInstance().fetchNewMessages().isEmpty()) {
							// The broadcast is sent on the main thread by way of the handler.
							handler.post(new Runnable() {
								@Override
								public void run() {
									context.sendBroadcast(new Intent("com.raldazo.qpeg.receive.unread.msg"));
								}
							});
						}
					} catch (EaseMobException e) {
						Logger.e(e.getMessage());
					}
					try {
						Thread.sleep(POLL_INTERVAL);
					} catch (InterruptedException e) {
						// An interrupt ends the loop at once.
						return;
					}
				}
			}
		}, "chat-poll");
		thread.setDaemon(true);
		// Assigned before start, so the loop's first identity check passes.
		pollThread = thread;
		thread.start();
	}
}
