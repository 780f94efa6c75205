/*
 * Drives the full-screen incoming-call page: it reads the caller number from the launch intent,
 * shows the caller in an InCallView, and turns button taps into answer, reject, hangup, mute and
 * speaker commands on the USDKCallMaster singleton. Call events come back through
 * handleCallBussiness, which wraps them as messages for a main-looper BusinessHandler, so view
 * changes run on the main thread. The same handler runs a self-rescheduling network check every
 * two seconds and a delayed finish after a call ends, and a one-second Timer feeds it the elapsed
 * call time. The shared flags isAnswered and isHanguped choose the end-of-call tip and keep a user
 * hangup from being ended twice, while onPause and onResume swap the page for a notification and
 * back.
 */
package com.yx.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.yx.common.UxinSdkConfig;
import com.yx.common.core.AppEnvironment;
import com.yx.common.store.AvatarPathResolver;
import com.yx.common.store.PrefStore;
import com.yx.common.userinfo.CallerInfoLoader;
import com.yx.crm.CrmManager;
import com.yx.crm.USDKCrmAppCallback;
import com.yx.crm.USDKCrmAppCallbackData;
import com.yx.network.tcp.TcpConnectionManager;
import com.yx.notification.CallNotificationManager;
import com.yx.receiver.USDKInComingCallReceiver;
import com.yx.ugo.USDKCallMaster;
import com.yx.util.ActivityWindowHelper;
import com.yx.util.Logger2;
import com.yx.util.NetworkUtils;
import com.yx.widget.InCallUICallBack;
import com.yx.widget.InCallView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.voiceengine.AudioDeviceManager;
import org.webrtc.voiceengine.LinphoneManager;

public class USDKInCallActivity extends Activity implements USDKIUIRefresh {
	private static final String TAG = UxinSdkConfig.logTagSdk;
	public static final String ACTION_START_ALARM_RECEIVER = "UXIN_COUNT_ALARM_START_RECEIVER";
	public static final String ACTION_STOP_ALARM_RECEIVER = "UXIN_COUNT_ALARM_STOP_RECEIVER";

	public static final int NULL_PAGE_TYPE = 0x00;
	public static final int HINT_PAGE_TYPE = 0x01;
	public static final int PULL_PAGE_TYPE = 0x02;
	/**
	 * 页面状态标志
	 */
	public static final String PAGE_TYPE_KEY = "pageType";
	/**
	 * 通话时长标志
	 */
	public static final String TIME_DURATION_KEY = "timeDuration";
	/**
	 * Local message codes that BusinessHandler handles in the same switch as the USDKCallMaster
	 * event codes.
	 */
	private static final int HANDLE_FINISH_ACTIVITY = 0x2002;
	private static final int HANDLE_REFRESH_NET_STATUS = 0x2004;
	private static final int HANDLE_HIDE_NOT_WIFI_TIPS = 0x2005;
	/**
	 * Layout state codes passed to InCallView; onCreate and the plug-out path use only TAG_NORMAL.
	 */
	private static int TAG_PRESSED = 0;
	private static int TAG_NORMAL = 1;
	private Context mContext = null;
	private static final int PULL_NUM = 3;
	/**
	 * 是否接通电话
	 */
	private boolean isAnswered = false;
	/**
	 * 已经挂断
	 */
	private boolean isHanguped = false;
	/**
	 * True between onResume and onPause; the home-key receiver acts only while the page is in
	 * front.
	 */
	private boolean isCurrentAcitivity = true;
	/**
	 * 销毁时是否清除通知
	 */
	private boolean isNeedCleanNotification = true;
	/**
	 * 是否需要展示notification
	 */
	private boolean isNeedShowNotification = true;

	/**
	 * Created and registered in registerReceivers, unregistered in onDestroy.
	 */
	private BroadcastReceiver phoneStateReceiver = null;

	/**
	 * Bound to the main looper in onCreate; view work is routed through it, and onDestroy clears
	 * its queue.
	 */
	private BusinessHandler mBusinessHandler;

	/** 定时更新网络状态 */
	private int NET_SPEED_TIME = 2000;
	/**
	 * Last formatted call time from timeCount, such as "05:07"; getCallTotalTime parses it back
	 * into seconds.
	 */
	private String recordTimeString;

