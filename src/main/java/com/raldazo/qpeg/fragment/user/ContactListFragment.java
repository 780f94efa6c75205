/*
 * Shows the user's contacts in an expandable, grouped list. A contact's row opens a chat, and a
 * long press blocks or unblocks that contact's messages. loadData fetches the contacts for the
 * session uid and, on success, starts getBlackListAction to fetch the blocked uids from the chat
 * server. getBlackListAction, hide and cancelHide each run the chat call on a new thread and
 * report through handler, which updates blackList and the adapter. The blackList field is shared
 * between those threads and the handler.
 */
package com.raldazo.qpeg.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.raldazo.jnlibs.fragment.JnExListFragment;
import com.raldazo.jnlibs.single.JnRequest;
import com.raldazo.qpeg.activity.chat.ChatActivity;
import com.raldazo.qpeg.adapter.ContactExListAdapter;
import com.raldazo.qpeg.bean.ContactBean;
import com.raldazo.qpeg.bean.ContactWrap;
import com.raldazo.qpeg.bl.UserBl;
import com.raldazo.qpeg.single.QpSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表
 */
public class ContactListFragment extends JnExListFragment<ContactBean, ContactExListAdapter> {

    public static ContactListFragment newInstance() {
        return new ContactListFragment();
    }

    @Override
    protected ContactExListAdapter getAdapter() {
        // The adapter receives the expandable list view along with the context.
        return new ContactExListAdapter(context, expandableListView);
    }

    @Override
    protected boolean isAssortShown() {
        return true;
    }

    @Override
    protected void loadData() {
        UserBl.getContactList(context, QpSession.getInstance().getUid(), new JnRequest.BaseCallBack<ContactWrap>() {
            @Override
            public void onSuccess(ContactWrap contactWrap) {
                // Contacts are shown first and the block list is fetched afterwards, so block
                // markers appear only when WHAT_GET_BLACK_LIST reaches the handler.
                notifyDataSucceeded(contactWrap.getList());
                getBlackListAction();
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
                notifyDataFailed();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCanCollapsing(false);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // A child's group and child positions index the adapter's nested data. The chosen
                // contact's uid is passed to ChatActivity under "uid".
                ContactBean contactBean = adapter.getData().get(groupPosition).get(childPosition);

                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("uid", contactBean.getUid());
                startActivity(intent);
                return false;
            }
        });

        expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The long-press id is a packed position. Only child rows get the menu, but group
                // rows still return true, so their long press is consumed too.
                int itemType = ExpandableListView.getPackedPositionType(id);
                if(itemType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    int childPosition = ExpandableListView.getPackedPositionChild(id);
                    int groupPosition = ExpandableListView.getPackedPositionGroup(id);
                    //获取item的内容来进行操作
                    final ContactBean contactBean = adapter.getData().get(groupPosition).get(childPosition);

                    String[] names;
                    // The one menu entry offers unblock if the uid is in blackList and block
                    // otherwise. A null list counts as not blocked.
                    if(blackList!=null && blackList.contains(contactBean.getUid())){
                        names = new String[]{"取消屏蔽该用户消息"};
                    }else{
                        names = new String[]{"屏蔽该用户消息"};
                    }
                    AlertView.showActionSheet(context, "选择操作", names, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            switch (position) {
                                case 0:
                                    // Membership is checked again when the entry is tapped, so the
                                    // action follows blackList as it stands at that moment.
                                    if (blackList != null && blackList.contains(contactBean.getUid())) {
                                        cancelHide(contactBean.getUid());
                                    } else {
                                        hide(contactBean.getUid());
                                    }
                                    break;
                            }
                        }
                    });
                }

                return true;
            }
        });


        showLoading();
        loadData();
    }

    /**
     * 获取黑名单
     */
    protected List<String> blackList;

    /**
     * Message codes sent by the worker threads to handler. Results that carry a uid put it in the
     * "uid" extra, and errors put the message in "info".
     */
    protected static final int WHAT_SHOW_TOAST = 1;
    protected static final int WHAT_GET_BLACK_LIST = 10;
    protected static final int WHAT_HIDE = 20;
    protected static final int WHAT_CANCEL_HIDE = 21;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. Adapter
     * updates and dialogs therefore run on that thread, not on the worker threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Creates an empty list if none exists yet, so the add and remove below work even when
            // the server fetch failed or has not run.
            if (blackList == null) {
                blackList = new ArrayList<>();
            }
            switch (msg.what) {
                case WHAT_SHOW_TOAST:
                    hideLoading();
                    showToast(msg.getData().getString("info"));
                    break;
                case WHAT_GET_BLACK_LIST:
                    adapter.setBlackList(blackList);
                    adapter.notifyDataSetChanged();
                    break;
                case WHAT_HIDE:
                    // Adds the uid without a duplicate check. The menu offers blocking only for
                    // uids not already in the list.
                    blackList.add(msg.getData().getString("uid"));
                    adapter.setBlackList(blackList);
                    adapter.notifyDataSetChanged();
                    hideLoading();
                    break;
                case WHAT_CANCEL_HIDE:
                    // Removes the first entry equal to the uid string; if the uid is absent,
                    // nothing changes.
                    blackList.remove(msg.getData().getString("uid"));
                    adapter.setBlackList(blackList);
                    adapter.notifyDataSetChanged();
                    hideLoading();
                    break;
            }
        }
    };

    void getBlackListAction() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The server list replaces the field on the worker thread before the message
                    // is posted. The handler then only pushes it into the adapter.
                    blackList = EMContactManager.getInstance().getBlackListUsernamesFromServer();
                    handler.sendEmptyMessage(WHAT_GET_BLACK_LIST);
                } catch (EaseMobException e) {
                    // A failed fetch leaves blackList as it was and shows the exception message as
                    // a toast.
                    Message message = new Message();
                    message.what = WHAT_SHOW_TOAST;
                    Bundle bundle = new Bundle();
                    bundle.putString("info", e.getMessage());
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * 屏蔽
     */
    private void hide(final String uid) {
        showLoading("屏蔽中");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMContactManager.getInstance().addUserToBlackList(uid, true);
                    Message message = new Message();
                    message.what = WHAT_HIDE;
                    Bundle bundle = new Bundle();
                    // The uid is sent to the handler only after the server call returns without an
                    // exception, so the local list changes only on success.
                    bundle.putString("uid", uid);
                    message.setData(bundle);
                    handler.sendMessage(message);
                } catch (EaseMobException e) {
                    Message message = new Message();
                    message.what = WHAT_SHOW_TOAST;
                    Bundle bundle = new Bundle();
                    bundle.putString("info", e.getMessage());
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        }).start();

    }

    /**
     * 取消屏蔽
     */
    private void cancelHide(final String uid) {
        showLoading("取消屏蔽中");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same pattern as hide: the local list loses the uid only after the server
                    // removal succeeds. Otherwise the error message is shown.
                    EMContactManager.getInstance().deleteUserFromBlackList(uid);
                    Message message = new Message();
                    message.what = WHAT_CANCEL_HIDE;
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", uid);
                    message.setData(bundle);
                    handler.sendMessage(message);
                } catch (EaseMobException e) {
                    Message message = new Message();
                    message.what = WHAT_SHOW_TOAST;
                    Bundle bundle = new Bundle();
                    bundle.putString("info", e.getMessage());
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        }).start();

    }

}
