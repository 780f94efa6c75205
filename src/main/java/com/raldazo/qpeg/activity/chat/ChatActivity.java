/*
 * Opens a one-to-one chat once both the app session and the Easemob chat login are present. It
 * reads the peer's uid from the intent, titles the screen from the cached chat record, and hosts a
 * ChatFragment given chatType 1 and that userId. A failed check either broadcasts a login or
 * logout action or shows a toast, and then finishes.
 */
package com.raldazo.qpeg.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.raldazo.jnlibs.activity.JnPushedActivity;
import com.raldazo.qpeg.R;
import com.raldazo.qpeg.application.EasemobHelper;
import com.raldazo.qpeg.db.DbChat;
import com.raldazo.qpeg.fragment.chat.ChatFragment;
import com.raldazo.qpeg.single.QpChat;
import com.raldazo.qpeg.single.QpSession;

/**
 * 单聊窗口
 */
public class ChatActivity extends JnPushedActivity {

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
			// The app session is present but the chat login is missing: this case sends the logout
			// action, not the to.login action used above.
			if (EasemobHelper.getInstance().isLoggedIn()) {// 已登录

				ChatFragment chatFragment = new ChatFragment();

				String userId = getIntent().getStringExtra("uid");// 获取对方uid
				if (userId == null || "".equals(userId)) {// 用户为空
					showToast("用户无效");
					finish();// 销毁当前页
				} else {

					DbChat dbChat = QpChat.getInstance().getChat(userId);
					// With no cached record, the screen keeps its default title.
					if (dbChat != null) {
						setTitle(dbChat.nickname);// 设置对方姓名
					}

					Bundle data = new Bundle();
					data.putInt("chatType", 1);// 聊天类型
					data.putString("userId", userId);// 用户ID
					chatFragment.setArguments(data);

					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.add(R.id.frameLayout, chatFragment, "chat");
					ft.commit();
				}
			} else {// 未登录
				Intent intent = new Intent();
				intent.setAction("com.raldazo.qpeg.logout");
				context.sendBroadcast(intent);
				finish();// 未登录则广播首页，并销毁当前界面
			}
		}
	}
}
