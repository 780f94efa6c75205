/*
 * Shows one shop's profile as a header, an expandable item list and a footer, and offers
 * favouriting, chat, history, remarks, dialing and blocking of the seller's messages.
 * onViewCreated calls loadData. Its callback fills the header views bound in getHeaderView, builds
 * the list from R.xml.data_shop_info with the shop's contact fields as subtitles, and then starts
 * getBlackListAction. Block and unblock work runs on plain threads that call EMContactManager and
 * report back through handler by the WHAT_ codes, so view text and shopBean's isblack flag change
 * only inside handleMessage. The four header actions and the More menu require QpSession to report
 * a login and otherwise open LoginActivity. All of them except history also wait for shopBean to
 * be set.
 */
package com.raldazo.qpeg.fragment.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.raldazo.jnlibs.adapter.JnItemAdapter;
import com.raldazo.jnlibs.bean.JnItemBean;
import com.raldazo.jnlibs.fragment.JnItemFragment;
import com.raldazo.jnlibs.single.JnRequest;
import com.raldazo.jnlibs.utils.JnTextUtils;
import com.raldazo.jnlibs.view.JnStrokeTextView;
import com.raldazo.qpeg.R;
import com.raldazo.qpeg.activity.chat.ChatActivity;
import com.raldazo.qpeg.activity.shop.RemarkActivity;
import com.raldazo.qpeg.activity.shop.ShopDetailActivity;
import com.raldazo.qpeg.activity.user.HisActivity;
import com.raldazo.qpeg.activity.user.LoginActivity;
import com.raldazo.qpeg.bean.BaseBean;
import com.raldazo.qpeg.bean.ShopBean;
import com.raldazo.qpeg.bl.QpRequest;
import com.raldazo.qpeg.bl.ShopBl;
import com.raldazo.qpeg.bl.UserBl;
import com.raldazo.qpeg.constants.QpConstants;
import com.raldazo.qpeg.single.QpChat;
import com.raldazo.qpeg.single.QpSession;

import java.util.ArrayList;
import java.util.List;

/**
 * shopBean is the one model every part shares: clicks read it, collect and the handler flip its
 * flags, and onActivityResult replaces it.
 */
public class ShopInfoFragment extends JnItemFragment.ExListItem {
    /**
     * Message codes for handler. The toast code carries its text in the data bundle under "info",
     * and it also hides the loading indicator so a failed worker call does not leave it showing.
     */
    protected static final int WHAT_SHOW_TOAST = 1;
    protected static final int WHAT_GET_BLACK_LIST = 10;
    protected static final int WHAT_HIDE = 20;
    protected static final int WHAT_CANCEL_HIDE = 21;

    /**
     * Built without a Looper argument, so it binds to the looper of the thread that constructs the
     * fragment. Worker threads send their results here instead of touching views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_SHOW_TOAST:
                    hideLoading();
                    showToast(msg.getData().getString("info"));
                    break;
                case WHAT_GET_BLACK_LIST:
                    // The field is set only by getBlackListAction's worker. If the server hands
                    // back null, it is treated as an empty list so contains works and the name is
                    // shown without the suffix.
                    if (blackList == null) {
                        blackList = new ArrayList<String>();
                    }
                    // Membership is checked by the shop owner's uid. The isblack flag and the "
                    // (屏蔽)" name suffix are always set together here and in WHAT_HIDE and
                    // WHAT_CANCEL_HIDE, so the name text matches the flag that the More menu
                    // reads.
                    if (blackList.contains(shopBean.getUid())) {
                        shopBean.setIsblack(1);
                        stvName.setText(shopBean.getName() + " (屏蔽)");
                    } else {
                        shopBean.setIsblack(0);
                        stvName.setText(shopBean.getName());
                    }
                    break;
                // blackList itself is not updated on hide or unhide; only isblack drives the menu
                // labels afterwards.
                case WHAT_HIDE:
                    shopBean.setIsblack(1);
                    stvName.setText(shopBean.getName() + " (屏蔽)");
                    hideLoading();
                    break;
                case WHAT_CANCEL_HIDE:
                    shopBean.setIsblack(0);
                    stvName.setText(shopBean.getName());
                    hideLoading();
                    break;
            }
        }
    };

    protected ImageView ivCover;
    protected ImageView ivLogo;
    protected JnStrokeTextView stvName;
    protected LinearLayout llStar;
    protected ImageView ivStar;
    protected TextView tvStar;

    /**
     * Read from the arguments in onCreate and stays null if there are none. It is sent with dial
     * broadcasts, history and favourite requests, while voice calls use shopBean's own sid.
     */
    protected String sid;
    protected ShopBean shopBean;
    /**
     * Usernames fetched from the chat server. This is written on a worker thread and read by
     * handler after WHAT_GET_BLACK_LIST arrives.
     */
    protected List<String> blackList;

