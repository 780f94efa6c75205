/*
 * Shows the screen for an outgoing call and turns call events into on-screen text, timing and
 * cleanup. onCreate builds the OutCallView, wires hang-up, mute, speaker and dial-pad actions,
 * fills in the callee name, and registers this activity with USDKCallMaster as its UI refresh
 * target. Events arrive through handleCallBussiness and are posted to BusinessHandler on the main
 * looper, where each code sets a status message and often schedules finish. Answer state is a
 * static synchronized flag that the handler sets. After answer, a Timer ticks each second and the
 * elapsed time is stored in static callTime, which ending events copy into the QoS report.
 */
package com.yx.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.gl.softphone.UGoManager;
import com.yx.common.SdkConfig;
import com.yx.common.core.AppEnvironment;
import com.yx.common.userinfo.CallerInfoLoader;
import com.yx.crm.CrmManager;
import com.yx.crm.USDKCrmAppCallback;
import com.yx.crm.USDKCrmAppCallbackData;
import com.yx.notification.CallNotificationManager;
import com.yx.receiver.USDKInComingCallReceiver;
import com.yx.ugo.USDKCallMaster;
import com.yx.ugo.USDKCallQoSReport;
import com.yx.util.ActivityWindowHelper;
import com.yx.util.Logger2;
import com.yx.widget.InCallUICallBack;
import com.yx.widget.OutCallView;
import com.yx.widget.dialplate.USDKDialPlateOnKeyListener;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.voiceengine.AudioDeviceManager;
import org.webrtc.voiceengine.LinphoneManager;

public class USDKOutCallActivity extends Activity implements USDKIUIRefresh {
    private static final String TAG = USDKCallMaster.TAG;
    /**
     * Static, so it is shared by every instance of this activity. Only the
     * EVENT_CALL_OUT_START_COUNT case sets it true, and onDestroy sets it back to false.
     */
    private static boolean isAnswer = false;//是否接听
    private Context mContext = null;
    private OutCallView view = null;//主UI
    private BroadcastReceiver phoneStateReceiver = null;//外线来电广播
    private BusinessHandler mBusinessHandler;//业务消息 Handler
    public CallerInfoLoader callerInfoLoader = new CallerInfoLoader();//被叫用户信息
    /**
     * Formatted elapsed time, such as "01:05". It is reset in onCreate, so it stays empty if the
     * call is never answered, and that empty value is what the ending events copy into the QoS
     * report.
     */
    private static String callTime = "";// 通话时长
    /**
     * Makes the CRM request happen only on the first onResume of each instance, not each time the
     * screen returns to the foreground.
     */
    private boolean hasNotifyCrm = false;//是否通知过CRM
    /**
     * Passed to setSpeakerImagePlugIn when a headset is unplugged.
     */
    private static int TAG_NORMAL = 1;

    /**
     * Extras from the starting intent. If they are missing, outCallPhone stays null and no
     * nickname is read.
     */
    private Bundle outCallBundle;
    private String outCallPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.info(TAG, "onCreate");
        callTime = "";
        mContext = USDKOutCallActivity.this;

        // Starts each call with the speaker off and the microphone unmuted.
        USDKCallMaster.getInstance().setSpearker(false);
        USDKCallMaster.getInstance().setMute(false);
        //创建界面
        view = new OutCallView(mContext);
        setContentView(view.getContentView());//加载控件等

        // Hang-up goes through doHandup, which informs USDKCallMaster and finishes after 1 s.
        // answer is empty because this screen only places calls.
        view.setCallBack(new InCallUICallBack() {
            @Override
            public void hangup() {
                doHandup(USDKCallMaster.ACTIVITY_ACTION_HANGUP);
            }

            @Override
            public void answer() {
            }

            @Override
            public void mute(boolean isMute) {
                USDKCallMaster.getInstance().setMute(isMute);
            }

            @Override
            public void speaker(boolean isSpeaker) {
                USDKCallMaster.getInstance().setSpearker(isSpeaker);
            }
        });

        // Dial-pad keys pressed during the call are sent as DTMF tones by
        // DialPlateOnKeyListenerImpl.
        view.setOnKeyListener(new DialPlateOnKeyListenerImpl());
        view.setRingMode();