	private InCallView view;
	private Timer timer;
	/**
	 * Set to the creation time in onCreate and to -1 by onRestart.
	 */
	private long startTime = 0;
	/**
	 * Caller number and uid from the launch bundle; both stay null when the bundle is absent.
	 */
	private String fphone;
	private String fuid;
	/**
	 * Elapsed-call counters, advanced only on the main thread by timeCount.
	 */
	private int second = 0;// 秒
	private int minute = 0;// 分钟
	private int hour = 0;// 小时
	/**
	 * Preference key holding the yy:MM:dd day on which showNotWifiTips last recorded a non-Wi-Fi
	 * call.
	 */
	private static final String SP_NOT_WIFI_TIPS_SHOW_DATE = "not_wifi_tips_show_date";

	private static final String USER_DATE_KEY = "uxin_user_store_date";
	private static final String USER_PULL_PAGE_KEY = "uxin_user_pull_page_tag";
	private static final String USER_REFUSE_KEY = "uxin_user_first_reject_tag";

	/**
	 * Set true by the first refreshNetStatus run.
	 */
	private boolean pageInitFlag = false;

	public CallerInfoLoader callerInfoLoader = new CallerInfoLoader();

	/**
	 * Lets onResume call notifyCRMByCallee only on the first resume; onCreate makes its own call.
	 */
	private boolean hasNotifyCrm = false;

	/**
	 * CRM 回调，显示CRM数据
	 *
	 */
	class USDKCrmAppCallbackImpl implements USDKCrmAppCallback {

		/**
		 * Ignores null data; otherwise takes the CRM text and posts showCrm to the main-looper
		 * handler so the view is updated on the main thread. Failures are logged and dropped.
		 */
		@Override
		public void onCrmAppCallback(final USDKCrmAppCallbackData data) {
			Logger2.info(TAG, "CRM " + "被叫更新UI ");
			if (null == data) {
				return;
			}
			try {
				final String showData = data.getCrmData();
				mBusinessHandler.postAtTime(new Runnable() {

					@Override
					public void run() {
						Logger2.info(TAG, "CRM " + "显示CRM ");
						view.showCrm(showData);
					}
				}, 1000);
			} catch (Exception e) {
				Logger2.error(TAG, "CRM showCRM e=" + e.getLocalizedMessage());
			}

		}

	}

	/**
	 * Order matters here: audio routing is reset first, the view exists before its callback is
	 * set, and mBusinessHandler is built before the refresh loop, processIntent and
	 * notifyCRMByCallee, all of which post to it. The view callbacks also use the handler, but
	 * taps are only dispatched after onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger2.info(TAG, "生命周期 onCreate");
		USDKCallMaster.getInstance().setSpearker(false);
		USDKCallMaster.getInstance().setMute(false);
		bringActToFront();
		startTime = new Date().getTime();
		mContext = USDKInCallActivity.this;
		this.registerReceivers();
		view = new InCallView(USDKInCallActivity.this);
		setContentView(view.getContentView());
		view.setCallBack(new InCallUICallBack() {

			@Override
			public void hangup() {
				hangupActivity();
			}

			@Override
			public void answer() {
				// Queues HANDLE_HIDE_NOT_WIFI_TIPS, which reruns showNotWifiTips, then asks the
				// call master to answer; the answered layout appears only when EVENT_ANSWERED
				// comes back.
				mBusinessHandler.sendEmptyMessage(HANDLE_HIDE_NOT_WIFI_TIPS);
				// 接听
				USDKCallMaster.getInstance().handleUiEvent(USDKCallMaster.ACTIVITY_ACTION_ANSWER);
			}

			@Override
			public void mute(boolean cancelMute) {
				USDKCallMaster.getInstance().setMute(cancelMute);
			}

			@Override
			public void speaker(boolean openSpeaker) {
				USDKCallMaster.getInstance().setSpearker(openSpeaker);
			}

		});
		// Without this bundle fphone stays null, and loadUserInfo below receives a null number.
		final Bundle phoneData = this.getIntent().getBundleExtra("USDK_IN_CALL_BUNDLE_KEY");
		if (null != phoneData) {
			fphone = phoneData.getString("USDK_IN_CALL_PHONE_NO_KEY");
			fuid = phoneData.getString("USDK_IN_CALL_UID_ID_KEY");
		}
		// 初始化布局
		view.initLayout(TAG_NORMAL, TAG_NORMAL);
		// Runs before mBusinessHandler exists, so it cannot rely on the handler.
		this.showNotWifiTips();
		view.setNetErrorLayout(View.GONE);
		callerInfoLoader.loadUserInfo(this, 1, "", fphone, view.getHeadView(), view.getNameView());
		mBusinessHandler = new BusinessHandler(this.getMainLooper(), USDKInCallActivity.this);
		USDKCallMaster.getInstance().setUIRefresh(this);
		// Starts the two-second refreshNetStatus loop; each run schedules the next.
		mBusinessHandler.sendEmptyMessageDelayed(HANDLE_REFRESH_NET_STATUS, NET_SPEED_TIME);
		processIntent(getIntent());
		// Paired with stopProximitySensorForActivity in onDestroy.
		LinphoneManager.getInstance().startProximitySensorForActivity(this);
		this.notifyCRMByCallee(this);
		view.setInCallTime("");
	}

	/**
	 * A null bitmap leaves the current avatar in place.
	 */
	private void resetCallerIcon(Bitmap bitmap) {
		if (bitmap != null) {
			// 更新头像
			view.setUserHead(bitmap);
		}
	}