    /**
     * The sid goes into the arguments bundle rather than a field, so onCreate can read it back
     * after the system recreates the fragment.
     */
    public static ShopInfoFragment newInstance(String sid) {
        Bundle args = new Bundle();
        args.putString("sid", sid);
        ShopInfoFragment fragment = new ShopInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            sid = getArguments().getString("sid");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading indicator is hidden in loadData's success path, after the list is filled.
        showLoading();
        loadData();
    }

    @Override
    protected boolean isRefreshCapacity() {
        return true;
    }

    @Override
    protected View getHeaderView() {
        // The header is inflated without a parent, and its views are kept in fields. loadData's
        // callback writes to those fields, so getHeaderView must have run before that callback
        // arrives.
        View headerView = inflater.inflate(R.layout.header_shop, null);

        ivCover = (ImageView) headerView.findViewById(R.id.ivCover);
        ivLogo = (ImageView) headerView.findViewById(R.id.ivLogo);
        stvName = (JnStrokeTextView) headerView.findViewById(R.id.stvName);
        llStar = (LinearLayout) headerView.findViewById(R.id.llStar);
        ivStar = (ImageView) headerView.findViewById(R.id.ivStar);
        tvStar = (TextView) headerView.findViewById(R.id.tvStar);

        llStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starAction();
            }
        });
        headerView.findViewById(R.id.llChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatAction();
            }
        });
        headerView.findViewById(R.id.llHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hisAction();
            }
        });
        headerView.findViewById(R.id.llRemark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remarkAction();
            }
        });

        return headerView;
    }

    @Override
    protected View getFooterView() {
        View footerView = inflater.inflate(R.layout.footer_shop, null);
        footerView.findViewById(R.id.bDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until the shop has loaded. The shop's prod value is passed to
                // ShopDetailActivity as "uri".
                if (shopBean == null) return;
                Intent intent = new Intent(context, ShopDetailActivity.class);
                intent.putExtra("uri", shopBean.getProd());
                startActivity(intent);
            }
        });

        return footerView;
    }

    @Override
    protected void onListItemClick(JnItemBean.ExListItem item) {
        // Tags come from the items in data_shop_info. "addr" and "intro" get subtitles in loadData
        // but have no case here, so tapping them does nothing.
        String tag = item.getTag();
        if (shopBean != null) {
            switch (tag) {
                case "tel":
                    // The three dial cases send the same broadcast and differ only in which number
                    // they read. An empty number sends nothing.
                    if (!JnTextUtils.isEmpty(shopBean.getTel())) {
                        Intent intent = new Intent("com.raldazo.qpeg.dial");
                        intent.putExtra("sid", sid);
                        intent.putExtra("sname", shopBean.getName());
                        intent.putExtra("number", shopBean.getTel());
                        sendBroadcast(intent);
                    }
                    break;
                case "phone":
                    if (!JnTextUtils.isEmpty(shopBean.getPhone())) {
                        Intent intent = new Intent("com.raldazo.qpeg.dial");
                        intent.putExtra("sid", sid);
                        intent.putExtra("sname", shopBean.getName());
                        intent.putExtra("number", shopBean.getPhone());
                        sendBroadcast(intent);
                    }
                    break;
                case "number":
                    if (!JnTextUtils.isEmpty(shopBean.getNumber())) {
                        Intent intent = new Intent("com.raldazo.qpeg.dial");
                        intent.putExtra("sid", sid);
                        intent.putExtra("sname", shopBean.getName());
                        intent.putExtra("number", shopBean.getNumber());
                        sendBroadcast(intent);
                    }
                    break;
                case "detail":
                    Intent intent = new Intent(context, ShopDetailActivity.class);
                    intent.putExtra("uri", shopBean.getProd());
                    startActivity(intent);
                    break;
                case "voice_call":
                    if (!JnTextUtils.isEmpty(shopBean.getUid())) {
                        Intent voiceCallIntent = new Intent("com.raldazo.qpeg.voice.call");
                        voiceCallIntent.putExtra("uid", shopBean.getUid());
                        voiceCallIntent.putExtra("sid", shopBean.getSid());
                        voiceCallIntent.putExtra("sname", shopBean.getName());
                        // The fallback applies only when phone is exactly "". For example, phone
                        // "" with a tel set sends the tel, but a null phone fails the equals check
                        // and is sent as null.
                        voiceCallIntent.putExtra("phone", "".equals(shopBean.getPhone()) ? shopBean.getTel() : shopBean.getPhone());
                        sendBroadcast(voiceCallIntent);
                    }
                    break;
            }
        }
    }

    @Override
    protected void loadData() {
        ShopBl.getShopInfo(context, sid, new JnRequest.BaseCallBack<ShopBean>() {
            @Override
            public void onSuccess(ShopBean bean) {
                shopBean = bean;

                // Registers the shop owner's uid, logo and name with QpChat as a seller before any
                // views are filled.
                QpChat.getInstance().saveChat(shopBean.getUid(), shopBean.getLogo(), shopBean.getName(), QpConstants.UserKind.SELLER);

                // cover and logo
                QpRequest.displayImageWithCDN(context, ivCover, shopBean.getCover());
                QpRequest.displayImageWithCDN(context, ivLogo, shopBean.getLogo());
                stvName.setText(shopBean.getName());

                // star
                if (shopBean.getIsfavor() == 1) {     // is starred
                    tvStar.setText("已收藏");
                    ivStar.setImageResource(R.mipmap.a_starred);
                    shopBean.setIsfavor(1);
                } else {                              // is not starred
                    tvStar.setText("收藏");
                    ivStar.setImageResource(R.mipmap.a_star);
                    shopBean.setIsfavor(0);
                }

                // list
                try {
                    adapter.setData(JnItemBean.ExListItem.class, R.xml.data_shop_info);
                    adapter.setSubTitle("tel", shopBean.getTel());
                    adapter.setSubTitle("phone", shopBean.getPhone());
                    adapter.setSubTitle("number", shopBean.getNumber());
                    adapter.setSubTitle("addr", shopBean.getAddr());
                    adapter.setSubTitle("intro", shopBean.getIntro());
                    // Groups are expanded before the data-change notice, so the first redraw shows
                    // every item open.
                    expandAll();
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    showToast(e.getMessage());
                }

                loadDataCompleted();
                hideLoading();

                // blacklist
                getBlackListAction();
            }

            @Override
            public void onFailure(String desc) {
                // Only a toast is shown here; no loading call is made on this path.
                showToast(desc);
            }
        });
    }

    /**
     * Nothing happens for a logged-in user until shopBean has loaded.
     */
    void starAction() {
        if (!QpSession.getInstance().isLogin()) {
            guestLoginAlert();
        } else {
            if (shopBean != null && shopBean.getIsfavor() == 1) {
                cancelCollect();
            } else if (shopBean != null) {
                collect();
            }
        }
    }

    /**
     * startIM does its own null check on shopBean, so a logged-in tap before load does nothing.
     */
    void chatAction() {
        if (!QpSession.getInstance().isLogin()) {
            guestLoginAlert();
        } else {
            startIM();
        }
    }

    /**
     * Uses only sid, so this opens HisActivity even before shopBean has loaded.
     */
    void hisAction() {
        if (!QpSession.getInstance().isLogin()) {
            guestLoginAlert();
        } else {
            Intent intent = new Intent(context, HisActivity.class);
            intent.putExtra("sid", sid);
            startActivity(intent);
        }
    }

    /**
     * The whole bean is sent as a Serializable extra, so RemarkActivity can return an edited copy.
     */
    void remarkAction() {
        if (!QpSession.getInstance().isLogin()) {
            guestLoginAlert();
        } else if (shopBean != null) {
            Intent intent = new Intent(context, RemarkActivity.class);
            intent.putExtra("bean", shopBean);
            // Request code REMARK is matched in onActivityResult to take back the edited bean.
            startActivityForResult(intent, QpConstants.Code.REMARK);
        }
    }

    void getBlackListAction() {
        if (QpSession.getInstance().isLogin()) {
            // The server call runs on a separate thread and its result is handed to handler. No
            // thread is started for a guest, so blackList stays null and the name has no suffix.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        blackList = EMContactManager.getInstance().getBlackListUsernamesFromServer();
                        handler.sendEmptyMessage(WHAT_GET_BLACK_LIST);
                    } catch (EaseMobException e) {
                        Message message = new Message();
                        message.what = WHAT_SHOW_TOAST;
                        Bundle b = new Bundle();
                        b.putString("info", e.getMessage());
                        message.setData(b);
                        handler.sendMessage(message);
                    }
                }
            }).start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the REMARK request replaces shopBean. The header and list are
        // not redrawn here, so they keep their earlier values until the next loadData.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == QpConstants.Code.REMARK) {
                shopBean = (ShopBean) data.getSerializableExtra("bean");
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_shop_info, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_more:
                if (!QpSession.getInstance().isLogin()) {
                    guestLoginAlert();
                } else if (shopBean != null) {
                    // The labels are picked from the flags when the sheet opens. The click handler
                    // reads the flags again, so the chosen action matches the state at the moment
                    // of the tap.
                    String[] items = new String[]{"", ""};
                    if (shopBean.getIsfavor() == 1) {
                        items[0] = "取消收藏";
                    } else {
                        items[0] = "收藏";
                    }
                    if (shopBean.getIsblack() == 1) {
                        items[1] = "取消屏蔽卖家消息";
                    } else {
                        items[1] = "屏蔽卖家消息";
                    }
                    AlertView.showActionSheet(context, "更多操作", items, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position == 0) {
                                if (shopBean.getIsfavor() == 1) {
                                    cancelCollect();
                                } else {
                                    collect();
                                }
                            }
                            if (position == 1) {
                                if (shopBean.getIsblack() == 1) {
                                    cancelHide();
                                } else {
                                    hide();
                                }
                            }
                        }
                    });
                }
                break;
        }
        // Returns super's result whether or not action_more was handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens LoginActivity directly; no dialog is shown first.
     */
    private void guestLoginAlert() {
        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * The star and flag flip at once, before the server answers, and flip back if it fails. On
     * success a broadcast lets other screens refresh their favourites.
     */
    private void collect() {
        tvStar.setText("已收藏");
        ivStar.setImageResource(R.mipmap.a_starred);
        shopBean.setIsfavor(1);
        UserBl.collect(context, sid, new JnRequest.BaseCallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                sendBroadcast(new Intent("com.raldazo.qpeg.star.shop"));
            }

            @Override
            public void onFailure(String desc) {
                tvStar.setText("收藏");
                ivStar.setImageResource(R.mipmap.a_star);
                shopBean.setIsfavor(0);
                showToast(desc);
            }
        });
    }

    /**
     * Mirrors collect: the icon and flag switch to unstarred at once, are restored if the request
     * fails, and the same star broadcast is sent on success.
     */
    private void cancelCollect() {
        tvStar.setText("收藏");
        ivStar.setImageResource(R.mipmap.a_star);
        shopBean.setIsfavor(0);
        UserBl.cancelCollect(context, sid, new JnRequest.BaseCallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                sendBroadcast(new Intent("com.raldazo.qpeg.star.shop"));
            }

            @Override
            public void onFailure(String desc) {
                tvStar.setText("已收藏");
                ivStar.setImageResource(R.mipmap.a_starred);
                shopBean.setIsfavor(1);
                showToast(desc);
            }
        });
    }

    /**
     * The loading label shows until handler gets WHAT_HIDE, which sets isblack to 1 and adds the
     * name suffix, or gets WHAT_SHOW_TOAST with the error. shopBean is read on the worker thread,
     * and the menu only reaches this method once shopBean is set.
     */
    private void hide() {
        showLoading("屏蔽中");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMContactManager.getInstance().addUserToBlackList(shopBean.getUid(), true);
                    handler.sendEmptyMessage(WHAT_HIDE);
                } catch (EaseMobException e) {
                    Message message = new Message();
                    message.what = WHAT_SHOW_TOAST;
                    Bundle b = new Bundle();
                    b.putString("info", e.getMessage());
                    message.setData(b);
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Same flow as hide, but it removes the uid from the blacklist and ends with WHAT_CANCEL_HIDE,
     * which clears the flag and the suffix.
     */
    private void cancelHide() {
        showLoading("取消屏蔽中");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMContactManager.getInstance().deleteUserFromBlackList(shopBean.getUid());
                    handler.sendEmptyMessage(WHAT_CANCEL_HIDE);
                } catch (EaseMobException e) {
                    Message message = new Message();
                    message.what = WHAT_SHOW_TOAST;
                    Bundle b = new Bundle();
                    b.putString("info", e.getMessage());
                    message.setData(b);
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * The chat screen opens before addContact is sent. A failed request only shows a toast,
     * because the chat is already open, and success is ignored.
     */
    private void startIM() {
        if (shopBean != null) {
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("uid", shopBean.getUid());
            startActivity(intent);
            UserBl.addContact(context, shopBean, new JnRequest.BaseCallBack<BaseBean>() {
                @Override
                public void onSuccess(BaseBean baseBean) {

                }

                @Override
                public void onFailure(String desc) {
                    showToast(desc);
                }
            });
        }
    }

}
