/*
 * Static helpers for driving and testing the SDK from an app, mostly passing calls straight to
 * USDKTcpProxy, TcpConnectionManager, CallRequester, AppEnvironment, PrefsHelper, NetworkUtils or
 * PermissionUtils. The test heartbeat pair arms and cancels a wake-up alarm whose broadcast goes
 * to USDKTestReceiver. That receiver re-arms the alarm each time, so the chain repeats until
 * closeTestBrocast runs.
 */
package com.yx.test;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.yx.common.core.AppEnvironment;
import com.yx.common.helper.PrefsHelper;
import com.yx.common.net.request.CallRequester;
import com.yx.common.net.interfaces.IUSDKHttpCallback;
import com.yx.util.NetworkUtils;
import com.yx.util.PermissionUtils;
import com.yx.network.tcp.USDKTcpProxy;
import com.yx.network.tcp.TcpConnectionManager;

import java.util.Date;

/**
 * 关于连接TCP所封装的一些执行方法
 *
 */
public class USDKTest {

    /**
     * Request code shared by startTestBrocast and closeTestBrocast. Both build the same intent
     * with it, so their PendingIntents match and cancel finds the armed alarm.
     */
    public static final int TESTHEARTBEAT_ID = 51001;

    /**
     * 功能:请求权限
     *
     * @param activity activity
     * @param permissionName permissionName
     * @param requestCode requestCode
     */
    public static void requestPermission(Activity activity, String permissionName, int requestCode) {
        PermissionUtils.requestPermission(activity, permissionName, requestCode);
    }

    /**
     * <br/>
     * 功能简述: 更新Token <br/>
     */
    public static void updateToken(Context context) {
        TcpConnectionManager.getInstance().onAcOverdue(context, 12);
    }

    /**
     * 功能:获取token
     *
     * @param context context
     * @param uid uid
     * @param passwd passwd
     * @param callback callback
     */
    public static void getToken(Context context, String uid, String passwd, IUSDKHttpCallback callback) {
        CallRequester.getInstance().getToken(context, uid, passwd, callback);
    }

    /**
     * 功能:根据手机号查询对应的CRM
     *
     * @param context context
     * @param phoneNumber 手机号码
     * @param callback callback
     */
    public static void getCRM(Context context, String phoneNumber, IUSDKHttpCallback callback) {
        CallRequester.getCrm(context, phoneNumber, callback);

    }

    /**
     * 判断TCP连接状态是true，还是false<br/>
     */
    public static boolean isConnection() {
        return USDKTcpProxy.getInstance().isConnection();
    }

    /**
     * 主动断开TCP连接
     */
    public static void disTCPconnect() {
        USDKTcpProxy.getInstance().disTCPconnect();
    }

    /**
     * 重新连接TCP<br/>
     */
    public static void reconnectTcp() {
        USDKTcpProxy.getInstance().reconnectTcp();
    }

    /**
     * 得到主叫号码<br/>
     */
    public static String getCallerPhone(Context context) {
        return AppEnvironment.getInstance().getCallerPhone(context);
    }

    /**
     * <br/>
     * 功能简述: 得到保存的token <br/>
     *
     * @param context 上下文对象
     */
    public static String getSPToken(Context context) {
        // Reads the key accountid from the accountid preferences; when nothing is stored, the
        // default empty string is returned.
        return (String) PrefsHelper.getValue(context, "accountid", "accountid", "");
    }

    public static int getNetType(Context context) {
        return NetworkUtils.getNetType(context);
    }

    public static String getCSConnectAddr() {
        // Reads the static field directly, so the result is whatever TcpConnectionManager last
        // stored there.
        return TcpConnectionManager.connectedAddress;
    }

    /**
     * <br/>
     * 功能简述: 开启测试心跳 <br/>
     */
    public static void startTestBrocast(Context context) {
        Intent intent = new Intent(context, USDKTestReceiver.class);
        // FLAG_UPDATE_CURRENT reuses the matching PendingIntent, and set replaces any alarm
        // already armed with it, so repeated calls leave a single pending alarm.
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(context, TESTHEARTBEAT_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The trigger is wall-clock milliseconds now plus heartbeatTimeout, so that field acts as
        // a millisecond delay; RTC_WAKEUP wakes the device when it fires.
        long time = new Date().getTime() + TcpConnectionManager.heartbeatTimeout;
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, time, mPendingIntent);
    }

    /**
     * <br/>
     * 功能简述: 关闭测试心跳 <br/>
     */
    public static void closeTestBrocast(Context context) {
        Intent intent = new Intent(context, USDKTestReceiver.class);
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(context, TESTHEARTBEAT_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling removes only the pending alarm; a broadcast already being handled by
        // USDKTestReceiver will still re-arm it.
        mAlarmManager.cancel(mPendingIntent);
    }
}