	/**
	 * Reschedules itself before doing any work, so the loop runs every NET_SPEED_TIME ms until
	 * onDestroy clears the handler or the activity is finishing. Once the call is answered it asks
	 * USDKCallMaster for the network level; while ringing it sends a TCP heartbeat and grades the
	 * ping delay instead.
	 */
	private void refreshNetStatus() {
		// 定时更新网络状态
		mBusinessHandler.sendEmptyMessageDelayed(HANDLE_REFRESH_NET_STATUS, NET_SPEED_TIME);
		if (isAnswered()) {
			USDKCallMaster.getInstance().getNetworkLevel();
		} else {
			TcpConnectionManager.getInstance().sendHeartBeat();
			getNetSpeedLevelByPingDelay();
		}
		if (!pageInitFlag) {
			pageInitFlag = true;
		}
	}

	/**
	 * 耳机拔出时重置扬声器状态
	 */
	private void handsetPlugIn() {
		// Called for EVENT_HEADSET_PLUG_OUT: resets the speaker button to normal and routes audio
		// off the speaker.
		view.setSpeakerImagePlugIn(TAG_NORMAL);
		USDKCallMaster.getInstance().setSpearker(false);
	}

	/**
	 * isAnswered is set before the layout switch so later timer ticks and hangups see the answered
	 * state; the handler starts the timer right after.
	 */
	private void answerCall() {
		// 接通电话
		this.setAnswered(true);
		view.changeAnswerLayout();
		view.setHangupTextViewInfo();
	}

	/**
	 * Keeps every tick in recordTimeString but shows it only while answered.
	 */
	private void refreshCallTime(String timeString) {
		recordTimeString = timeString;
		if (this.isAnswered()) {
			view.setInCallTime(timeString);
		}
	}

	/**
	 * 读取本地头像
	 */
	private Bitmap getHeadBitmapLocal() {
		// Decodes the avatar file resolved for an empty id; BitmapFactory returns null when the
		// file is missing or can't be decoded, and onPause passes that value on to the
		// notification.
		return BitmapFactory.decodeFile(AvatarPathResolver.getAvatarPath(mContext, ""));
	}

	/**
	 * 获取信号强度
	 * @return 信号强度评级，1代表接近断网，5代表强信号
	 */
	private int getNetSpeedLevelByPingDelay(){
		// Buckets the TCP ping delay in 100 ms steps: 80 gives 5, 150 gives 4, 350 gives 2,
		// anything over 400 gives 1; a zero or negative delay keeps -1.
		int netSpeedLevel = -1;
		long delay = TcpConnectionManager.getInstance().getPingDelay();
		if (delay >0 && delay <= 100){
			netSpeedLevel = 5;
		}else if (delay > 100 && delay <= 200){
			netSpeedLevel = 4;
		}else if (delay > 200 && delay <= 300){
			netSpeedLevel = 3;
		}else if(delay > 300 && delay <= 400){
			netSpeedLevel = 2;
		}else if (delay > 400){
			netSpeedLevel = 1;
		}
		return netSpeedLevel;
	}

