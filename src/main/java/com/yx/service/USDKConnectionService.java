/*
 * Keeps the SDK's long TCP connection alive from a started, unbound service. On creation it
 * registers three things: a receiver for the new-message and login-success broadcasts, a
 * network-change receiver and a screen listener. Each start command then rebinds or refreshes the
 * core service through USDKTcpProxy and arms the heartbeat alarm in TcpConnectionManager. Turning
 * the screen on triggers a reconnect check, and onDestroy undoes the registrations and unbinds the
 * core service.
 */
package com.yx.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.yx.common.SdkConfig;
import com.yx.common.core.AppEnvironment;
import com.yx.util.Logger2;
import com.yx.util.NetworkChangeRegistrar;
import com.yx.network.tcp.USDKTcpProxy;
import com.yx.network.tcp.TcpConnectionManager;
import com.yx.receiver.USDKConnectionServiceReceiver;
import com.yx.receiver.USDKNetworkChangeReceiver;
import com.yx.receiver.USDKScreenListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * TCP长连接服务 <br/>
 * (1)开关屏幕处理<br/>
 * (2)绑定CoreService<br/>
 */
public class USDKConnectionService extends Service {

    /**
     * Created and registered in init and unregistered in onDestroy; the null check in init stops
     * it from being registered twice on one instance.
     */
    private USDKConnectionServiceReceiver mUSDKConnectionServiceReceiver = null;

    public static final String TAG = SdkConfig.logTagSdk;

    public static final String ACTION_COM_YX_CALLSDK_START_ACTION = "action.com.yx.callsdk.connectservice";
    /** 网络重连接 */
    public static final String ACTION_COM_YX_CALLSDK_RECONNECT_ACTION = "action.com.yx.connection.rerequest";
    // TCP已登录
    public static final String ACTION_COM_YX_CALLSDK_TCP_LOGIN_SUCCESS = "action.com.yx.callsdk.tcp.login.success";
    // 新消息
    public static final String ACTION_COM_YX_CALLSDK_TCP_NEW_MESSAGE = "action.com.yx.callsdk.tcp.new.message";

    public static final String ACTION_OUT_CALL_TYPE_KEY = "action.com.yx.callsdk.outcall.type.key";

    public static final String ACTION_COM_YX_CALLSDK_RECONNECT_KEY = "RECONNECT_ACTION_KEY";

    public static final int SERVICE_OUT_CALL_METHOD_BY_OTT = 0x01;
    public static final int SERVICE_OUT_CALL_METHOD_BY_DIRECT = 0x02;

