/*
 * Lists chat conversations from the SDK, newest first. refresh reads every conversation, drops
 * those without a last message, sorts by that message's time and hands the list to
 * notifyDataSucceeded. It runs on load and on each resume, so unread counts update after leaving a
 * chat. Tapping a row opens ChatActivity with the conversation's user name as "uid".
 */
package com.raldazo.qpeg.fragment.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.raldazo.jnlibs.adapter.JnListAdapter;
import com.raldazo.jnlibs.fragment.JnListFragment;
import com.raldazo.qpeg.activity.chat.ChatActivity;
import com.raldazo.qpeg.db.DbChat;
import com.raldazo.qpeg.single.QpChat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 会话列表：每个会话一行，最新的在前
 */
public class ChatListFragment extends JnListFragment<EMConversation, ChatListFragment.ConversationAdapter> {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ChatActivity.class);
				// The row id is used as the index into the adapter's data.
				intent.putExtra("uid", adapter.getData().get((int) id).getUserName());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();// 从单聊返回时更新未读数
	}

	@Override
	protected void loadData() {
		refresh();
	}

	/**
	 * 重新读取会话，空会话不显示
	 */
	public void refresh() {
		// There is nothing to fill until the adapter has been created.
		if (adapter == null) {
			return;
		}
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Skips empty conversations, which also keeps the sort and getView from meeting a null
			// last message.
			if (conversation.getLastMessage() != null) {
				list.add(conversation);
			}
		}
		Collections.sort(list, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				// Sorts by time in descending order, because b is compared against a. For example,
				// a message at 2000 ms sorts before one at 1000 ms.
				return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
			}
		});
		notifyDataSucceeded(list);
	}

	@Override
	protected ConversationAdapter getAdapter() {
		return new ConversationAdapter(context);
	}

	public static class ConversationAdapter extends JnListAdapter<EMConversation> {

		public ConversationAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			EMConversation conversation = data.get(position);
			DbChat dbChat = QpChat.getInstance().getChat(conversation.getUserName());
			// Uses the locally stored nickname when there is one, and otherwise the SDK user name.
			String name = dbChat != null ? dbChat.nickname : conversation.getUserName();
			// An unread count of 3 shows as "name (3)"; a count of zero shows the bare name.
			int unread = conversation.getUnreadMsgCount();
			((TextView) convertView.findViewById(android.R.id.text1)).setText(unread > 0 ? name + " (" + unread + ")" : name);
			((TextView) convertView.findViewById(android.R.id.text2)).setText(conversation.getLastMessage().getText());
			return convertView;
		}
	}
}