	/**
	 * 非WIFI时每天记录一次提示日期
	 */
	private void showNotWifiTips() {
		// Acts only off Wi-Fi, and writes only when the stored day differs from today, so the
		// preference changes at most once per day; on Wi-Fi nothing happens, and nothing is
		// displayed here.
		SimpleDateFormat simple = new SimpleDateFormat("yy:MM:dd");
		String storeDate = simple.format(new Date(System.currentTimeMillis()));
		String date = (String) PrefStore.get(mContext, SP_NOT_WIFI_TIPS_SHOW_DATE, "");
		if (!NetworkUtils.isWifi(mContext)) {
			if (!storeDate.equals(date)) {
				PrefStore.put(mContext, SP_NOT_WIFI_TIPS_SHOW_DATE, storeDate);
			}
		}
	}

	/**
	 * 注册接收电话状态的Receiver
	 */
	private void registerReceivers() {
		// 注册接收电话状态的Receiver
		IntentFilter intentFilter = new IntentFilter();
		// Phone-state broadcasts go to USDKInComingCallReceiver; close-dialogs and screen-off
		// broadcasts go to homeKeyReceiver below.
		intentFilter.addAction("android.intent.action.PHONE_STATE");
		phoneStateReceiver = new USDKInComingCallReceiver();
		registerReceiver(phoneStateReceiver, intentFilter);
		IntentFilter homeFilter = new IntentFilter();
		homeFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
		homeFilter.addAction("android.intent.action.SCREEN_OFF");
		registerReceiver(homeKeyReceiver, homeFilter);
	}