        //接收:显示主叫或者被叫附件消息
        outCallBundle = getIntent().getBundleExtra("USDK_OUT_CALL_BUNDLE_KEY");
        if (outCallBundle != null) {
            outCallPhone = outCallBundle.getString("USDK_OUT_CALL_PHONE_NO_KEY");
        }

        // The handler must exist before setUIRefresh registers this activity. Otherwise
        // handleCallBussiness would drop events that arrive right after registration.
        mBusinessHandler = new BusinessHandler(mContext.getMainLooper(), USDKOutCallActivity.this);

        //接打电话状态刷新
        USDKCallMaster.getInstance().setUIRefresh(this);

        view.setNetErrorLayout(View.GONE);
        setCallMessage("正在接通...");

        // Needs both the view and outCallPhone, so it runs after both are set.
        nickNameBiz();

        //接打电话状态检测
        IntentFilter phoneStateFilter = new IntentFilter();
        phoneStateFilter.addAction("android.intent.action.PHONE_STATE"); // 来电广播
        phoneStateReceiver = new USDKInComingCallReceiver();
        // This receiver is unregistered in onDestroy.
        registerReceiver(phoneStateReceiver, phoneStateFilter);

        // Paired with stopProximitySensorForActivity in onDestroy.
        LinphoneManager.getInstance().startProximitySensorForActivity(USDKOutCallActivity.this);
    }

    /**
     * A non-empty nickname from the bundle is shown directly. Otherwise callerInfoLoader looks up
     * outCallPhone, which is null when there is no bundle, and fills the head and name views.
     */
    private void nickNameBiz() {
        //接收外呼显示呼叫的附件消息
        String nickName = null;
        if (outCallBundle != null) {
            nickName = outCallBundle.getString("USDK_ACT_OUT_CALL_KEY_CALLEDNICKNAME");
        }
        if (TextUtils.isEmpty(nickName)) {
            callerInfoLoader.loadUserInfo(this, 0, "", outCallPhone,
                    view.getHeadView(), view.getNameView());
        } else {
            view.getNameView().setText(nickName);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        Logger2.info(TAG, "onNewIntent");
        super.onNewIntent(intent);

        // Only the handler is replaced; the new intent's extras are not read. Runnables already
        // queued on the old handler still run, because it uses the same main looper.
        mBusinessHandler = new BusinessHandler(mContext.getMainLooper(), USDKOutCallActivity.this);
    }

    @Override
    protected void onStart() {
        Logger2.info(TAG, "onStart");
        super.onStart();
        ActivityWindowHelper.applyWindowFlags(USDKOutCallActivity.this, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger2.info(TAG, "onResume");

        //通知CRM主叫信息
        if (!hasNotifyCrm) {
            hasNotifyCrm = true;
            notifyCRMByCaller(USDKOutCallActivity.this);
        }

        // While the screen is visible, the status-bar call notifications are removed; onPause puts
        // one back.
        CallNotificationManager.getInstance().cancelNotification();// 删除状态栏提示
        CallNotificationManager.getInstance().cancelOngoingNotification();// 删除状态栏提示
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger2.info(TAG, "onPause");

        // Before answer, a calling notification is shown. After answer, an in-call notification is
        // shown that includes the elapsed time from the view.
        if (!isAnswer()) {
            CallNotificationManager.getInstance().showCallingNotification(mContext, view.getUserName(), null, this.getClass().getName());
        } else {
            CallNotificationManager.getInstance().showInCallNotification(mContext, view.getUserName(), null, view.getInCallTime(), this.getClass().getName());
        }
    }

    @Override
    protected void onDestroy() {

        try {
            Logger2.error(TAG, "onDestroy");

            LinphoneManager.getInstance().stopProximitySensorForActivity(USDKOutCallActivity.this);

            // The answer flag is static, so it is reset here so the next call starts unanswered.
            setAnswer(false);
            SdkConfig.appKey = null;

            CallNotificationManager.getInstance().cancelNotification();// 删除状态栏提示
            CallNotificationManager.getInstance().cancelOngoingNotification();// 删除状态栏提示

            if (phoneStateReceiver != null) {
                unregisterReceiver(phoneStateReceiver);
            }
            // Cleared before hanging up, so USDKCallMaster no longer holds this activity as its
            // refresh target.
            USDKCallMaster.getInstance().setUIRefresh(null);

            // 界面销毁时挂断
            doHandup(99);

        } catch (Exception e) {
            Logger2.error(TAG, "onDestroy异常 e=" + e.getLocalizedMessage());
        }

        super.onDestroy();
    }

    /**
     * 业务Handler
     */
    private static class BusinessHandler extends Handler {

        /**
         * A weak reference, so messages still queued cannot keep a destroyed activity alive.
         */
        private final WeakReference<USDKOutCallActivity> mActivity;

        public BusinessHandler(Looper looper, USDKOutCallActivity activity) {
            super(looper);
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            USDKOutCallActivity activity = mActivity.get();
            // The activity has been collected, so the event is dropped.
            if (activity == null) return;

            // Starts as null so the fall-through group below can tell whether an earlier case
            // already chose a message.
            String status = null;
            switch (msg.what) {

                case USDKCallMaster.EVENT_CALL_HANDLE_ERROR:
                case USDKCallMaster.EVENT_CALL_HANDLE_RTTP_TIMEOUT:
                case USDKCallMaster.EVENT_CALL_UPDATE_MEDIA_FAIL:
                case USDKCallMaster.EVENT_CALL_SERVER_ERROR:
                case USDKCallMaster.EVENT_CALL_HAVE_NOT_BALANCE:
                case USDKCallMaster.EVENT_CALL_REASON_NOT_FIND:
                    status = "对方不在线，请稍后再试";
                // The codes above fall through into this group with status already set. All codes
                // in the group then share the QoS write, the message and the 2 s finish; codes
                // starting here get "电话挂断".
                case USDKCallMaster.EVENT_CALL_REASON_CALLERFROZEN:
                case USDKCallMaster.EVENT_CALL_REASON_ACCOUNT_TIMEOUT:
                case USDKCallMaster.EVENT_CALL_REQUEST_TIMEOUT:
                case USDKCallMaster.EVENT_CALL_UNREACHABLE:
                case USDKCallMaster.EVENT_CALL_REASON_CONNECT_FAIL:
                case USDKCallMaster.EVENT_CALL_REASON_PROXYAUTH:
                case USDKCallMaster.EVENT_CALL_ACCOUNT_UNKNOWN:
                case USDKCallMaster.EVENT_CALL_ACCOUNT_BALANCE_UNKNOWM:
                case USDKCallMaster.EVENT_CALL_ACCOUNT_DISABLE_CALL:
                    // For example, EVENT_CALL_SERVER_ERROR arrives with the offline text already
                    // set and keeps it, while EVENT_CALL_UNREACHABLE arrives with null and shows
                    // "电话挂断".
                    status = (TextUtils.isEmpty(status)) ? "电话挂断" : status;
                    USDKCallQoSReport.getInstance().mUgocallinfo.setCall_time(callTime);
                    activity.setCallMessage(status);
                    // finishActivityDelay also stops the call timer, so callTime cannot change
                    // after it has been copied.
                    activity.finishActivityDelay(2000);
                    break;

                // Most of the following outcomes close the screen after 1 s.
                // EVENT_CALL_NETWORK_DISABLE and EVENT_CALL_REASON_ISRINGING only change the text
                // and leave the screen open.
                case USDKCallMaster.EVENT_CALL_OPPSITE_IS_BUSY:
                    activity.setCallMessage("对方正忙");
                    activity.finishActivityDelay(1000);
                    break;
                case USDKCallMaster.EVENT_CALL_NETWORK_DISABLE:
                    activity.setCallMessage("网络类型不支持");
                    break;
                case USDKCallMaster.EVENT_CALL_REASON_CALLEE_CANCEL:
                    activity.setCallMessage("主叫取消");
                    activity.finishActivityDelay(1000);
                    break;
                case USDKCallMaster.EVENT_CALL_IN_BLACKLIST:
                case USDKCallMaster.EVENT_CALL_OPPSITE_REFUSE:
                    activity.setCallMessage("对方拒绝");
                    activity.finishActivityDelay(1000);
                    break;
                case USDKCallMaster.EVENT_CALL_REASON_ISRINGING:
                    activity.setCallMessage("对方正在响铃");
                    break;
                case USDKCallMaster.EVENT_CALL_REASON_FORBIDDEN_SELF:
                    activity.setCallMessage("不能拨打自己绑定的号码");
                    activity.finishActivityDelay(1000);
                    break;
                case USDKCallMaster.EVENT_CALL_CALLER_TIMEOUT:
                    activity.setCallMessage("对方无人接听");
                    activity.finishActivityDelay(1000);
                    break;
                case USDKCallMaster.EVENT_CALL_REASON_CALLEEFROZEN:

                    activity.setCallMessage("被叫号码冻结");
                    activity.finishActivityDelay(1000);
                    break;
                case USDKCallMaster.EVENT_CALL_REASON_TOO_SHORT:
                    activity.setCallMessage("被叫号码错误");
                    activity.finishActivityDelay(1000);
                    break;

                case USDKCallMaster.EVENT_NO_RECORD_AUDIO_PERMISSON:
                    // Clears a USDKCallMaster flag through setHas40 before showing the
                    // recording-device message. It then waits 3 s, the longest delay in this
                    // switch.
                    USDKCallMaster.setHas40(false);
                    activity.setCallMessage("对方录音设备获取异常");
                    activity.finishActivityDelay(3000);
                    break;

                case USDKCallMaster.EVENT_CALL_REASON_CONNECTING:
                    try {
                        // Once the call is answered, a late connecting event does not overwrite
                        // the current message.
                        if (!isAnswer())
                        {
                            activity.setCallMessage("正在接通...");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // These two cases only show or hide the network-error layout; the call keeps
                // going.
                case USDKCallMaster.EVENT_ANSWERED_NET_ERROR_INVISIBLE:
                    try {
                        activity.view.setNetErrorLayout(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case USDKCallMaster.EVENT_ANSWERED_NET_ERROR_VISIBLE:
                    try {
                        activity.view.setNetErrorLayout(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case USDKCallMaster.EVENT_CALL_OUT_START_COUNT://电话已接听
                    // The Timer fires its first run at once, but timeCount posts the update to
                    // this same main-thread handler. That update therefore runs after this case
                    // finishes, when the answer flag is already true, so the first tick ("00:01")
                    // is displayed.
                    activity.startCalltimer();

                    setAnswer(true);
                    break;

                case USDKCallMaster.EVENT_HANGUP_MAXTALK:
                    // The timer is stopped first, so the copied callTime is the final value.
                    activity.stopCallTimer();
                    USDKCallQoSReport.getInstance().mUgocallinfo.setCall_time(callTime);
                    activity.setCallMessage("此次通话已达时长上限");
                    activity.finishActivityDelay(1000);
                    break;
                case USDKCallMaster.EVENT_HANGUP_REJECT:
                    activity.setCallMessage("拒绝接听");
                    activity.finishActivityDelay(1000);
                    break;

                case USDKCallMaster.EVENT_HANGUP:
                    // Only stops counting. The text stays and the screen remains open until
                    // another event arrives or the user hangs up.
                    activity.stopCallTimer();
                    break;

                case USDKCallMaster.EVENT_HANGUP_MYSELF:
                    USDKCallQoSReport.getInstance().mUgocallinfo.setCall_time(callTime);
                    activity.setCallMessage("自己挂断");
                    activity.finishActivityDelay(1000);
                    break;
                case USDKCallMaster.EVENT_PEER_HANGUP:
                    USDKCallQoSReport.getInstance().mUgocallinfo.setCall_time(callTime);
                    activity.setCallMessage("正常挂断");
                    activity.finishActivityDelay(1000);
                    break;

                case USDKCallMaster.EVENT_HANGUP_OTHER:
                    USDKCallQoSReport.getInstance().mUgocallinfo.setCall_time(callTime);
                    activity.setCallMessage("未知挂断");
                    activity.finishActivityDelay(1000);
                    break;

                case USDKCallMaster.EVENT_HEADSET_PLUG_IN:
                    Logger2.debug(TAG, "耳机插入");
                    break;
                // Switching back to the earpiece is skipped if the activity is already finishing.
                case USDKCallMaster.EVENT_HEADSET_PLUG_OUT:
                    Logger2.debug(TAG, "耳机拔出");
                    if (!activity.isFinishing()) {
                        activity.handsetPlugIn();
                    }
                    break;

                // These peer notifications are ignored and leave the screen unchanged.
                case USDKCallMaster.EVENT_CALL_REASON_NotifyPeerNotFind:
                case USDKCallMaster.EVENT_CALL_REASON_NotifyPeerOffLine:
                case USDKCallMaster.EVENT_CALL_REASON_NotifyPeerTimeout:
                    break;
                // Any code not listed above is treated as a plain hang-up.
                default:
                    activity.stopCallTimer();
                    activity.setCallMessage("电话挂断");
                    activity.finishActivityDelay(1000);
                    break;
            }
        }
    }

    /**
     * 业务处理统一入口
     *
     * @param callback_param 业务回调值
     * @param obj            业务数据
     */
    @Override
    public void handleCallBussiness(int callback_param, Object obj) {
        // The UI refresh is registered in onCreate after this handler exists; the check only
        // guards against a call before onCreate.
        if (mBusinessHandler != null) {
            // Posting through the handler means the UI is updated on the main thread, whatever
            // thread calls this method.
            Message msg = mBusinessHandler.obtainMessage();
            msg.what = callback_param;
            msg.obj = obj;
            mBusinessHandler.sendMessage(msg);
        }
    }

    // 通话时间计数
    private Timer timer;
    /**
     * Counters belong to each instance and are never reset, so a new activity starts counting from
     * zero.
     */
    private int second = 0;
    private int minute = 0;
    private int hour = 0;

    /**
     * 启动通话时间计数
     */
    public void startCalltimer() {
        // A Timer is created lazily. stopCallTimer nulls it because a cancelled java.util.Timer
        // cannot schedule again. Each call to this method adds another one-second task to the
        // current Timer.
        if (null == timer) {
            timer = new Timer();
        }
        /* 每秒更新 */
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timeCount();
            }
        }, 0, 1000);
    }

    /**
     * 停止通话时间计数
     */
    public void stopCallTimer() {
        Logger2.debug(TAG, "关闭通话时间计数");
        if (null != timer) {
            // cancel discards every task scheduled on this Timer.
            timer.cancel();
            timer = null;
        }
    }


    public void timeCount() {
        // Runs on the Timer thread and posts the increment, so the counters and the view are only
        // touched on the main thread.
        mBusinessHandler.post(new Runnable() {
            @Override
            public void run() {
                StringBuffer sb = new StringBuffer();
                // Example: minute 0, second 59 becomes second 60, which rolls over to minute 1,
                // second 0 and gives "01:00". From minute 59, second 59, the next tick rolls over
                // to "01:00:00".
                second++;
                if (second >= 60) {
                    minute++;
                    second = 0;
                }
                if (minute >= 60) {
                    hour++;
                    minute = 0;
                }

                // The hour field appears only once it is non-zero, so short calls use the mm:ss
                // format.
                if (hour != 0) {
                    if (hour < 10) {
                        sb.append(0);
                    }
                    sb.append(hour);
                    sb.append(":");
                }

                if (minute < 10) {
                    sb.append(0);
                }
                sb.append(minute);
                sb.append(":");

                if (second < 10) {
                    sb.append(0);
                }
                sb.append(second);

                //编辑通话时长
                callTime = sb.toString();
                // callTime is always updated, but the display is only updated after answer.
                // refreshCallTime checks the flag again.
                if (isAnswer()) {
                    refreshCallTime(sb.toString());
                }
            }
        });
    }

    private void refreshCallTime(String time) {
        if (isAnswer()) {
            view.setInCallTime(time);
        }
    }

    /**
     * 设置电话当前状态
     *
     * @param msg 消息
     */
    public void setCallMessage(String msg) {
        view.setCallMessage(msg);
    }

    /**
     * 销毁本界面
     *
     * @param milliSecond 延迟时间(毫秒)
     */
    public void finishActivityDelay(int milliSecond) {
        try {
            // t1 is used to log how long the delayed finish actually took.
            final long t1 = System.currentTimeMillis();

            // The timer is stopped immediately, not when finish runs, so the time shown stops
            // during the delay. Each call queues its own finish.
            stopCallTimer();
            mBusinessHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    long t2 = System.currentTimeMillis();
                    Logger2.info(TAG, "USDKOutCallActivity finishDelayed, t = " + (t2 - t1));
                    finish();
                }
            }, milliSecond);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束本次通话
     */
    private void doHandup(int event) {
        // USDKCallMaster is told about the event first. The screen then closes 1 s later, whatever
        // event follows.
        USDKCallMaster.getInstance().handleUiEvent(event);
        finishActivityDelay(1000);
    }

    /**
     * 外置键盘
     */
    class DialPlateOnKeyListenerImpl implements USDKDialPlateOnKeyListener {

        @Override
        public void onKeyListener(char key, View v) {

            try {
                // Each key character is sent as one DTMF tone. The result is logged with the
                // character's numeric code, and an exception only logs and skips that key.
                int sendResult = UGoManager.getInstance().pub_UGoSendDTMF(key);//发送DTMF
                Logger2.info(TAG, "DIALPLATE key =" + key + " kenNum=" + (int) key +
                        " send=" + sendResult);

            } catch (Exception e) {
                Logger2.error(TAG, "DIALPLATE 拨号异常 e=" + e.getLocalizedMessage());
            }
        }
    }

    /**
     * 切换回听筒
     */
    private void handsetPlugIn() {
        // Resets the speaker button image and routes audio back to the earpiece.
        view.setSpeakerImagePlugIn(TAG_NORMAL);
        USDKCallMaster.getInstance().setSpearker(false);
    }

    /**
     * 同步控制
     */
    private static synchronized boolean isAnswer() {
        // Both accessors are static synchronized, so reads and writes lock the class object.
        // onKeyDown reads the field directly, only for logging.
        return isAnswer;
    }

    /**
     * 同步控制
     */
    private static synchronized void setAnswer(boolean answer) {
        USDKOutCallActivity.isAnswer = answer;
    }

    // ----------------------CRM-------------------

    public void notifyCRMByCaller(Context context) {
        // Without CRM permission, nothing is requested. With it, the request is made 1 s later on
        // the main-thread handler.
        boolean flag = AppEnvironment.hasCrmPermission(context);
        Logger2.info(TAG, "CRM CRM 权限=" + flag);

        if (flag) {
            //延迟1秒处理
            mBusinessHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CrmManager.getInstance().requestCallerCrm(new USDKCrmAppCallbackImpl());//CRM
                }
            }, 1000);
        }
    }

    class USDKCrmAppCallbackImpl implements USDKCrmAppCallback {//CRM
        @Override
        public void onCrmAppCallback(USDKCrmAppCallbackData usdkCrmAppCallbackData) {
            Logger2.info(TAG, "CRM 主叫更新UI ");
            // A null result is ignored. Otherwise the CRM text is shown 1 s later, through the
            // handler on the main thread.
            if (usdkCrmAppCallbackData != null) {
                try {
                    final String showData = usdkCrmAppCallbackData.getCrmData();
                    //延迟1秒处理
                    mBusinessHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger2.info(TAG, "CRM 显示CRM");
                            view.showCrm(showData);
                        }
                    }, 1000);
                } catch (Exception e) {
                    Logger2.error(TAG, "CRM showCRM e=" + e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * 按键处理：屏蔽返回、菜单和耳机键，音量键调节通话音量
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, headset hook and menu are consumed, so none of them leaves or affects the call
        // screen. The volume keys change the call volume in scaled steps instead of the system
        // volume.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MENU:
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:// 音量+
                Logger2.debug(TAG, "KEYCODE_VOLUME_UP isAnswer=" + isAnswer);
                AudioDeviceManager.getInstance().raiseUpVolumeScaled();
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:// 音量-
                Logger2.debug(TAG, "KEYCODE_VOLUME_DOWN isAnswer=" + isAnswer);
                AudioDeviceManager.getInstance().turnDownVolumeScaled();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returns false for every key release, so key-up events are not handled here.
        return false;
    }
}
