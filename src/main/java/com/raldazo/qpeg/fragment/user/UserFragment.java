/*
 * User centre screen: an expandable list whose header shows the signed-in user's avatar and
 * nickname, with list items loaded from one of two XML item sets depending on whether the user is
 * a buyer. onViewCreated registers a receiver for user-update, guest-login and login broadcasts,
 * each of which reruns loadData, and onDestroyView unregisters it. Header taps and most list items
 * first check QpSession.isLogin and, when not signed in, broadcast a to-login action instead of
 * opening their screen. Avatar changes come back through onActivityResult, are stored in the
 * session, rebroadcast as a user update and sent to the server.
 */
package com.raldazo.qpeg.fragment.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.raldazo.jnlibs.bean.JnItemBean;
import com.raldazo.jnlibs.bl.JnBl;
import com.raldazo.jnlibs.fragment.JnItemFragment;
import com.raldazo.jnlibs.handler.JnFIRHandler;
import com.raldazo.qpeg.R;
import com.raldazo.qpeg.activity.chat.ChatListActivity;
import com.raldazo.qpeg.activity.sys.TakePhotoActivity;
import com.raldazo.qpeg.activity.user.CollectListActivity;
import com.raldazo.qpeg.activity.user.ContactListActivity;
import com.raldazo.qpeg.activity.user.HisActivity;
import com.raldazo.qpeg.activity.user.PassModActivity;
import com.raldazo.qpeg.activity.user.UserModActivity;
import com.raldazo.qpeg.bl.QpRequest;
import com.raldazo.qpeg.bl.UserBl;
import com.raldazo.qpeg.constants.QpConstants;
import com.raldazo.qpeg.single.QpSession;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 用户中心
 */
public class UserFragment extends JnItemFragment.ExListItem {

    //头像
    private CircleImageView civLogo;

    //昵称
    private TextView tvName;

    //封装了消息接收的广播接收器，需要在页面销毁时注销
    protected UserReceiver userReceiver;

    /**
     * The arguments bundle stays empty; nothing in this class reads arguments.
     */
    public static UserFragment newInstance() {
        Bundle args = new Bundle();
        UserFragment fragment = new UserFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //去掉头部与列表之间的分隔线
        expandableListView.setHeaderDividersEnabled(false);

        //注册广播接收器用于接收消息
        userReceiver = new UserReceiver();
        IntentFilter intentFilter = new IntentFilter();
        //个人信息更改后的刷新消息
        intentFilter.addAction("com.raldazo.qpeg.user.update");
        //游客登录成功后的刷新消息
        intentFilter.addAction("com.raldazo.qpeg.guest.login");
        //登录成功后的刷新消息
        intentFilter.addAction("com.raldazo.qpeg.login");
        // A fresh receiver is created on each onViewCreated and registered here, so every
        // registration must be matched by the unregister call in onDestroyView.
        registerReceiver(userReceiver, intentFilter);


        // The list is filled once here; later refreshes come only from the three broadcasts
        // registered above.
        loadData();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated. The field is reassigned to a new receiver
        // the next time the view is created.
        unregisterReceiver(userReceiver);
    }