	/**
	 * Silences the ringtone while still ringing when the screen turns off, or when the system
	 * closes dialogs for the home key while this page is in front; once the call is answered
	 * neither broadcast has any effect. A missing reason extra is ignored.
	 */
	private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				if (!isAnswered()) {
					// 电话振铃且有锁屏
					AudioDeviceManager.getInstance().stopRing(true);
				}
			} else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if (null != reason) {
					if (isCurrentAcitivity) {
						if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
							// 按了Home键
							if (!isAnswered()) {
								AudioDeviceManager.getInstance().stopRing(true);
							}
						}
					}
				}
			}
		}
	};

	/**
	 * 方法说明：让inCallActivity显示在锁屏界面之上
	 *
	 */
	private void bringActToFront() {
		Window window = this.getWindow();
		// Lets the ringing page appear over the lock screen, wake the display and keep it on for
		// the call.
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

	}

	/**
	 * 消息处理
	 *
	 */
	private static class BusinessHandler extends Handler {
		/**
		 * Held weakly so queued or delayed messages don't keep a destroyed activity alive;
		 * handleMessage returns early once it has been collected.
		 */
		private final WeakReference<USDKInCallActivity> mActivity;
		/**
		 * Reloaded from mActivity on every message.
		 */
		private USDKInCallActivity activity;

		public BusinessHandler(USDKInCallActivity activity) {
			mActivity = new WeakReference<USDKInCallActivity>(activity);
		}

		/**
		 * onCreate uses this form with the main looper, so messages are handled on the UI thread.
		 */
		public BusinessHandler(Looper loop, USDKInCallActivity activity) {
			super(loop);
			mActivity = new WeakReference<USDKInCallActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			activity = mActivity.get();
			if (null == activity) {
				return;
			}
			// Every case returns; an exception thrown by any case is logged and the message is
			// dropped.
			try {
				switch (msg.what) {
					// Switches to the answered layout, then starts the one-second call timer.
					case USDKCallMaster.EVENT_ANSWERED :
						if (!activity.isFinishing()) {
							activity.answerCall();

							// 接通以后开启通话计时器
							activity.startCalltimer();
						}
						return;
					case USDKCallMaster.EVENT_HEADSET_PLUG_IN :
						Logger2.debug(TAG, "耳机插入");
						return;
					case USDKCallMaster.EVENT_HEADSET_PLUG_OUT :
						Logger2.debug(TAG, "耳机拔出");
						// 耳机拔出
						if (!activity.isFinishing()) {
							activity.handsetPlugIn();
						}
						return;
					case USDKCallMaster.EVENT_HANGUP_OTHER :
					case USDKCallMaster.EVENT_HANGUP_MYSELF :
					case USDKCallMaster.EVENT_HANGUP_REJECT :
						// EVENT_HANGUP_MYSELF is the hangup this activity issues after answering,
						// so only EVENT_HANGUP_OTHER and EVENT_HANGUP_REJECT are logged.
						if (msg.what != USDKCallMaster.EVENT_HANGUP_MYSELF) {
							Logger2.error(UxinSdkConfig.logTagSdk, "USDKInCallActivity handleMessage EVENT_HANGUP_OTHER");
						}
						// hangupActivity sets isHanguped after it has already called endCall, so
						// events caused by the user's own hangup don't end the call a second time.
						if (!activity.isHanguped && !activity.isFinishing()) {
							// 如果自己没有主动挂断
							// 停止通话计时
							activity.stopCallTimer();
							activity.endCall(1000, msg.what);

						}

						return;
					case USDKCallMaster.EVENT_PEER_HANGUP :
					case USDKCallMaster.EVENT_PEER_CANCEL :
						// Unlike the hangup cases, this skips the isFinishing check and always
						// reports the peer hangup to the call master, even when the user hung up
						// first.
						if (!activity.isHanguped) {
							// 如果自己没有主动挂断
							activity.endCall(1000, msg.what);
						}
						USDKCallMaster.getInstance().handleUiEvent(USDKCallMaster.EVENT_PEER_HANGUP);
						return;
					// Posted by endCall after its delay; message.obj carries the end result, but
					// this case only finishes the activity.
					case HANDLE_FINISH_ACTIVITY :
						if (!activity.isFinishing()) {
							activity.finish();
						}
						return;
					case HANDLE_REFRESH_NET_STATUS :
						if (!activity.isFinishing()) {
							activity.refreshNetStatus();
						}
						return;
					case HANDLE_HIDE_NOT_WIFI_TIPS :
						if (!activity.isFinishing()) {
							activity.showNotWifiTips();
						}
						return;
					// Unlike EVENT_ANSERED_FAILED, this runs while finishing too.
					case USDKCallMaster.EVENT_HANGUP :
						activity.stopCallTimer();
						activity.setAnswered(false);
						return;
					case USDKCallMaster.EVENT_ANSERED_FAILED :
						if (!activity.isFinishing()) {
							activity.stopCallTimer();
							activity.setAnswered(false);
						}
						return;

					// Shows the error text, then finishes after one second through
					// finishActivityDelay, which also stops the timer.
					case USDKCallMaster.EVENT_NO_RECORD_AUDIO_PERMISSON :
						Logger2.error(UxinSdkConfig.logTagSdk, "USDKInCallActivity\u6ca1\u6709\u5f55\u97f3\u6743\u9650, \u5373\u5c06\u5173\u95ed");
						if (null != activity) {
							activity.setCallMessage("没有录音权限或者录音设备获取异常");
							activity.finishActivityDelay(1000);
						}
						return;
					// Toggles the network-error banner; a failure is caught here, so the outer
					// catch is not reached.
					case USDKCallMaster.EVENT_ANSWERED_NET_ERROR_INVISIBLE :
						try {
							activity.view.setNetErrorLayout(View.GONE);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return;
					case USDKCallMaster.EVENT_ANSWERED_NET_ERROR_VISIBLE :
						try {
							activity.view.setNetErrorLayout(View.VISIBLE);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return;
					default :
						return;
				}
			} catch (Exception e) {
				Logger2.error(TAG, "handleMessage 异常e=" + e.getLocalizedMessage());
			}
		}
	}

	/**
	 * Entry point USDKCallMaster uses after setUIRefresh(this): copies the event code and payload
	 * into a message so the BusinessHandler switch runs it on the main thread. An event that
	 * arrives before onCreate builds the handler throws; it is logged and lost.
	 */
	@Override
	public void handleCallBussiness(int eventNo, Object data) {
		try {
			Message message = mBusinessHandler.obtainMessage();
			message.what = eventNo;
			message.obj = data;
			mBusinessHandler.sendMessage(message);
		} catch (Exception e) {
			Logger2.error(TAG, "handleCallBussiness 异常e=" + e.getLocalizedMessage());
		}

	}

	/**
	 * 挂断电话
	 */
	public void hangupActivity() {
        // isHanguped is set before the call master is told, so the EVENT_HANGUP_* echoes skip
        // their own endCall. An answered call is hung up and a ringing call is rejected.
        // isAnswered is cleared only after endCall, so endCall picks its tip from the state before
        // the hangup.
        mBusinessHandler.sendEmptyMessage(HANDLE_HIDE_NOT_WIFI_TIPS);
		isHanguped = true;
		if (isAnswered()) {
			USDKCallMaster.getInstance().handleUiEvent(USDKCallMaster.ACTIVITY_ACTION_HANGUP);
			endCall(1000, USDKCallMaster.EVENT_HANGUP_MYSELF);
		} else {
			USDKCallMaster.getInstance().handleUiEvent(USDKCallMaster.ACTIVITY_ACTION_REJECT);
			endCall(1000, USDKCallMaster.EVENT_HANGUP_REJECT);
		}
		setAnswered(false);
	}

	/**
	 * 结束电话
	 *
	 * @param event
	 */
	private void endCall(long delayMillis, int event) {
		// Result per event: EVENT_PEER_CANCEL is 0, EVENT_PEER_HANGUP is 2 if answered else 0,
		// EVENT_HANGUP_REJECT is 1, EVENT_HANGUP_MYSELF is 2, EVENT_HANGUP_OTHER and others are 0.
		int endResult = 2;
		// mContext is nulled in onDestroy, so after destruction this does nothing. For example, a
		// peer hangup before answering shows tip 0, and after answering shows tip 1.
		if (null != mContext) {
			String endCallTip = view.getEndCallTip(-1);
			if (event == USDKCallMaster.EVENT_PEER_CANCEL) {
				endCallTip = view.getEndCallTip(0);
				endResult = 0;
			} else if (event == USDKCallMaster.EVENT_PEER_HANGUP) {
				if (isAnswered()) {
					endCallTip = view.getEndCallTip(1);
				} else {
					endCallTip = view.getEndCallTip(0);
					endResult = 0;
				}

			} else if (event == USDKCallMaster.EVENT_HANGUP_REJECT) {
				endCallTip = view.getEndCallTip(2);
				endResult = 1;
			} else if (event == USDKCallMaster.EVENT_HANGUP_MYSELF) {
				endCallTip = view.getEndCallTip(3);
			} else if (event == USDKCallMaster.EVENT_HANGUP_OTHER) {
				Logger2.error(UxinSdkConfig.logTagSdk, "USDKInCallActivity endCall EVENT_HANGUP_OTHER");
				endCallTip = view.getEndCallTip(-1);
				endResult = 0;
			} else {
				endResult = 0;
			}
			// The tip and the greyed buttons stay on screen for delayMillis before the page
			// closes.
			view.setHangUpTip(endCallTip, isAnswered());
			// 置灰下方按钮
			view.changeButtonWithGray();
			isNeedShowNotification = false;// 防止页面结束前又显示出通知栏
			// 延时关闭页面
			Message message = Message.obtain(mBusinessHandler);
			message.what = HANDLE_FINISH_ACTIVITY;
			message.obj = endResult;
			mBusinessHandler.sendMessageDelayed(message, delayMillis);
		}

	}

	/**
	 * 设置显示文字
	 *
	 * @param msg
	 */
	public void setCallMessage(String msg) {
		view.setCallMessage(msg);
	}

	/**
	 * 延时终止当前页面
	 *
	 * @param delayTime
	 */
	public void finishActivityDelay(int delayTime) {
		// Stops the timer at once, then finishes after delayTime ms; the log line reports how long
		// the wait actually took.
		final long t1 = System.currentTimeMillis();
		stopCallTimer();
		mBusinessHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				final long t2 = System.currentTimeMillis();
				Logger2.error(TAG, "USDKInCallActivity finishDelayed, t = " + (t2 - t1));
				finish();
			}
		}, delayTime);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in line with the newest launch, then the same
		// notification-answer check as in onCreate runs.
		setIntent(intent);
		processIntent(intent);
		Logger2.info(TAG, "生命周期 onNewIntent");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger2.info(TAG, "生命周期 onStart");
		ActivityWindowHelper.applyWindowStyle(this, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger2.info(TAG, "生命周期 onResume");
		isCurrentAcitivity = true;
		// The page is visible again, so the incoming or in-call notification posted by onPause is
		// removed.
		CallNotificationManager.getInstance().cancelNotification();
		CallNotificationManager.getInstance().clearNotifications();
		if (isAnswered()) {
			view.setInCallTimeState(1);
		}
		if (!hasNotifyCrm) {
			hasNotifyCrm = true;
			notifyCRMByCallee(this);
		}
	}

	@Override
	public void onBackPressed() {
		// Back sends the task to the background instead of finishing, so the call and this page
		// stay alive.
		this.moveTaskToBack(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger2.info(TAG, "生命周期 onPause");
		// Queues showNotWifiTips and marks the page as not in front. Unless endCall has cleared
		// isNeedShowNotification, it then posts an incoming or in-call notification with the
		// caller name, local avatar and current time text.
		mBusinessHandler.sendEmptyMessage(HANDLE_HIDE_NOT_WIFI_TIPS);
		isCurrentAcitivity = false;
		if (isNeedShowNotification) {
			if (!isAnswered()) {
				CallNotificationManager.getInstance().showIncomingNotification(mContext, null, view.getUserName(), getHeadBitmapLocal(), this.getClass().getName());
			} else {
				CallNotificationManager.getInstance().showInCallNotification(mContext, view.getUserName(), getHeadBitmapLocal(), view.getInCallTime(), this.getClass().getName());
			}

		}
	}

	@Override
	protected void onStop() {
		Logger2.info(TAG, "生命周期 onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		try {
			Logger2.error(TAG, "生命周期 onDestroy");
			// Drops every queued message and runnable before teardown, including the network loop,
			// the delayed finish, pending timer ticks and the CRM registration.
			mBusinessHandler.removeCallbacksAndMessages(null);
			LinphoneManager.getInstance().stopProximitySensorForActivity(this);
			mBusinessHandler.removeMessages(HANDLE_REFRESH_NET_STATUS);
			if (isNeedCleanNotification) {
				CallNotificationManager.getInstance().cancelNotification();
				CallNotificationManager.getInstance().clearNotifications();
			}
			LinphoneManager.getInstance().stopProximitySensorForActivity(this);
			// Pairs with registerReceivers in onCreate.
			unregisterReceiver(phoneStateReceiver);
			unregisterReceiver(homeKeyReceiver);
			setAnswered(false);
			// With mContext null, any later endCall does nothing.
			mContext = null;
			try {
				AudioDeviceManager.getInstance().stopRing(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Detaches from USDKCallMaster so it stops routing events to this instance.
			USDKCallMaster.getInstance().setUIRefresh(null);

		} catch (Exception e) {
			Logger2.error(TAG, "onDestroy异常 e=" + e.getLocalizedMessage());
		}

		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		startTime = -1;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While answered, the volume keys change call volume; while ringing they only silence the
		// ringtone. Headset hook, back and menu are consumed with no action, and other keys get
		// the default handling.
		boolean isHandle = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP :
				if (isAnswered()) {
					AudioDeviceManager.getInstance().raiseUpVolumeScaled();
				} else {
					AudioDeviceManager.getInstance().stopRing(true);
				}

				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN :
                mBusinessHandler.sendEmptyMessage(HANDLE_HIDE_NOT_WIFI_TIPS);
				if (isAnswered()) {
					AudioDeviceManager.getInstance().turnDownVolumeScaled();
				} else {
					AudioDeviceManager.getInstance().stopRing(true);
				}
				break;
			case KeyEvent.KEYCODE_HEADSETHOOK :
			case KeyEvent.KEYCODE_BACK :
			case KeyEvent.KEYCODE_MENU :// 监听返回键
				break;
			default :
				isHandle = super.onKeyDown(keyCode, event);
				break;
		}
		return isHandle;
	}

	/**
	 * Parses recordTimeString back into seconds: "05:07" gives 7 + 5*60 = 307, and "01:02:03"
	 * gives 3 + 2*60 + 3600 = 3723. Empty text, or any other number of fields, gives 0.
	 */
	private long getCallTotalTime() {
		long totalTime = 0;
		if (!TextUtils.isEmpty(recordTimeString)) {
			String[] times = recordTimeString.split(":");
			if (times.length == 2) {
				totalTime = Long.parseLong(times[1]) + Long.parseLong(times[0]) * 60;
			} else if (times.length == 3) {
				totalTime = Long.parseLong(times[2]) + Long.parseLong(times[1]) * 60 + Long.parseLong(times[0]) * 60 * 60;
			}
		}
		return totalTime;
	}

	public void saveCallRecord(long createTime, int result) {
		Logger2.info(TAG, "saveCallRecord执行, but do nothing");
	}

	/**
	 * 处理Intent
	 * @param intent
	 */
	private void processIntent(Intent intent) {
		// Only a FROM_NOTIFICATION extra that is explicitly true answers the call straight away,
		// as when the user answered from the incoming notification.
		if (intent.hasExtra("FROM_NOTIFICATION") && intent.getBooleanExtra("FROM_NOTIFICATION", false)) {
			// 从通知栏启动的电话
			mBusinessHandler.sendEmptyMessage(HANDLE_HIDE_NOT_WIFI_TIPS);
			view.setAnswerState();
			USDKCallMaster.getInstance().handleUiEvent(USDKCallMaster.ACTIVITY_ACTION_ANSWER);
		}
	}

	/**
	 * 开始通话计时
	 */
	public void startCalltimer() {
		// Reuses the Timer when one exists; the task fires at once and then every 1000 ms on the
		// Timer's own thread, and timeCount moves each tick to the main thread.
		if (timer == null) {
			timer = new Timer();
		}
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timeCount();
			}
		}, 0, 1000);

	}

	/**
	 * 停止记时
	 */
	public void stopCallTimer() {
		if (timer != null) {
			// A cancelled Timer cannot schedule again, so it is dropped and startCalltimer builds
			// a new one.
			timer.cancel();
			timer = null;
		}
	}

	public void timeCount() {
		// Counter updates run on the main looper. Ticks carry into minutes and hours: at second 59
		// the next tick gives minute+1 and second 0. Hours are shown only when nonzero, giving
		// text like "05:07" or "01:02:03".
		mBusinessHandler.post(new Runnable() {

			@Override
			public void run() {
				StringBuffer timeText = new StringBuffer();
				second += 1;
				if (second >= 60) {
					minute += 1;
					second = 0;
				}
				if (minute >= 60) {
					hour += 1;
					minute = 0;
				}
				if (hour != 0) {
					if (hour < 10) {
						timeText.append(0);
					}
					timeText.append(hour).append(":");

				}
				if (minute < 10) {
					timeText.append(0);
				}
				timeText.append(minute).append(":");
				if (second < 10) {
					timeText.append(0);
				}
				timeText.append(second);
				// Ticks while not answered still advance the counters but change no text.
				if (isAnswered()) {
					refreshCallTime(timeText.toString());
				}
			}
		});
	}

	public boolean isAnswered() {
		return isAnswered;
	}

	public void setAnswered(boolean isAnswered) {
		this.isAnswered = isAnswered;
	}

	// --------------------------------------以下是crm模板代码---------------------------------------
	/**
	 * 有CRM权限时延时注册CRM回调
	 *
	 * @param context
	 */
	public void notifyCRMByCallee(Context context) {
		// Without CRM permission nothing is registered; with it, each call registers a new
		// USDKCrmAppCallbackImpl with CrmManager after one second.
		boolean permission = AppEnvironment.hasCrmPermission(context);
		Logger2.info(TAG, "CRM CRM 权限=" + permission);
		if (permission) {
			mBusinessHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 注册回调接口
					CrmManager.getInstance().registerCallback(new USDKCrmAppCallbackImpl());
				}
			}, 1000);
		}

	}

}