    private USDKScreenListener screenListener;
    private USDKNetworkChangeReceiver netChangeReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only through startService
        // and onStartCommand.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.info(SdkConfig.logTagSdk, "USDKConnection onCreate");
        init(this);
    }

    private void init(Context context) {
        Logger2.info(SdkConfig.logTagSdk, "USDKConnection init");
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_COM_YX_CALLSDK_TCP_NEW_MESSAGE);
        filter.addAction(ACTION_COM_YX_CALLSDK_TCP_LOGIN_SUCCESS);
        // Each receiver is created only while its field is null, so a repeated init registers
        // nothing a second time.
        if (null == mUSDKConnectionServiceReceiver) {
            mUSDKConnectionServiceReceiver = new USDKConnectionServiceReceiver();
            registerReceiver(mUSDKConnectionServiceReceiver, filter);
        }
        if (null == netChangeReceiver) {
            netChangeReceiver = new USDKNetworkChangeReceiver();
            NetworkChangeRegistrar.register(netChangeReceiver, this);
        }

        if (null == screenListener) {
            screenListener = new USDKScreenListener(this);
            screenListener.begin(new USDKScreenStateListenerImpl());
            // A one-shot timer calls begin again 2 * 60 * 1000 = 120000 ms, that is two minutes,
            // after the first registration, each time with a fresh listener instance.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    Logger2.info(TAG, "注册开屏 ");
                    // onDestroy sets screenListener to null, so if the service dies within those
                    // two minutes the task does nothing.
                    if (null != screenListener) {
                        screenListener.begin(new USDKScreenStateListenerImpl());
                    }
                }
            }, 2 * 60 * 1000);// 第一次执行加个定时器再注册一次

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.info(SdkConfig.logTagSdk, "USDKConnection -- onStartCommand -- ");
        // Every start command, including a sticky restart by the system, refreshes the core
        // service binding before the heartbeat alarm is armed.
        rebindCoreService();

        TcpConnectionManager.getInstance().startHeartBeatAlarm(this);
        // START_STICKY_COMPATIBILITY asks the system to recreate the service after it is killed,
        // without promising another onStartCommand call.
        return START_STICKY_COMPATIBILITY;
    }

    /**
     * <br/>
     * 功能简述: 重绑Core <br/>
     * 功能详细描述: 如果已绑定CoreService，则设置AC;否则绑定Core <br/>
     */
    private void rebindCoreService() {
        // Both connection states lead to the same choice. When the core service is already bound,
        // the stored ac and uid from AppEnvironment are handed to it through setAc; otherwise it
        // is bound first. Any exception is logged, so onStartCommand still goes on to arm the
        // heartbeat.
        try {
            boolean isConnected = USDKTcpProxy.getInstance().isConnection();
            boolean hasBind = USDKTcpProxy.getInstance().hasBind();
            Logger2.debug(SdkConfig.logTagSdk, "will rebind isConnected=" + isConnected + "  hasBind=" + hasBind);
            if (isConnected == false) {
                if (hasBind == true) {
                    String ac = AppEnvironment.getInstance().getAc(this);
                    String uid = AppEnvironment.getInstance().getUid(this);
                    USDKTcpProxy.getInstance().setAc(ac, uid);
                } else {
                    USDKTcpProxy.getInstance().bindCorService(this);
                }

            } else {
                if (hasBind == true) {
                    String ac = AppEnvironment.getInstance().getAc(this);
                    String uid = AppEnvironment.getInstance().getUid(this);
                    USDKTcpProxy.getInstance().setAc(ac, uid);
                } else {
                    USDKTcpProxy.getInstance().bindCorService(this);
                }
            }
        } catch (Exception e) {
            Logger2.info(TAG, "重新绑定coreService异常 e=" + e.getLocalizedMessage());
        }

    }

    @Override
    public void onDestroy() {
        try {
            Logger2.error(SdkConfig.logTagSdk, "服务将死亡 ");
            // Teardown reverses what init set up. An exception at any step is only logged, which
            // skips the remaining steps but still lets super.onDestroy run.
            unregisterReceiver(mUSDKConnectionServiceReceiver);
            mUSDKConnectionServiceReceiver = null;
            NetworkChangeRegistrar.unregister(netChangeReceiver, this);
            netChangeReceiver = null;
            screenListener.unregisterListener();
            screenListener = null;

            USDKTcpProxy.getInstance().unBindCorService();
        } catch (Exception e) {
            Logger2.error(SdkConfig.logTagSdk, "服务将死亡 出现异常e=" + e.getMessage());
        }
        super.onDestroy();
    }

    /**
     * Of the three screen callbacks, only screen-on does work: it asks TcpConnectionManager to
     * check and restore the connection. Its exception is caught, so a failure is logged instead of
     * thrown out of the callback.
     */
    class USDKScreenStateListenerImpl implements USDKScreenListener.USDKScreenStateListener {

        @Override
        public void onScreenOn(Context context)
        {
            Logger2.info(TAG, "开屏");
            try {
                TcpConnectionManager.getInstance().checkReconnect(context);
            } catch (Exception e) {
                Logger2.info(TAG, "开屏异常 e=" + e.getLocalizedMessage());
            }
        }

        @Override
        public void onScreenOff() {
            Logger2.info(TAG, "关屏");
        }

        @Override
        public void onUserPresent() {
            Logger2.info(TAG, "解锁");
        }

    }
}