    /**
     * 页面返回处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK combined with request code GO_TAKE_LOGO is handled; every other result or
        // request code falls through with no action.
        switch (resultCode) {
            //修改头像后返回
            case Activity.RESULT_OK:
                switch (requestCode) {
                    //上传头像页面返回处理
                    case QpConstants.Code.GO_TAKE_LOGO:
                        String uri = data.getStringExtra("uri");
                        // The new avatar is saved locally and broadcast before the server call, so
                        // the header refreshes through UserReceiver without waiting for the
                        // upload. The null callback passed to modUserInfo means the upload's
                        // outcome is not reported.
                        QpSession.getInstance().saveLogo(uri);
                        //发送消息进行刷新
                        sendUserUpdateAction();

                        //修改头像到服务器
                        UserBl.modUserInfo(context, QpSession.getInstance().getUid(), QpConstants.EditTag.LOGO, uri, null);
                        break;
                }
                break;
        }
    }

    @Override
    protected View getHeaderView() {
        // headerView and inflater are inherited from the superclass; this method both assigns
        // headerView and returns it.
        headerView = inflater.inflate(R.layout.header_user, null);

        //用户头像
        civLogo = (CircleImageView) headerView.findViewById(R.id.civLogo);
        //设置圆环颜色
        civLogo.setBorderColor(getResources().getColor(R.color.c_action_bar));
        //设置圆环的宽度
        civLogo.setBorderWidth(2);
        // The login check runs on each tap rather than once at setup, so a user who signs in later
        // reaches the photo screen without the header being rebuilt.
        civLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果未登录则跳转到登录页面
                if (!QpSession.getInstance().isLogin()) {
                    sendToLoginAction();
                } else {
                    Intent intent = new Intent(context, TakePhotoActivity.class);
                    intent.putExtra("title", getString(R.string.label_change_logo));
                    // GO_TAKE_LOGO links this request to the branch in onActivityResult that reads
                    // the returned uri extra.
                    startActivityForResult(intent, QpConstants.Code.GO_TAKE_LOGO);
                }
            }
        });

        //用户昵称
        tvName = (TextView) headerView.findViewById(R.id.tvName);
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果未登录则跳转到登录页面
                if (!QpSession.getInstance().isLogin()) {
                    sendToLoginAction();
                } else {
                    Intent intent = new Intent(context, UserModActivity.class);
                    startActivity(intent);
                }
            }
        });

        return headerView;
    }

    @Override
    protected void onListItemClick(JnItemBean.ExListItem item) {
        String tag = item.getTag();
        // Tags are matched as exact strings. An item whose tag matches no case does nothing, and a
        // null tag makes the String switch throw NullPointerException.
        switch (tag) {
            //消息列表
            case "msg":
                if (!QpSession.getInstance().isLogin()) {
                    sendToLoginAction();
                } else {
                    Intent intent = new Intent(context, ChatListActivity.class);
                    startActivity(intent);
                }
                break;
            //浏览历史
            case "his":
                if (!QpSession.getInstance().isLogin()) {
                    sendToLoginAction();
                } else {
                    Intent intent = new Intent(context, HisActivity.class);
                    startActivity(intent);
                }
                break;
            //收藏
            case "collect":

                if (!QpSession.getInstance().isLogin()) {
                    sendToLoginAction();
                } else {
                    Intent intent = new Intent(context, CollectListActivity.class);
                    startActivity(intent);
                }

                break;
            //我的客户
            case "contact":
                if (!QpSession.getInstance().isLogin()) {
                    sendToLoginAction();
                } else {
                    Intent intent = new Intent(context, ContactListActivity.class);
                    startActivity(intent);
                }
                break;
            //修改密码
            case "modpwd":
                if (!QpSession.getInstance().isLogin()) {
                    sendToLoginAction();
                } else {
                    Intent intent = new Intent(context, PassModActivity.class);
                    startActivity(intent);
                }
                break;
            //检查更新
            case "update":
                String appId = "YOUR_FIR_APP_ID";
                String appToken = "YOUR_FIR_API_TOKEN";
                // The loading indicator shown in onCheckStart is hidden in onCheckComplete, and
                // both boolean callbacks return true. A missing update or a failed check reaches
                // the user only as a toast.
                JnFIRHandler.forceUpdate(context, appId, appToken, new JnFIRHandler.JnFIRForceUpdateListener() {
                    @Override
                    public boolean onCheckStart() {
                        showLoading("检测中，请稍候");
                        return true;
                    }

                    @Override
                    public boolean onCheckComplete(JnBl.FirAppInfo appInfo) {
                        hideLoading();
                        return true;
                    }

                    @Override
                    public void onNoUpdatedOrFailure(String desc) {
                        showToast(desc);
                    }
                });
                break;
            //退出登录
            case "logout":
                //确定提示框
                AlertView alertView = new AlertView("提示", "是否要立即退出当前账号？", "不退出", new String[]{"退出"}, null, context, AlertView.Style.Alert, new OnItemClickListener() {

                    @Override
                    public void onItemClick(Object o, int position) {
                        // Position 0 is the first and only entry of the button array passed to
                        // AlertView above.
                        if (position == 0) {
                            showToast("账号已退出");
                            Intent intent = new Intent();
                            intent.setAction("com.raldazo.qpeg.logout");
                            // The logout broadcast goes out before finish(); this class does not
                            // clear QpSession itself, so clearing the session is left to whoever
                            // handles this action.
                            sendBroadcast(intent);
                            finish();
                        }
                    }
                });
                alertView.show();
                break;
        }
    }

    @Override
    protected void loadData() {
        // Any exception from session access or adapter setup is shown as a toast instead of
        // propagating to the caller.
        try {
            if (QpSession.getInstance().isLogin()) {
                //填充个人信息
                tvName.setText(QpSession.getInstance().getNickname());
                QpRequest.displayImageWithCDN(context, civLogo, QpSession.getInstance().getLogo());

                //根据类别展示买卖用户的列表项
                if (QpSession.getInstance().getUkind() == QpConstants.UserKind.BUYER) {
                    // Only an exact BUYER kind gets the buyer item set; any other ukind value
                    // falls to the seller set below.
                    adapter.setData(JnItemBean.ExListItem.class, R.xml.data_user_buyer);
                } else {
                    adapter.setData(JnItemBean.ExListItem.class, R.xml.data_user_seller);
                }
            } else {
                // When nobody is signed in the screen calls finish(), yet still runs the adapter
                // steps below with whatever data the adapter already held.
                finish();
            }

            //显示分组标题
            adapter.setGroupTitleVisible(View.VISIBLE);

            //刷新列表
            adapter.notifyDataSetChanged();

            //展开所有节点
            expandAll();
        } catch (Exception e) {
            showToast(e.getMessage());
        }
    }

    /**
     * 发送信息，通知转入登录页面
     */
    protected void sendToLoginAction() {
        Intent intent = new Intent();
        intent.setAction("com.raldazo.qpeg.to.login");
        // Opening the login screen is left to whichever receiver handles this action; this class
        // only sends it.
        sendBroadcast(intent);
    }

    /**
     * 发送用户信息发生变化的信息
     */
    protected void sendUserUpdateAction() {
        Intent intent = new Intent();
        intent.setAction("com.raldazo.qpeg.user.update");
        // This fragment's own UserReceiver also listens for this action, so sending it also
        // reloads this screen.
        sendBroadcast(intent);
    }

    /**
     * 个人中心页面的广播接收器
     */
    protected class UserReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                //更新用户信息
                case "com.raldazo.qpeg.user.update":
                    //游客登录
                case "com.raldazo.qpeg.guest.login":
                    //用户登录
                case "com.raldazo.qpeg.login":
                    // All three actions fall through to the same reload, which re-reads QpSession,
                    // so the nickname, avatar and item set follow whatever the session holds now.
                    loadData();
                    break;
            }
        }
    }
}
