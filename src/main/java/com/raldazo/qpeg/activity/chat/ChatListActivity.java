/*
 * Shows the conversation list when both the app session and the Easemob chat login are present;
 * otherwise it broadcasts a login or logout action and finishes. In the logged-in case it also
 * registers a receiver for the unread-message action, whose callback refreshes the list fragment,
 * and onDestroy unregisters it.
 */
package com.raldazo.qpeg.activity.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.raldazo.jnlibs.activity.JnPushedActivity;
import com.raldazo.qpeg.R;
import com.raldazo.qpeg.application.EasemobHelper;
import com.raldazo.qpeg.fragment.chat.ChatListFragment;
import com.raldazo.qpeg.single.QpSession;

/**
 * 聊天列表窗口
 */
public class ChatListActivity extends JnPushedActivity {

	protected ChatListFragment listFragment;
	/**
	 * Stays null on both finish paths, since it is created only in the logged-in branch.
	 */
	protected ChatListReceiver chatListReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jn_frame_layout);

		if (!QpSession.getInstance().isLogin()) {// 未登录
			Intent intent = new Intent();
			intent.setAction("com.raldazo.qpeg.to.login");
			context.sendBroadcast(intent);
			finish();// 未登录广播到首页并销毁当前页
		} else {
			if (EasemobHelper.getInstance().isLoggedIn()) {// 已登录
				listFragment = new ChatListFragment();

				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.add(R.id.frameLayout, listFragment, "chatList");
				ft.commit();

				// 初始化广播
				chatListReceiver = new ChatListReceiver();
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("com.raldazo.qpeg.receive.unread.msg");
				registerReceiver(chatListReceiver, intentFilter);// 注册接收器
			} else {
				Intent intent = new Intent();
				intent.setAction("com.raldazo.qpeg.logout");
				context.sendBroadcast(intent);
				finish();// 未登录则广播首页，并销毁当前界面
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The null check matters because unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		if (chatListReceiver != null) {
			unregisterReceiver(chatListReceiver);// 销毁广播接收者
		}
	}

	/**
	 * 消息接收广播
	 */
	private class ChatListReceiver extends BroadcastReceiver {
		/**
		 * Any intent matching the filter triggers a full list refresh; its extras are not read.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (listFragment != null) {// 刷新会话消息
				listFragment.refresh();
			}
		}
	}
}
