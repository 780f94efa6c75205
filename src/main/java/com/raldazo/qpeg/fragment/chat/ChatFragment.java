/*
 * One-to-one chat screen for the userId argument. The view shows the SDK conversation through an
 * ArrayAdapter and sends typed text on a worker thread. The outcome comes back through handler,
 * which clears the input and reloads on success or shows the error. While the view exists, a
 * receiver for the unread-message broadcast reloads the list, and each reload marks the
 * conversation read.
 */
package com.raldazo.qpeg.fragment.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.raldazo.jnlibs.fragment.JnFragment;
import com.raldazo.qpeg.R;
import com.raldazo.qpeg.db.DbChat;
import com.raldazo.qpeg.single.QpChat;

/**
 * 单聊：与userId的消息记录、输入框和发送按钮
 */
public class ChatFragment extends JnFragment {
	/**
	 * Message codes sent from the send callbacks to handler.
	 */
	protected static final int WHAT_SENT = 1;
	protected static final int WHAT_SEND_FAILED = 2;

	/**
	 * Bound to the looper of the thread that constructs the fragment. The SDK callbacks post here
	 * so that view changes run on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case WHAT_SENT:
					// The input is cleared only after a successful send, so a failed send keeps
					// the typed text.
					etMessage.setText("");
					refresh();
					break;
				case WHAT_SEND_FAILED:
					showToast((String) msg.obj);
					break;
			}
		}
	};

	protected String userId;
	protected ListView lvMessages;
	protected EditText etMessage;
	protected ArrayAdapter<EMMessage> adapter;
	protected ChatReceiver chatReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must carry userId. It is read once here and used for the conversation, the
		// row labels and the nickname lookup.
		userId = getArguments().getString("userId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_chat, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lvMessages = (ListView) view.findViewById(R.id.lvMessages);
		etMessage = (EditText) view.findViewById(R.id.etMessage);
		// Uses the two-line built-in rows: text1 holds the sender label and text2 the message
		// text.
		adapter = new ArrayAdapter<EMMessage>(context, android.R.layout.simple_list_item_2, android.R.id.text1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				EMMessage message = getItem(position);
				// 对方显示昵称，自己显示“我”
				((TextView) row.findViewById(android.R.id.text1)).setText(userId.equals(message.getFrom()) ? nickname() : "我");
				((TextView) row.findViewById(android.R.id.text2)).setText(message.getText());
				return row;
			}
		};
		lvMessages.setAdapter(adapter);
		view.findViewById(R.id.bSend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});

		chatReceiver = new ChatReceiver();
		// The receiver lives as long as the view and is removed in onDestroyView.
		registerReceiver(chatReceiver, new IntentFilter("com.raldazo.qpeg.receive.unread.msg"));
		refresh();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unregisterReceiver(chatReceiver);
	}

	/**
	 * 重新读取会话消息并标为已读
	 */
	public void refresh() {
		EMConversation conversation = EMChatManager.getInstance().getConversation(userId);
		// Marking messages read on each reload keeps this chat's unread count at zero while it is
		// open, including after a new-message broadcast.
		conversation.markAllMessagesAsRead();
		// Clears and then refills with every message, so the list mirrors the SDK conversation
		// after each call.
		adapter.clear();
		adapter.addAll(conversation.getAllMessages());
	}

	protected String nickname() {
		DbChat dbChat = QpChat.getInstance().getChat(userId);
		// Falls back to the raw userId when no local chat record exists.
		return dbChat != null ? dbChat.nickname : userId;
	}

	/**
	 * 在工作线程发送，结果交给handler
	 */
	protected void send() {
		// Trimmed, so a message of only spaces is rejected like an empty one.
		String text = etMessage.getText().toString().trim();
		if (text.length() == 0) {
			showToast("请输入消息");
			return;
		}
		// The message is built on the calling thread; only the SDK send call runs on the new
		// thread.
		final EMMessage message = EMMessage.createTxtSendMessage(text, userId);
		new Thread(new Runnable() {
			@Override
			public void run() {
				EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
					@Override
					public void onSuccess() {
						handler.sendEmptyMessage(WHAT_SENT);
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String desc) {
						handler.obtainMessage(WHAT_SEND_FAILED, desc).sendToTarget();
					}
				});
			}
		}).start();
	}

	/**
	 * 新消息广播
	 */
	private class ChatReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	}
}
