/*
 * Hosts the long-connection core as a foreground service whose binder is a
 * USDKCommunicationAdapter built in onCreate. Its methods delegate to the TcpConnectionManager
 * singleton to close, test or restart the connection. setAc fetches the CS server addresses on a
 * background task, stores them in TcpConnectionManager.serverAddresses, connects, and then sets
 * the audio device parameters.
 */
package com.yx.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.yx.common.SdkConfig;
import com.yx.common.core.AsyncTaskRunner;
import com.yx.common.core.AppEnvironment;
import com.yx.common.net.request.CallRequester;
import com.yx.common.net.bean.result.ResultGetCSAddrBean;
import com.yx.common.net.interfaces.IUSDKHttpCallback;
import com.yx.util.Logger2;
import com.yx.network.http.USDKCsAddressUtil;
import com.yx.network.tcp.USDKCommunicationAdapter;
import com.yx.network.tcp.TcpConnectionManager;

import org.webrtc.voiceengine.AudioDeviceUtil;

/**
 * 处理长连接相关，ps:连接、断开，判断是否长连接还在
 *
 */
public class USDKCoreService extends Service {
    public static String START_ACTION = "action.com.yx.callsdk.coreservice";
    /**
     * Static, so it is replaced on each onCreate and reachable without a service reference; onBind
     * hands out this same instance to every client, and onDestroy calls disService on it.
     */
    public static USDKCommunicationAdapter mAdapter;
    private Context mContext;

    @Override
    public IBinder onBind(Intent intent) {

        return mAdapter;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The address request and the connect inside setAc's callback both use mContext, so it has
        // to be set here before any setAc work runs.
        mContext = this;
        mAdapter = new USDKCommunicationAdapter(this);
        setForeground();
    }

    @Override
    public void onDestroy() {
        mAdapter.disService();
        super.onDestroy();
    }

    private void setForeground() {
        // Builds a notification with icon 0, no ticker text and FLAG_NO_CLEAR, then uses it to
        // promote the service to the foreground.
        Notification notification = new Notification(0, null, System.currentTimeMillis());
        notification.flags |= Notification.FLAG_NO_CLEAR;
        startForeground(0, notification);
    }

    /**
     * 功能:主动断开连接
     */
    public synchronized void disConnect() {
        TcpConnectionManager.getInstance().closeConnection(this);
    }

    /**
     * 功能:判断长连接是否是好的
     *
     * @return 是:true|否:false
     */
    public boolean isConnection() {
        return TcpConnectionManager.getInstance().isConnected();
    }

    /**
     * 功能:设置ac
     *
     * @param ac ac
     * @param uid uid
     */
    public synchronized void setAc(String ac, String uid) {
        Logger2.info(SdkConfig.logTagSdk, "设置AC uid=" + uid);
        // A null or empty ac stops here with a logged message. Otherwise ac and uid are only
        // checked and logged, because the address request receives just mContext.
        if (!TextUtils.isEmpty(ac)) {
            // synchronized covers only the scheduling: the request and its callback run later on
            // AsyncTaskRunner, outside the monitor.
            AsyncTaskRunner.execute(new Runnable() {

                @Override
                public void run() {
                    CallRequester.getInstance().getCsAddress(mContext, new IUSDKHttpCallback() {

                        @Override
                        public void onSuccess(Object object) {
                            if (null == object) {
                                AppEnvironment.getInstance().logMessage("result is null ");
                                return;
                            }
                            String result = (String) object;

                            Logger2.info(SdkConfig.logTagSdk, "getCsAddressResult--onSuccess--json=" + result);
                            ResultGetCSAddrBean resultGetCSAddrBean = ResultGetCSAddrBean.getBeanResultGetCSAddrFromJson(result);
                            if (null == resultGetCSAddrBean) {
                                AppEnvironment.getInstance().logMessage("resultGetCSAddrBean is null ");
                                return;
                            }

                            // Server config from the bean is applied before isSuccess is checked,
                            // so it takes effect even when the result reports failure.
                            USDKCsAddressUtil.applyServerConfig(mContext, resultGetCSAddrBean);

                            if (resultGetCSAddrBean.isSuccess()) {
                                // 设置服务器地址
                                if (resultGetCSAddrBean.cs_result != null
                                    && resultGetCSAddrBean.cs_result.data != null
                                    && resultGetCSAddrBean.cs_result.data.csaddr.size() > 0) {
                                    // The address list is replaced, not merged, by clearing it and
                                    // then adding the new entries. With an empty csaddr list the
                                    // old addresses stay and no connect is attempted.
                                    TcpConnectionManager.serverAddresses.clear();
                                    TcpConnectionManager.serverAddresses.addAll(resultGetCSAddrBean.cs_result.data.csaddr);

                                    // 重连TCP
                                    boolean isConnection = TcpConnectionManager.getInstance().connect(mContext);
                                    if (isConnection == false) {
                                        AppEnvironment.getInstance().logMessage("tcpConnection = " + isConnection);
                                    }

                                    // Audio parameters are set whether or not connect returned
                                    // true.
                                    AudioDeviceUtil.getInstance().setAudioDeviceParam(mContext);
                                    AudioDeviceUtil.getInstance().getAudioParam(mContext);
                                }
                            } else {
                                AppEnvironment.getInstance().logMessage("resultGetCSAddrBean.isSuccess() = false");
                            }

                        }

                        @Override
                        public void onFailed(Object object) {

                            Logger2.info(SdkConfig.logTagSdk, "getCsAddressResult--onFailed--result=" + object);
                            AppEnvironment.getInstance().logMessage("getCsAddressResult faild");
                        }

                    });
                }
            });
        } else {
            AppEnvironment.getInstance().logMessage("ac is null");
        }

    }

    public void reConnection() {
        TcpConnectionManager.getInstance().reconnect(this);
    }

}
