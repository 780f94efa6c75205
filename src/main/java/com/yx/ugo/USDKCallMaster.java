/*
 * Connects the native UGo call engine to the SDK's UI, dialing layer and QoS reporting through one
 * shared instance. UGo_device_init sets up the engine, which then calls back into eventCallback,
 * sendCallback and traceCallback. Engine events are decoded in switchEvent into UI event codes,
 * dial-state dispatches, prompt-audio changes and a QoS upload when a call ends. Outgoing
 * signalling bytes are split and sent through the TCP connection manager, and level-8192 traces go
 * into the QoS record. The UI registers through setUIRefresh, which replays any events that
 * arrived before registration, and sends user actions back through handleUiEvent, setMute and
 * setSpearker, which call the engine on background threads. A broadcast receiver forwards TCP
 * connection state to the engine, holding back a disconnect while the engine is in state 2 or 3.
 */
package com.yx.ugo;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.gl.softphone.UGoAPIParam;
import com.gl.softphone.UGoManager;
import com.yx.activity.USDKIUIRefresh;
import com.yx.api.USDKApi;
import com.yx.datapack.BytesDataPack;
import com.yx.common.store.AvatarPathResolver;
import com.yx.common.SdkConfig;
import com.yx.common.core.AppEnvironment;
import com.yx.common.core.AsyncTaskRunner;
import com.yx.common.net.request.CallRequester;
import com.yx.common.net.interfaces.IUSDKHttpCallback;
import com.yx.dial.DialCaller;
import com.yx.dial.DialEvent;
import com.yx.dial.USDKDialManager;
import com.yx.dial.interfaces.USDKDialStateCallbackI;
import com.yx.util.Logger2;
import com.yx.util.HeadUpController;
import com.yx.util.NetworkUtils;
import com.yx.util.TimeFormatter;
import com.yx.network.tcp.USDKYxMessage;
import com.yx.network.tcp.TcpConnectionManager;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.voiceengine.AudioDeviceManager;
import org.webrtc.voiceengine.AudioPlayer;

/**
 * The engine callback interface is implemented by the singleton itself, which UGo_device_init
 * passes to setCallback, so the three callback methods below are where engine events, outgoing
 * signalling and traces enter this class.
 */
public class USDKCallMaster implements UGoManager.IUGoCallbacks {

    public static final String TAG = SdkConfig.logTagSdk;

    /**
     * Values of the overall call state field; in this class load and unload only ever assign
     * STATE_IDLE to it.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_INCALL = 1;
    // 100 -- 忙
    public static final int UGO_PARAMS_PHONE_BUSY = 100;

    /**
     * Action codes the UI passes to handleUiEvent; only hangup, reject and answer are acted on
     * there, while the volume-button and headset codes reach the default branch and do nothing.
     */
    public static final int ACTIVITY_ACTION_HANGUP = 1;
    public static final int ACTIVITY_ACTION_REJECT = 2;
    public static final int ACTIVITY_ACTION_ANSWER = 3;
    public static final int ACTIVITY_ACTION_VOL_BTN_UP = 4;
    public static final int ACTIVITY_ACTION_VOL_BTN_DN = 5;
    public static final int ACTIVITY_ACTION_WIRED_HEADSET_IN = 6;

    /**
     * Codes passed as the type argument of distributeUiEvent and on to the UI's
     * handleCallBussiness; several engine reasons share one code, for example outgoing reasons 16
     * and 18 both produce EVENT_CALL_UNREACHABLE and reasons 5 and 10112 both produce
     * EVENT_CALL_OPPSITE_IS_BUSY.
     */
    public static final int EVENT_CALL_COMMING = 0x1001; // 呼叫事件：呼叫接入
    public static final int EVENT_PEER_HANGUP = 0x1002;
    public static final int EVENT_PEER_CANCEL = 0x1003;
    public static final int EVENT_HANGUP_OTHER = 0x1005;
    public static final int EVENT_HANGUP_MYSELF = 0x1006; // 通话挂断事件：自己挂断
    public static final int EVENT_HANGUP_REJECT = 0x1007; // 通话挂断事件：拒绝接听
    public static final int EVENT_CALL_OUT_START_COUNT = 0x2001; // 呼叫事件：通话开始，计时
    public static final int EVENT_CALL_HANDLE_ERROR = 0x2002; // 呼叫事件：媒体协商失败
    public static final int EVENT_CALL_HANDLE_RTTP_TIMEOUT = 0x2003; // 呼叫事件：RTPP超时
    public static final int EVENT_CALL_UPDATE_MEDIA_FAIL = 0x2004; // 呼叫事件：媒体更新失败
    public static final int EVENT_CALL_SERVER_ERROR = 0x2005; // 呼叫事件：服务器错误
    public static final int EVENT_CALL_HAVE_NOT_BALANCE = 0x2006; // 呼叫事件：余额不足
    public static final int EVENT_CALL_OPPSITE_IS_BUSY = 0x2007; // 呼叫事件：被叫正忙
    public static final int EVENT_CALL_IN_BLACKLIST = 0x2008; // 呼叫事件：该用户在被叫方黑名单中
    public static final int EVENT_CALL_OPPSITE_REFUSE = 0x2009; // 呼叫事件：对方拒绝接听
    public static final int EVENT_CALL_NETWORK_DISABLE = 0x2018; // 呼叫事件：呼叫时网络不可用
    public static final int EVENT_CALL_REQUEST_TIMEOUT = 0x2017; // 呼叫事件：请求超时
    public static final int EVENT_CALL_UNREACHABLE = 0x2019; // 呼叫事件：消息路由不可达
    public static final int EVENT_CALL_REASON_NOT_FIND = 0x2010; // 呼叫事件：该用户不存在或不在线
    public static final int EVENT_CALL_REASON_TOO_SHORT = 0x2011; // 呼叫事件：被叫号码错误
    public static final int EVENT_CALL_REASON_CALLEEFROZEN = 0x2012; // 呼叫事件：被叫号码冻结
    public static final int EVENT_CALL_REASON_CALLERFROZEN = 0x2013; // 呼叫事件：主叫帐号冻结
    public static final int EVENT_CALL_REASON_ACCOUNT_TIMEOUT = 0x2014; // 呼叫事件：主叫帐号过期
    public static final int EVENT_CALL_REASON_CALLEE_CANCEL = 0x2015; // 呼叫事件：主叫取消
    public static final int EVENT_CALL_REASON_FORBIDDEN_SELF = 0x2016; // 呼叫事件：不能拨打自己绑定号码
    public static final int EVENT_CALL_REASON_ISRINGING = 0x2025; // 呼叫事件：对方正在响铃
    public static final int EVENT_CALL_REASON_CONNECTING = 0x2027; // 呼叫事件：正在接通
    public static final int EVENT_CALL_REASON_PROXYAUTH = 0x2026; // 呼叫事件：Proxy鉴权失败
    public static final int EVENT_CALL_REASON_CONNECT_FAIL = 0x2021; // 呼叫事件：落地线路无法接通
    public static final int EVENT_CALL_REASON_NotifyPeerNotFind = 0x2022; // 呼叫事件：没找到UID转直拨
    public static final int EVENT_CALL_REASON_NotifyPeerOffLine = 0x2023; // 呼叫事件：不在线转直拨
    public static final int EVENT_CALL_REASON_NotifyPeerTimeout = 0x2024; // 呼叫事件：超时转直拨
    public static final int EVENT_CALL_CALLER_TIMEOUT = 0x2020; // 呼叫事件：被叫无人接听超时
    public static final int EVENT_CALL_ACCOUNT_BALANCE_UNKNOWM = 0x2029; // 呼叫事件：账户余额被冻结
    public static final int EVENT_CALL_ACCOUNT_UNKNOWN = 0x2028; // 呼叫事件：账户被冻结（0费率分钟数超过限制而冻结）
    public static final int EVENT_CALL_ACCOUNT_DISABLE_CALL = 0x2030;

    public static final int EVENT_CALL_SUCCESS = 0;

    public static final int EVENT_HANGUP_MAXTALK = 0x1013; // 通话挂断：已达时长上限

    public static final int EVENT_HEADSET_PLUG_IN = 0x1009; // 耳机插入
    public static final int EVENT_HEADSET_PLUG_OUT = 0x1010; // 耳机拔掉
    public static final int EVENT_TCP_CONNECT_FAIL = 0x1011; // TCP超时
    public static final int EVENT_ANSWERED = 0x1008; // 已经接通
    public static final int EVENT_ANSERED_FAILED = 0x1014; // 接通失败
    public static final int EVENT_HANGUP = 0x1012;
    public static final int EVENT_NO_RECORD_AUDIO_PERMISSON = 0x1015;
    public static final int EVENT_ANSWERED_NET_ERROR_INVISIBLE = 0x4000;
    public static final int EVENT_ANSWERED_NET_ERROR_VISIBLE = 0x4001;
    public static final int EVNET_START_INCALL_ACTIVITY = 0x4010;
    public static final int EVNET_CLOSE_HEAD_UP = 0X4011;
    /**
     * Static call flags that outlive a single call: has40 is cleared at every type 0 or type 1
     * engine event and only read by hangup reason 99, while inviteTimeoutCount lets hangup reason
     * 34 retry the dial once before giving up.
     */
    private static boolean has40 = false;
    private static int inviteTimeoutCount = 0;

    public static boolean isHas40() {
        return has40;
    }

    public static void setHas40(boolean has40) {
        USDKCallMaster.has40 = has40;
    }

    public static int getInviteTimeoutCount() {
        return inviteTimeoutCount;
    }

    public static void setInviteTimeoutCount(int inviteTimeoutCount) {
        USDKCallMaster.inviteTimeoutCount = inviteTimeoutCount;
    }

    /**
     * The JVM initialises this nested class, and so builds the single instance, on the first
     * getInstance call, and class initialisation runs only once even with concurrent callers.
     * Building the instance creates the handler field with the no-argument Handler constructor,
     * which binds to the Looper of the thread making that first call, so that thread must have a
     * Looper.
     */
    private static class SingletonStaticInternalClass {
        private static USDKCallMaster instance = new USDKCallMaster();
    }

    public static USDKCallMaster getInstance() {
        return SingletonStaticInternalClass.instance;
    }

    /**
     * Shared QoS recorder filled in by the event handlers (hangup type, ring and answer times,
     * call id, single-pass flags, network mode) and turned into report text in uploadReport.
     */
    private USDKCallQoSReport qos = null;

    /**
     * 记录时间标签
     */
    private long time_ms_push_arrived;
    /**
     * 记录时间标签
     */
    private long time_ms_invite_arrived;
    /**
     * 记录时间标签
     */
    private long time_ms_answer;

    /**
     * 记录时间标签
     */
    private long time_ms_handup;

    /**
     * Field initialisers run before this body, so broadcastReceiver, handler and pendingUiEvents
     * already exist when the receiver is registered here. If SdkConfig has no context at the first
     * getInstance call, no receiver is ever registered for this singleton.
     */
    private USDKCallMaster() {
        qos = USDKCallQoSReport.getInstance();
        resetTimeTag();
        reigisterBrocast();
    }

    /**
     * Listens for the 'updataUgoConnectState' broadcast; a registration failure is only logged,
     * and TCP state changes then never reach the engine through this path.
     */
    private void reigisterBrocast() {
        Context context = SdkConfig.getInstance().getContext();
        Logger2.debug(TAG, "reigisterBrocast context =" + context);
        if (context != null) {
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("updataUgoConnectState");
                // From Android 13 a receiver registered at runtime must state whether it is
                // exported; RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this
                // app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(broadcastReceiver, intentFilter);
                }
            } catch (Exception e) {
                Logger2.debug(TAG, "reigisterBrocast e =" + e.getMessage());
            }
        }
    }

    /**
     * Only the connect-state action is handled; any other action is logged and ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger2.debug(TAG, "broadcastReceiver 收到消息广播 action = " + action);
            if (action != null && "updataUgoConnectState".equals(action)) {
                // Created on the first broadcast and then reused, so its isHandleStating flag
                // persists from one broadcast to the next and can suppress overlapping disconnect
                // handling.
                if (threadUGOConnectState == null) {
                    threadUGOConnectState = new ThreadUGOConnectState();
                }
                threadUGOConnectState.handleState(intent);
            }
        }
    };

    private ThreadUGOConnectState threadUGOConnectState;

    /**
     * Forwards TCP connection state to the engine. A non-zero state is passed on at once. A zero
     * state is handled on a worker thread so that a short drop during engine states 2 or 3 can
     * recover before the engine is told.
     */
    class ThreadUGOConnectState {
        public boolean isHandleStating = false;
        
        public void handleState(Intent intent) {
            // A missing extra defaults to 1, which takes the immediate-forward branch and not the
            // disconnect branch.
            final int connect_state = intent.getIntExtra("updataUgoConnectStateKey", 1);
            Logger2.debug(TAG, "connect_state=" + connect_state);
            if (connect_state != 0) {
                UGoManager.getInstance().pub_UGoTcpUpdateState(connect_state);
            }
            else {
                // TCP断开时，通话或响铃中延迟通知组件，其他情况只记录日志
                boolean handding = isHandleStating();
                Logger2.debug(TAG, "isHandding="+handding);
                // While one disconnect worker is still running, further zero-state broadcasts are
                // dropped, not queued; the worker clears the flag when it ends.
                if(!handding) {
                    setHandleStating(true);
                    Thread connectedThread = new Thread(new Runnable() {
                        
                        @Override
                        public void run() {
                                // Only engine states 2 and 3, which the log text describes as in a
                                // call or ringing, take the delayed path; connect_state is always
                                // 0 here because only the zero branch starts this thread.
                                int ugo_state = UGoManager.getInstance().pub_UGoGetState();
                                if (connect_state == 0
                                        && (ugo_state == 3 || ugo_state == 2)) {
                                    try {
                                        Logger2.debug(TAG, "通话或响铃中TCP断连，Start 延迟通知UGo，当前ugo_state " + String.valueOf(ugo_state));
                                        // Waits 15 seconds for the TCP manager to reconnect. If
                                        // the sleep is interrupted, the zero state goes to the
                                        // engine at once, and the connection check below still
                                        // runs afterwards, so the engine can receive it twice.
                                        Thread.sleep(1000 * 15);
                                    } catch (InterruptedException e) {
                                        Logger2.debug(TAG, "延迟异常，通知组件，TCP连接状态connect_state= " + String.valueOf(connect_state));
                                        UGoManager.getInstance().pub_UGoTcpUpdateState(connect_state);
                                    }
                                    // After the wait, the engine is told about the disconnect only
                                    // if TcpConnectionManager still reports no connection; if TCP
                                    // reconnects within the window, the engine never sees the
                                    // drop.
                                    if (!TcpConnectionManager.getInstance().isConnected()) {
                                        Logger2.debug(TAG, "延迟完成，TCP还未连上，通知组件TCP连接状态connect_state=" + String.valueOf(connect_state));
                                        UGoManager.getInstance().pub_UGoTcpUpdateState(connect_state);
                                    }
                                }
                                else {
                                    // In any other engine state the zero state is only logged;
                                    // pub_UGoTcpUpdateState is not called on this branch.
                                    Logger2.debug(TAG, "pub_UGoTcpUpdateState | 不在通话或响铃中，直接通知组件，TCP连接状态connect_state="+connect_state+" ugo_state =" +ugo_state);
                                
                            }
                            // Runs after either branch, so the next disconnect broadcast can start
                            // a new worker.
                            setHandleStating(false);
                        }
                    });
                    connectedThread.start();
                }
            }
        }

        /**
         * Synchronized so that a flag written by the worker thread is seen by the thread that
         * delivers broadcasts, and the reverse.
         */
        public synchronized boolean isHandleStating() {
            return isHandleStating;
        }

        public synchronized void setHandleStating(boolean isHandleStating) {
            this.isHandleStating = isHandleStating;
        }
        
    }

    /**
     * 通话总体状态
     */
    private int state = STATE_IDLE;

    /**
     * load and unload both set the overall state back to STATE_IDLE without touching the engine.
     */
    public void load() {
        this.state = STATE_IDLE;

    }

    public void unload() {
        this.state = STATE_IDLE;
    }

    /**
     * Set true only on the last line of UGo_device_init, so an exception from any earlier engine
     * call leaves it false; it is static, and nothing in this class sets it back to false.
     */
    private static volatile Boolean isLoadLibSuccess = false;

    public boolean getIsLoaded() {
        return isLoadLibSuccess;
    }

    public int getState() {
        return state;
    }

    /**
     * Clears the four timestamp fields; the constructor calls it, so they read 0 before the first
     * call.
     */
    private void resetTimeTag() {
        time_ms_push_arrived = 0;
        time_ms_invite_arrived = 0;
        time_ms_answer = 0;
        time_ms_handup = 0;
    }

    /**
     * UI callback set through setUIRefresh; while it is null, distributeUiEvent queues events, and
     * the hangup tail in switchEvent skips reporting and dial dispatch.
     */
    private USDKIUIRefresh mUIRefresh = null;

    /**
     * Brings up the engine in a fixed order: native library, media engine, Android context,
     * callback registration, engine init, configuration, then log file and trace callback level.
     * The callback is registered before init and configuration, and the object registered is the
     * holder's singleton instance.
     */
    public void UGo_device_init(final Context context) {


        UGoManager.loadLib();

        //媒体引擎初始化
        UGoManager.getInstance().pub_UGoLoadMediaEngine(0);

        //设置上下文对象
        UGoManager.getInstance().pub_setAndroidContext(SdkConfig.getInstance().getContext());

        //设置回调引用
        UGoManager.getInstance().setCallback(SingletonStaticInternalClass.instance);
        //引擎初始化
        UGoManager.getInstance().pub_UGoInit();

        //通信
        UGo_SetConfig();

        //日志设置
        UGoAPIParam.LogTracePara tracePara = new UGoAPIParam.LogTracePara();
        tracePara.level = 4;

        // Stays false when the log directory already exists, because mkdirs is attempted only when
        // it does not, so the logged mkDirsOK value alone does not show whether the directory can
        // be used.
        boolean mkDirsOK = false;
        try {
            // The engine log directory sits under the SDK base directory, the app's directory name
            // and 'lingphone_log', and the path given to the engine ends with a separator. Any
            // exception here is swallowed, which leaves tracePara.path unassigned, and
            // pub_UGoSetLogFile is still called.
            File pathDir = new File(AvatarPathResolver.getBaseDir()+File.separator + AppEnvironment.getInstance().getAppDirName()+File.separator+"lingphone_log"+File.separator);
            if(!pathDir.exists()){
                mkDirsOK = pathDir.mkdirs();
            }
            tracePara.path = pathDir.getAbsolutePath()+File.separator;
        }catch (Exception e){

        }

        Logger2.debug(SdkConfig.logTagSdk, "创建引擎日志 mkDirsOK="+mkDirsOK);
        UGoManager.getInstance().pub_UGoSetLogFile(tracePara,0 );
        UGoManager.getInstance().pub_UGoSetTraceCallbackLevel(40960);
        isLoadLibSuccess = true;
    }


    /**
     * Sends three configuration blocks to the engine, each picked by the first argument of
     * pub_UGoSetConfig: a TCP block with tcp_enabled off, the main block (RC4 and video off, pb
     * on, platform 4, brand 'uxin', empty phone and uid), and the media block.
     */
    private void UGo_SetConfig() {
        boolean rc4_enable = false;
        int platform = 4;
        String brand = "uxin";
        String cellphone = "";
        String uid = "";
        //TCP设置
        UGoAPIParam.TcpConfig tcpCfg = new UGoAPIParam.TcpConfig();
        tcpCfg.tcp_enabled = false;

        UGoManager.getInstance().pub_UGoSetConfig(1,tcpCfg,0);

        /** 视频功能开关标识 */
        boolean video_enable = false;
        boolean pb_enable = true;
        UGoAPIParam.UGoConfig ugoCfg = new UGoAPIParam.UGoConfig();
        ugoCfg.rc4_enabled = rc4_enable;
        ugoCfg.video_enabled = video_enable;
        ugoCfg.pb_enabled = pb_enable;
        ugoCfg.platform = platform ;
        ugoCfg.brand = brand;
        ugoCfg.phone = cellphone;
        ugoCfg.uid = uid;

        UGoManager.getInstance().pub_UGoSetConfig(0, ugoCfg, 0);

        //媒体功能设置
        UGoAPIParam.MediaConfig mediaCfg = new UGoAPIParam.MediaConfig();
        // The media block is first read back from the engine and only ucFecEnable is changed, so
        // every other media setting keeps the engine's current value when the block is written
        // back.
        UGoManager.getInstance().pub_UGoGetConfig(100, mediaCfg, 0);
        int fecEnable = 1;
        mediaCfg.ucFecEnable = fecEnable;
        UGoManager.getInstance().pub_UGoSetConfig(100, mediaCfg, 0);

    }

    /**
     * Only destroys the engine; this instance, its registered receiver and its static and per-call
     * flags stay as they are.
     */
    public void UGo_destory() {
        UGoManager.getInstance().pub_UGoDestroy();
    }
    
    /**
     * Asks the engine for its current speech network level on each call; no value is cached here.
     */
    public int getNetworkLevel(){
        return UGoManager.getInstance().pub_UGoGetSpeechNetworkLevel();
    }

    /**
     * Each engine event goes straight into switchEvent on the calling thread; type selects the
     * event family and reason selects the case within it.
     */
    @Override
    public void eventCallback(int type, int reason, String msg, String jsonParms) {
        switchEvent(type, reason, msg, jsonParms);
    }


    /**
     * TCP 发包实现
     * @param data
     * @param size
     */
    @Override
    public void sendCallback(byte[] data, int size) {
        // Engine packet layout: bytes 0-1 hold the length of the encoded part and bytes 2-3 the
        // length of the encrypted part, both big-endian, followed by the encoded bytes from offset
        // 4 and then the encrypted bytes up to size. Example: a header 00 05 00 03 with size 12
        // gives encodedLength 5, copied from indices 4-8, and encryptedLength 3, copied from
        // indices 9-11.
        try {
            //解包
            short encodedLength = (short)((data[0] << 8) + (data[1] & 0xFF));
            // The low byte is masked with 0xFF so a byte such as 0x80 adds 128, not -128. Lengths
            // must stay below 0x8000: the short cast turns larger values negative, the array
            // allocation then throws, and the catch below drops the packet.
            short encryptedLength = (short)((data[2] << 8) + (data[3] & 0xFF));

            byte[] encodedBytes;
            byte[] encryptedBytes;

            int index = 0;
            encodedBytes = new byte[encodedLength];

            for (int i = 4; i < (encodedLength + 4); i++) {
                encodedBytes[index] = data[i];

                index++;
            }

            index = 0;
            encryptedBytes = new byte[encryptedLength];
            // This copy runs up to size, not up to encryptedLength, so size must equal 4 +
            // encodedLength + encryptedLength; extra trailing bytes would overrun encryptedBytes,
            // and the catch would drop the packet.
            for (int i = encodedLength + 4; i < size; i++) {
                encryptedBytes[index] = data[i];
                index++;
            }

            // The two parts pass through BytesDataPack, whose getters supply both arrays and both
            // lengths to the TCP message; any exception, including one thrown by sendPacket, is
            // only logged.
            BytesDataPack bytesDataPack = new BytesDataPack();
            bytesDataPack.setEncodedBytes(encodedBytes);
            bytesDataPack.setEncryptedBytes(encryptedBytes);
            USDKYxMessage msg = new USDKYxMessage(bytesDataPack.getEncodedBytes(), bytesDataPack.getEncryptedBytes(), bytesDataPack.getEncodedLength(),
                    bytesDataPack.getEncryptedLength());
            TcpConnectionManager.getInstance().sendPacket(msg);
        } catch (Exception e) {
            Logger2.error(TAG, "e="+e.getMessage());
        }

    }

    /**
     * Every engine trace is logged; only level 8192 is also kept, as the signal trace that goes
     * into the QoS report.
     */
    @Override
    public void traceCallback(String msg, String jsonParams, int traceLevel) {
        Logger2.debug("TAG_TRANCE", "Trace level ("+String.valueOf(traceLevel)+") summary ("+msg+"detail ("+jsonParams+")");
        if(traceLevel == 8192){
            qos.setSignalTrace(jsonParams);
        }
    }

    /**
     * Set by outgoing reasons 80, 81 and 82, which the log text describes as switching to direct
     * dial; the next ringing event (98) then skips the ringback prompt and clears the flag.
     */
    private boolean isDirectMethod = false;
    /**
     * Decodes one engine event by type: 0 is an outgoing-call result, 1 an incoming call, 2 an
     * answer result, 3 a hangup, 4 network quality during a call, 5 and 6 one-way media, and 7 TCP
     * transport (logged only); any other type is ignored.
     */
    private void switchEvent(int paramType, int reason, String eventMessage, String jsonParam) {
        JSONObject jsonObject;
        switch (paramType) {
            case 7:
                Logger2.info(TAG, "eUGo_TCPTRANSPORT_EV iReason=" + reason);
                break;
            // One-way RTP events store direction 1 for type 5 or 2 for type 6, together with the
            // reason, in the QoS single-pass info; the UI is not told.
            case 5:

                Logger2.info(TAG, "两种单通状态事件 UP RTP single pass iReason=" + reason );

                qos.mSinglemediainfo.setSingle_pass(1, reason);

                break;
            case 6:

                Logger2.info(TAG, "两种单通状态事件 DN RTP single pass iReason=" + reason);

                qos.mSinglemediainfo.setSingle_pass(2, reason);

                break;

            // Outgoing-call results. Most failure reasons run the same steps in order: UI event,
            // stop prompt audio, dial-state dispatch with a readable message, then QoS upload, and
            // some set a QoS hangup type first. Reasons after which the call continues (ringing,
            // connecting, answered, direct-dial notices) skip the upload.
            case 0:
                // Both flags are cleared at every outgoing result, so a has40 value set through
                // setHas40 only lasts until the next type 0 or type 1 event.
                hasDistributeUiEvent = false;
                has40 = false;
                switch (reason) {

                    case 8: {

                        Logger2.info(TAG, "呼叫事件 被叫号码错误 iReason =" + reason);
                        qos.mHangupinfo.setHangup_type(10);
                        distributeUiEvent(EVENT_CALL_REASON_TOO_SHORT, null);
                        stopCallVoiceAudio();
                        dispatchDial(reason, "被叫号码错误");
                        uploadReport();
                        break;
                    }

                    case 9: {

                        Logger2.info(TAG, "呼叫事件 被叫号码冻结 iReason =" + reason);
                        distributeUiEvent(EVENT_CALL_REASON_CALLEEFROZEN, null);
                        stopCallVoiceAudio();
                        dispatchDial(reason, "被叫号码冻结");
                        uploadReport();
                        break;
                    }

                    case 10: {

                        Logger2.info(TAG, "呼叫事件 主叫帐号冻结 iReason =" + reason);
                        qos.mHangupinfo.setHangup_type(9);
                        distributeUiEvent(EVENT_CALL_REASON_CALLERFROZEN, null);
                        stopCallVoiceAudio();
                        dispatchDial(reason, "主叫帐号冻结");
                        uploadReport();
                        break;
                    }

                    case 11: {

                        Logger2.info(TAG, "呼叫事件 主叫帐号过期 iReason =" + reason);
                        distributeUiEvent(EVENT_CALL_REASON_ACCOUNT_TIMEOUT, null);
                        stopCallVoiceAudio();
                        dispatchDial(reason, "主叫帐号过期");
                        uploadReport();
                        break;
                    }

                    case 12: {

                        Logger2.info(TAG, "呼叫事件  主叫取消iReason =" + reason);
                        distributeUiEvent(EVENT_CALL_REASON_CALLEE_CANCEL, null);
                        stopCallVoiceAudio();
                        dispatchDial(reason, "主叫取消");
                        uploadReport();
                        break;
                    }

                    case 13: {

                        Logger2.info(TAG, "呼叫事件  不能拨打自己绑定号码 iReason=" + reason);
                        distributeUiEvent(EVENT_CALL_REASON_FORBIDDEN_SELF, null);
                        stopCallVoiceAudio();
                        dispatchDial(reason, "不能拨打自己绑定号码");
                        uploadReport();
                        break;
                    }

                    case 50: {

                        Logger2.info(TAG, "呼叫事件 Proxy鉴权失败 iReason=" + reason);
                        distributeUiEvent(EVENT_CALL_REASON_PROXYAUTH, null);
                        stopCallVoiceAudio();
                        dispatchDial(reason, "Proxy鉴权失败");
                        uploadReport();
                        break;
                    }

                    // Ringing: stores the ring time in QoS and records that the call did not end
                    // before ringing, then plays prompt 98 unless a direct-dial notice came first.
                    case 98: {

                        Logger2.info(TAG, "呼叫事件 对方正在响铃 iReason=" + reason + " param="+jsonParam);
                        String this_180_t = TimeFormatter.format(System.currentTimeMillis());
                        qos.mCallringinfo.setRecv_180_U2C_t(this_180_t);
                        qos.mHangupinfo.setHangupbeforering(0);

                        distributeUiEvent(EVENT_CALL_REASON_ISRINGING, null);
                        if(!isDirectMethod) {
                            playCallVoiceAudio(98);
                        }
                        // Reset on every ringing event, so one direct-dial notice suppresses the
                        // prompt for one ringing event only.
                        isDirectMethod = false;
                        dispatchDial(reason, "对方正在响铃");

                        break;
                    }

                    // Connecting: events queued earlier are dropped first, so a UI that registers
                    // later replays this state and not stale ones. The answer start time is
                    // recorded, and a callid in jsonParam, if present, becomes the QoS call id;
                    // malformed JSON only prints a stack trace.
                    case 97: {

                        Logger2.info(TAG, "呼叫事件 正在接通 iReason=" + reason + " param="+jsonParam);
                        pendingUiEvents.clear();
                        playCallVoiceAudio(97);
                        distributeUiEvent(EVENT_CALL_REASON_CONNECTING,jsonParam);
                        dispatchDial(reason, "正在接通");
                        //解析 callId 记录 进行后续的测试信息上报
                        qos.mAnswerinfo.setStart_call_200_time(System.currentTimeMillis());
                        if(jsonParam != null) {
                            JSONObject connectingParams;
                            try {
                                connectingParams = new JSONObject(jsonParam);
                                if (connectingParams.has("callid")) {
                                    String callId = connectingParams.getString("callid");
                                    qos.setCallid(callId);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }



                        break;
                    }

                    case 20: {

                        Logger2.info(TAG, "呼叫事件  落地线路无法接通 iReason=" + reason);
                        distributeUiEvent(EVENT_CALL_REASON_CONNECT_FAIL, null);
                        stopCallVoiceAudio();
                        dispatchDial(reason, "落地线路无法接通");
                        uploadReport();
                        break;

                    }
                    // Direct-dial notices 80 to 82 only set isDirectMethod and tell the UI; the
                    // call goes on, with no audio change, dial dispatch or upload.
                    case 80: {

                        Logger2.info(TAG, "呼叫事件  没找到UID转直拨iReason=" + reason);
                        isDirectMethod = true;
                        distributeUiEvent(EVENT_CALL_REASON_NotifyPeerNotFind, null);
                        break;
                    }

                    case 81: {

                        Logger2.info(TAG, "呼叫事件 不在线转直拨 iReason=" + reason);
                        isDirectMethod = true;
                        distributeUiEvent(EVENT_CALL_REASON_NotifyPeerOffLine, null);

                        break;
                    }

                    case 82: {

                        Logger2.info(TAG, "呼叫事件 超时转直拨  iReason=" + reason);
                        isDirectMethod = true;
                        distributeUiEvent(EVENT_CALL_REASON_NotifyPeerTimeout, null);

                        break;
                    }

                    case 19: {

                        Logger2.info(TAG, "呼叫事件 被叫接听超时 iReason=" + reason);
                        distributeUiEvent(EVENT_CALL_CALLER_TIMEOUT, null);
                        stopCallVoiceAudio();
                        dispatchDial(reason, "对方无人接听");
                        uploadReport();
                        break;
                    }

                    case 10002: {

                        Logger2.info(TAG, "呼叫事件 账户余额被冻结 iReason=" + reason);
                        distributeUiEvent(EVENT_CALL_ACCOUNT_BALANCE_UNKNOWM, null);
                        stopCallVoiceAudio();
                        dispatchDial(reason, "账户余额被冻结");
                        uploadReport();
                        break;
                    }

                    case 10001: {

                        Logger2.info(TAG, "呼叫事件 账户被冻结（0费率分钟数超过限制而冻结 iReason=" + reason);
                        distributeUiEvent(EVENT_CALL_ACCOUNT_UNKNOWN, null);
                        stopCallVoiceAudio();
                        dispatchDial(reason, "账户被冻结");
                        uploadReport();
                        break;
                    }


                    case 5: {
                        qos.mHangupinfo.setHangup_type(7);
                        Logger2.info(TAG, "呼叫事件 对方正忙 iReason =" + reason);
                        distributeUiEvent(EVENT_CALL_OPPSITE_IS_BUSY, null);
                        stopCallVoiceAudio();
                        dispatchDial(reason, "对方正忙");
                        uploadReport();
                        break;
                    }

                    case 6:
                    case 480: {
                        Logger2.info(TAG, "呼叫事件 对方拒绝接听 iReason =" + reason);
                        qos.mHangupinfo.setHangup_type(8);
                        distributeUiEvent(EVENT_CALL_OPPSITE_REFUSE, null);
                        stopCallVoiceAudio();
                        dispatchDial(reason, "对方拒绝接听");
                        uploadReport();
                        break;
                    }

                    case 7: {
                        Logger2.info(TAG, "呼叫事件 该用户不存在或不在线 iReason =" + reason);
                        distributeUiEvent(EVENT_CALL_REASON_NOT_FIND, null);
                        stopCallVoiceAudio();
                        dispatchDial(reason, "该用户不存在或不在线");
                        uploadReport();
                        break;
                    }

                    // Peer answered: starts the QoS call clock, marks the call as answered and
                    // stops the prompt audio; the upload is left to the later hangup event, since
                    // the call is now in progress.
                    case 0:
                        Logger2.info(TAG, "呼叫事件 对方接听电话 iReason =" + reason);

                        qos.mUgocallinfo.setStart_time();
                        qos.mAnswerinfo.setCall_answer(1);
                        qos.mAnswerinfo.setEnd_call_200_time(System.currentTimeMillis());

                        distributeUiEvent(EVENT_CALL_OUT_START_COUNT, null);
                        stopCallVoiceAudio();
                        dispatchDial(reason, "当前状态：通话");
                        break;

                    case 700: {

                        Logger2.info(TAG, "呼叫事件 服务器错误 iReason =" + reason);
                        distributeUiEvent(EVENT_CALL_SERVER_ERROR, null);
                        stopCallVoiceAudio();
                        dispatchDial(reason, "服务器错误");
                        uploadReport();
                        break;
                    }

                    case 3:
                        Logger2.info(TAG, "呼叫事件 余额不足 iReason =" + reason);

                        qos.mHangupinfo.setHangup_type(11);
                        distributeUiEvent(EVENT_CALL_HAVE_NOT_BALANCE, null);
                        stopCallVoiceAudio();
                        dispatchDial(reason, "余额不足");
                        uploadReport();
                        break;

                    // Reason 4 sends the same UI event as reason 700, EVENT_CALL_SERVER_ERROR, but
                    // passes its own message to the dial dispatch.
                    case 4:
                        Logger2.info(TAG, "呼叫事件 媒体更新失败 iReason =" + reason);
                        distributeUiEvent(EVENT_CALL_SERVER_ERROR, null);
                        stopCallVoiceAudio();
                        dispatchDial(reason, "媒体更新失败");
                        uploadReport();
                        break;

                    case 2:
                        Logger2.info(TAG, "呼叫事件  RTPP 超时 iReason =" + reason);
                        qos.mHangupinfo.setHangup_type(3);
                        distributeUiEvent(EVENT_CALL_HANDLE_RTTP_TIMEOUT, null);
                        stopCallVoiceAudio();
                        dispatchDial(reason, "RTPP超时");
                        uploadReport();
                        break;

                    case 1:
                        Logger2.info(TAG, "呼叫事件 媒体协商失败 iReason =" + reason);
                        distributeUiEvent(EVENT_CALL_HANDLE_ERROR, null);
                        stopCallVoiceAudio();
                        dispatchDial(reason, "媒体协商失败");
                        uploadReport();
                        break;

                    case 14:
                        Logger2.info(TAG, "呼叫事件  请求超时 iReason=" + reason);
                        distributeUiEvent(EVENT_CALL_REQUEST_TIMEOUT, null);
                        stopCallVoiceAudio();
                        dispatchDial(reason, "请求超时");
                        uploadReport();

                        break;

                    // Reason 15 only tells the UI and stops the prompt; there is no dial dispatch
                    // and no QoS upload for it.
                    case 15:
                        Logger2.info(TAG, "呼叫事件  网络类型不支持 iReason=" + reason);
                        distributeUiEvent(EVENT_CALL_NETWORK_DISABLE, null);
                        stopCallVoiceAudio();
                        break;

                    case 16:
                        Logger2.info(TAG, "呼叫事件 消息路由不可达 iReason=" + reason);
                        distributeUiEvent(EVENT_CALL_UNREACHABLE, null);
                        stopCallVoiceAudio();
                        dispatchDial(reason, "消息路由不可达");
                        uploadReport();
                        break;
                    // Reason 18 reuses the unreachable UI event of reason 16 but passes its own
                    // message to the dial dispatch.
                    case 18:
                        Logger2.info(TAG, "呼叫事件 VPS会话CallID不存在 iReason=" + reason);
                        distributeUiEvent(EVENT_CALL_UNREACHABLE, null);
                        stopCallVoiceAudio();
                        dispatchDial(reason, "VPS会话CallID不存在");
                        uploadReport();
                        break;
                    // Reasons 17 and 101 only stop the prompt audio; neither the UI nor the dial
                    // listeners are told.
                    case 17:
                        Logger2.info(TAG, "呼叫事件  iOS iReason=" + reason);
                        stopCallVoiceAudio();
                        break;
                    case 101:
                        Logger2.info(TAG, "呼叫事件 DirectMediaArrive iReason=" + reason);
                        stopCallVoiceAudio();
                        break;
                    
                    // Reason 40 on an outgoing call tells the UI and the dial listeners but leaves
                    // the prompt audio playing and sends no upload.
                    case 40:
                        Logger2.debug(TAG, " iReason=" + reason + " handupMsg=对方录音设备获取异常");
                        distributeUiEvent(EVENT_NO_RECORD_AUDIO_PERMISSON, null);
                        dispatchDial(reason, "对方录音设备获取异常");
                        break;

                    case 10112: {
                        Logger2.info(TAG, "呼叫事件 被拉黑消息 iReason =" + reason);
                        qos.mHangupinfo.setHangup_type(7);
                        distributeUiEvent(EVENT_CALL_OPPSITE_IS_BUSY, null);
                        stopCallVoiceAudio();
                        dispatchDial(reason, "被拉黑");
                        uploadReport();
                        break;
                    }

                    // Talk-time limit: resumes the audio device on a background thread instead of
                    // stopping the prompt, then notifies and uploads.
                    case 10502:
                        Logger2.debug(TAG, "电话挂断事件 此次通话已达时长上限 iReason=" + reason);
                        audioResume();
                        distributeUiEvent(EVENT_HANGUP_MAXTALK, null);
                        dispatchDial(reason, "此次通话已达时长上限");
                        uploadReport();
                        break;
                    // Unknown reasons set QoS hangup type 14 and send UI event type 0, followed by
                    // the usual stop, dispatch and upload.
                    default:
                        Logger2.info(TAG, "呼叫事件 未知或者未处理 iReason=" + reason);
                        qos.mHangupinfo.setHangup_type(14);
                        distributeUiEvent(0, null);
                        stopCallVoiceAudio();
                        dispatchDial(reason, "未知或者未处理");
                        uploadReport();
                        break;
                }

                break;

            // Incoming call, acted on only for reason 0. The call is marked incoming and
            // unanswered, so a later uploadReport with no answer sends no report, and the in-call
            // screen and ring are started using the fuid and fphone fields of jsonParam.
            case 1: {
            	//reason 0 保存电话信息、电话呼入广播
            	hasDistributeUiEvent = false;
            	 has40 = false;
                if (reason == 0) {
                    // Events left over from a previous call are dropped before this call's events
                    // are queued.
                    pendingUiEvents.clear();
                    isCallIn = true;
                    isCallInNotAccept = true;
                    try {
                        jsonObject = new JSONObject(jsonParam);
                        // The screen is launched before EVENT_CALL_COMMING is raised; if the new
                        // screen has not registered yet, that event waits in pendingUiEvents until
                        // it calls setUIRefresh. A JSON error, such as a missing fuid, skips both
                        // the screen and the UI event.
                        startActAndVoiceStreamInit(jsonObject.getString("fuid"), jsonObject.getString("fphone"));

                        Logger2.info(TAG, "电话呼入事件 接收到电话消息: " + "iReason=" + reason
                                + "   jsonObject.toString()="
                                + jsonObject.toString());
                        distributeUiEvent(EVENT_CALL_COMMING, null);
                    } catch (Exception e) {
                        Logger2.info(TAG, "e = " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Answer result for an incoming call. isCallInNotAccept is cleared first, so any later
            // uploadReport sends a report whether or not answering worked, and the prompt audio is
            // stopped in every case.
            case 2: {
                isCallInNotAccept = false;

                try {

                    Logger2.info(TAG, "电话接听事件 电话接听。停止响铃 iReason=" + reason);
                    // Reason 0 records the answer time, starts the QoS call clock, marks the call
                    // as answered and sends EVENT_ANSWERED to the UI.
                    if(reason == 0){
                    	 time_ms_answer = System.currentTimeMillis();
                    	 qos.mUgocallinfo.setStart_time();
                         qos.mAnswerinfo.setCall_answer(1);
                         qos.mAnswerinfo.setEnd_call_200_time(time_ms_answer);
                        Logger2.info(TAG, "开始通话时间" + (time_ms_answer - time_ms_push_arrived));
                        distributeUiEvent(EVENT_ANSWERED,null);

                    }else{
                    	//通话开始失败
						Logger2.info(TAG,"通话开始失败"+ reason);
						// Any non-zero reason is a failed answer: the UI gets EVENT_ANSERED_FAILED
						// and the QoS report is uploaded straight away.
						distributeUiEvent(EVENT_ANSERED_FAILED,null);
						uploadReport();
                    }
           
                } catch (Exception e) {
                    Logger2.debug(SdkConfig.logTagSdk, "电话呼入电话接听 e=" + e.getMessage());
                }
                stopCallVoiceAudio();
                break;
            }
            // Hangup. The answer, reject and hangup guards are reset so the next call's UI actions
            // are accepted, EVENT_HANGUP is sent for every reason, and a reason-specific event
            // follows; the common tail after the inner switch then reports and dispatches using
            // handupMsg.
            case 3: {
            	time_ms_handup = System.currentTimeMillis();
            	isAnswered = false;
                isHangUp = false;
                isReject = false;
                distributeUiEvent(EVENT_HANGUP, null);
                String handupMsg = "";
                switch (reason) {

                    // Normal hangup, handled the same way as reason 31: posts a message so the
                    // handler closes the head-up notification on its own thread, stops the ring on
                    // a background thread, and reports a peer hangup.
                    case 0: {
                        handupMsg = "正常挂断";
                        Logger2.debug(TAG, "电话挂断事件 正常挂断 iReason=" + reason );
                        Message msg = Message.obtain(handler);
                        msg.what = EVNET_CLOSE_HEAD_UP;
                        handler.sendMessage(msg);

                        stopRing();
                        distributeUiEvent(EVENT_PEER_HANGUP, null);
                        break;
                    }

                    case 6:
                        handupMsg = "拒绝接听";
                        Logger2.debug(TAG, "电话挂断事件 拒绝接听 iReason=" + reason );
                        //主动拒绝接听，通知组件停止铃声播放
                        stopRing();
                        distributeUiEvent(EVENT_HANGUP_REJECT, null);
                        qos.mHangupinfo.setHangup_type(8);
                        break;

                    // Own hangup, the reason value that handleUiEvent passes to hangupCall; the
                    // audio device is resumed here and the ring is not stopped.
                    case 30:
                        handupMsg = "自己挂断";
                        Logger2.debug(TAG, " iReason=" + reason);
                        audioResume();

                        distributeUiEvent(EVENT_HANGUP_MYSELF, null);

                        break;

                    case 31: {
                        handupMsg = "对方挂断";
                        Logger2.debug(TAG, "电话挂断事件 对方挂断 iReason=" + reason );
                        Message msg = Message.obtain(handler);
                        msg.what = EVNET_CLOSE_HEAD_UP;
                        handler.sendMessage(msg);
                        
                        stopRing();
                        distributeUiEvent(EVENT_PEER_HANGUP, null);
                        qos.mHangupinfo.setHangup_type(5);
                        break;
                    }
                    // Invite timeout, retried once. The first 34 (count 0) sets the count to 1
                    // and, on the async runner, checks the TCP reconnect and redials with the
                    // saved dial parameters. A second 34 (count 1) gives up with
                    // EVENT_HANGUP_OTHER and resets the count to 0 for the next call. Both paths
                    // still run the common tail with an empty handupMsg.
                    case 34:
                    {
                        int count = getInviteTimeoutCount();
                        Logger2.debug(TAG, "电话挂断事件 inviteTimeout iReason="+reason+"  count="+count);
                        if(count > 0){
                            distributeUiEvent(EVENT_HANGUP_OTHER, null);
                            setInviteTimeoutCount(0);
                            break;
                        }
                        setInviteTimeoutCount(1);
                        
                        // The reconnect check and the redial are separate tasks, so their relative
                        // order depends on the runner; an exception thrown by the redial reaches
                        // the UI as EVENT_HANGUP_OTHER.
                        AsyncTaskRunner.execute(new Runnable() {
                            @Override
                            public void run() {
                                Logger2.debug(TAG, "inviteTimeout 检查重连");
                                TcpConnectionManager.getInstance().checkReconnect(SdkConfig.getInstance().getContext());
                            }
                        });
                        
                        AsyncTaskRunner.execute(new Runnable() {
                            // 重新执行拨打流程
                            @Override
                            public void run() {
                                try {
                                    Logger2.debug(TAG, "inviteTimeout 重新call");
                                    DialCaller.getInstance().dial(SdkConfig.getInstance().getContext(),USDKDialManager.getInstance().getDialParam(),USDKDialManager.getInstance().getStateCallback());
                                }catch(Exception e){
                                    Logger2.error(TAG, "inviteTimeout异常 e="+e.getLocalizedMessage());
                                    distributeUiEvent(EVENT_HANGUP_OTHER, null);
                                }
                            }
                        });
                        
                        break;
                    }
                    // Reason 40 on hangup returns before the common tail, so no QoS reason is
                    // stored and no upload is made; after a 2-second wait on a new thread, the UI
                    // is told, the prompt is stopped and the dial listeners get the message.
                    case 40:
                        Logger2.debug(TAG, " iReason=" + reason);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(2000);
                                    distributeUiEvent(EVENT_NO_RECORD_AUDIO_PERMISSON, null);
                                    stopCallVoiceAudio();
                                    dispatchDial(reason, "没有录音权限或者录音设备获取异常");
                                } catch (Exception e) {
                                    Logger2.error(TAG, "40异常 e=" + e.getLocalizedMessage());
                                }
                            }
                        }).start();
                        // 不上报、不分发拨打状态
                        return;
                    // Unknown-error hangup: when has40 is set the method returns early and skips
                    // both the UI event and the common tail; otherwise it sends EVENT_HANGUP_OTHER
                    // with its own message.
                    case 99:
                        handupMsg = "未知错误";
                        Logger2.debug(TAG, " iReason=" + reason);
                        if(!isHas40()) {
                            distributeUiEvent(EVENT_HANGUP_OTHER, null);
                        } else {
                            return;
                        }
                        break;
                    case 10502:
                        handupMsg = "此次通话已达时长上限";
                        Logger2.debug(TAG, "电话挂断事件 此次通话已达时长上限 iReason=" + reason);
                        qos.mHangupinfo.setHangup_type(10502);
                        audioResume();
                        distributeUiEvent(EVENT_HANGUP_MAXTALK, null);
                        break;
                    
                    // Any other reason gets QoS hangup type 14 and EVENT_HANGUP_OTHER, and then
                    // the common tail.
                    default:
                        handupMsg = "未知挂断";
                        Logger2.error(TAG, "电话挂断事件, 未知挂断  iReason=" + reason);
                        distributeUiEvent(EVENT_HANGUP_OTHER, null);
                        qos.mHangupinfo.setHangup_type(14);
                        break;
                }

                // The common tail runs only when a UI callback is registered; without one, the
                // hangup reason is not stored, no report is uploaded, and the dial listeners get
                // nothing for this hangup. The upload is started before the prompt is stopped and
                // the dial event is dispatched.
                if (null != mUIRefresh) {
                    qos.mHangupinfo.setHangup_reason(reason);
                    uploadReport();
                    stopCallVoiceAudio();
                    dispatchDial(reason, handupMsg);
                }
                break;
            }

            // Network quality during a call: reason 2 maps to the visible warning event and every
            // other reason to the invisible one.
            case 4:
                if(reason == 2){
                	distributeUiEvent(EVENT_ANSWERED_NET_ERROR_VISIBLE,null);
                }else{
                	distributeUiEvent(EVENT_ANSWERED_NET_ERROR_INVISIBLE,null);
                }
                break;

            default:
            	break;
        }
    }

    public boolean hasDistributeUiEvent = false;

    /**
     * 停止呼叫语音
     */
    public static void stopCallVoiceAudio() {
        // Static and callable from anywhere; a negative return from pub_UGoStopFile, or an
        // exception, is only logged, and callers carry on as if the audio had stopped.
        try {
            int iRet = UGoManager.getInstance().pub_UGoStopFile();
            Logger2.error(SdkConfig.logTagSdk, "UGo 挂断电话&被叫接听电话&主叫拨打对方接听电话  停止铃声iRet=" + iRet);
            if (iRet < 0) {
                Logger2.error(SdkConfig.logTagSdk, "Can't stop audio file!!!");
                Logger2.error(SdkConfig.logTagSdk, "UGo 出错不能停止响铃");
            }
        } catch (Exception e) {
            Logger2.error(SdkConfig.logTagSdk, "停止铃声 异常=" + e.getLocalizedMessage());
        }
    }

    /**
     * @param iUGoErrorReason
     *            播放语音条件
     */
    private static void playCallVoiceAudio(int iUGoErrorReason) {
        // Plays the prompt chosen by the reason code (97 or 98 in switchEvent) through
        // AudioPlayer; with no SDK context, nothing plays.
        Context context = SdkConfig.getInstance().getContext();
        if (context != null) {
            AudioPlayer.getInstance(context)
                    .startPlayer(context, iUGoErrorReason);
        }
    }

    /** 通知组件停止铃声 */
    private void stopRing() {
        // stopRing and audioResume each run on a new thread, so they return at once and are not
        // ordered against the UI events sent right after them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AudioDeviceManager.getInstance().stopRing(true);
            }
        }).start();
    }

    private void audioResume() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AudioDeviceManager.getInstance().audioDeviceResume();
            }
        }).start();
    }

    /** 是否为来电，以及来电是否尚未接听 */
    private boolean isCallIn = false;
    /**
     * Together with isCallIn, marks an incoming call not yet answered: the incoming event sets
     * both, the answer event clears this one, and uploadReport clears both when it skips a report.
     */
    private boolean isCallInNotAccept = true;

    /**
     * 电话呼叫结束后上报qos信息，未接听的来电不上报
     */
    public void uploadReport() {

        // An unanswered incoming call produces no report, and both flags are cleared so the next
        // call reports normally. In every other case, outgoing calls included, the report is built
        // and sent on a new thread.
        if (isCallIn && isCallInNotAccept) {
            // 来电且没接
            isCallInNotAccept = false;
            isCallIn = false;
            Logger2.error("TAG_REPORT", "电话呼入并且没接听 ");
        }
        else {
            // 生成通话信息并上报
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each stage has its own catch: a failure reading the E-model value or the
                    // phone info still lets the report be built, and a failure while building it
                    // sends an empty string.
                    try {
                        UGoAPIParam.EmodelValue emodelValue = new UGoAPIParam.EmodelValue();
                        UGoManager.getInstance().pub_UGoGetEmodelValue(emodelValue);
                        qos.setEmodelValue(emodelValue);
                        qos.mPhoneinfo.setPhoneinfo(Build.BRAND.replaceAll(" ", ""), Build.MODEL.replaceAll(" ", ""), URLEncoder.encode(Build.VERSION.RELEASE),
                                SdkConfig.channelId, UGoManager.getInstance().pub_UGoGetVersion());
                    }
                    catch (Exception e1) {
                        Logger2.error("TAG_REPORT", "上报通话数据异常 e1=" + e1.getLocalizedMessage());
                    }
                    
                    Context context = AppEnvironment.getInstance().getContext();
                    String callData = "";
                    try {
                        callData = qos.MakeupReport_Save_Clean();
                        Logger2.debug("TAG_REPORT", "callData="+callData);
                    }
                    catch (Exception e2) {
                        Logger2.error("TAG_REPORT", "上报通话数据异常 e2="+e2.getLocalizedMessage());
                    }

                    // The upload result is only logged; a failed upload is not retried.
                    CallRequester.getInstance().request(
                            context,
                            callData, new IUSDKHttpCallback() {

                                @Override
                                public void onSuccess(Object result) {
                                    Logger2.debug("TAG_REPORT", "onSuccess result=" + result );
                                }

                                @Override
                                public void onFailed(Object result) {
                                    Logger2.debug("TAG_REPORT", "onFailed result=" + result );
                                }
                            });
                }
            }).start();
        }
    }
    

    /** 通话界面注册前到达的事件（界面由 startActivity 异步创建，可能晚于引擎事件），注册时补发 */
    private final List<Object[]> pendingUiEvents = new CopyOnWriteArrayList<Object[]>();

    /** 设置主界面的回调 */
    public synchronized void setUIRefresh(USDKIUIRefresh mUIRefresh) {
        // This method and distributeUiEvent lock the same instance, so no event can be queued
        // between the replay below and the clear. Events are replayed in arrival order; passing
        // null throws the queue away without delivering it.
        this.mUIRefresh = mUIRefresh;
        for (Object[] event : pendingUiEvents) {
            if (mUIRefresh != null) mUIRefresh.handleCallBussiness((Integer) event[0], event[1]);
        }
        pendingUiEvents.clear();
    }

    /**
     * 给主界面发消息
     */
    public synchronized void distributeUiEvent(int type, Object handupMsg) {

        Logger2.debug(SdkConfig.logTagSdk, "distributeUiEvent type = " + type);
        try {
            // Exceptions thrown by the UI's handler are caught and logged, so they do not
            // propagate back into the engine callback.
            if (null != mUIRefresh) {
                mUIRefresh.handleCallBussiness(type, handupMsg);
            }
            else {
                Logger2.error(SdkConfig.logTagSdk, "mUIRefresh is null, 无法分发");
                // Queued as {type, payload}; the queue keeps growing until setUIRefresh drains it
                // or a connecting or incoming event clears it.
                pendingUiEvents.add(new Object[] {type, handupMsg});
            }
        } catch (Exception e) {
            Logger2.debug(SdkConfig.logTagSdk, "分发UI异常 e = " + e.getLocalizedMessage());
        }
    }

    /**
     * Per-call guards for UI actions: answer and reject each act only once until the hangup event
     * resets them, and isHangUp records that the UI asked to hang up.
     */
    private boolean isAnswered = false;
    private boolean isReject = false;
    private boolean isHangUp = false;

    /**
     * 通知组件接听
     */
    private void answerCall() {
        // Runs in sequence on one background thread: the ring is stopped, the engine answers, and
        // the audio device is occupied only after pub_UGoAnswer returns.
        new Thread(new Runnable() {

            @Override
            public void run() {
                AudioDeviceManager.getInstance().stopRing(true);
                UGoManager.getInstance().pub_UGoAnswer();
                AudioDeviceManager.getInstance().audioDeviceOccupy(0);
            }
        }).start();
    }

    /**
     * 通知组件 挂断
     */
    private void hangupCall(final int reason) {
        // Stops the ring and then hangs up with the given reason, both on a background thread, so
        // the caller returns before the engine call completes.
        new Thread(new Runnable() {

            @Override
            public void run() {
                AudioDeviceManager.getInstance().stopRing(true);
                UGoManager.getInstance().pub_UGoHangup(reason);
            }
        }).start();
    }

    /**
     * Rejects with reason 6, the value that the hangup branch of switchEvent treats as a
     * rejection.
     */
    private void rejectCall() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                AudioDeviceManager.getInstance().stopRing(true);
                UGoManager.getInstance().pub_UGoHangup(6);
            }
        }).start();
    }

    /** 麦克风是否静音、扬声器是否打开 */
    private boolean isMute = false;
    /**
     * Cached device state used to skip repeated requests; each flag changes only after the engine
     * or audio call on the worker thread returns without throwing.
     */
    private boolean isSpeaker = false;

    /** 扬声器状态切换 */
    public void setSpearker(final boolean open) {
        Logger2.debug(TAG, "isMute = " + isMute + "  open=" + open);
        // The new value is compared with the cached one, which changes only when the worker
        // finishes, so two quick calls with the same value before that can each start a worker.
        if (isSpeaker != open) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        AudioDeviceManager.getInstance().updateAudioRoutingPolicy(open);
                        isSpeaker = open;
                    } catch (Exception e1) {
                        Logger2.error(TAG, "e = " + e1.getMessage());
                    }
                }
            }).start();
        }
    }

    /** 麦克风是否关闭 */
    public void setMute(final boolean open) {
        Logger2.debug(TAG, "isMute = " + isMute + "  open=" + open);
        // Works like setSpearker: the mute request goes to the engine on a background thread, and
        // isMute changes only if pub_UGoSetMicMute does not throw.
        if (isMute != open) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        UGoManager.getInstance().pub_UGoSetMicMute(open);
                        isMute = open;
                    } catch (Exception e1) {
                        Logger2.error(TAG, "e = " + e1.getMessage());
                    }
                }
            }).start();
        }
    }

    /**
     * 处理各种事件
     * @param eventType
     */
    public void handleUiEvent(int eventType) {
        // Turns UI actions into engine calls. Hangup is not guarded and sends reason 30 every
        // time; reject and answer are sent at most once per call, because their flags stay set
        // until the hangup event clears them.
        switch (eventType) {
            case ACTIVITY_ACTION_HANGUP:
                isHangUp = true;
                hangupCall(30);
                break;
            case ACTIVITY_ACTION_REJECT:
                if (!isReject) {
                    isReject = true;
                    rejectCall();
                }
                break;
            case ACTIVITY_ACTION_ANSWER:
                if (!isAnswered) {
                    isAnswered = true;
                    answerCall();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 开始来电界面 当来电时候，启动来电界面
     */
    public void StartInCallActivity(final Context context,
                                    final String activityName,
                                    final String uid,
                                    final String phone) {
        // An empty or null activity name starts no screen; the ring is still started by
        // startActAndVoiceStreamInit.
        if (!TextUtils.isEmpty(activityName)) {

            sendStartCallActivityIntent(context, activityName, uid, phone);

        }
    }

    /**
     * 通过PendingIntent启动来电界面
     */
    private void sendStartCallActivityIntent(Context context, String activityName, String uid, String phone) {

        if (null != context) {
            Intent intent = new Intent();
            // The activity is looked up by class name in the calling app's own package and started
            // in a new task, which Android requires when starting an activity from a non-activity
            // context.
            intent.setClassName(context.getPackageName(), activityName);

            // Add flags to start an Activity
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The bundle supplied through USDKApi is reused when present, so the phone and uid
            // keys are written into that same object on every incoming call.
            Bundle bundle = USDKApi.getInstance().getInCallBundle();
            if (null == bundle) {
                bundle = new Bundle();
            }

            bundle.putString("USDK_IN_CALL_PHONE_NO_KEY", phone);
            bundle.putString("USDK_IN_CALL_UID_ID_KEY", uid);

            intent.putExtra("USDK_IN_CALL_BUNDLE_KEY", bundle);

            // Create a PendingIntent
            int requestCode = 10100;
            // A fixed request code with FLAG_UPDATE_CURRENT makes every incoming call reuse one
            // PendingIntent and replace its extras; Android 12 and later require an explicit
            // mutability flag such as FLAG_IMMUTABLE. A cancelled intent is only logged.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Send the PendingIntent
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
                // 抛出异常打印
                Log.e("跳转异常", e.toString());
            }
        }
    }

    /**
     * Runs on the Looper bound at construction: one message code starts the ring and the other
     * closes the head-up notification; any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == EVNET_START_INCALL_ACTIVITY) {
                startRing();
            }
            else if(msg.what == EVNET_CLOSE_HEAD_UP){
                HeadUpController.getInstance().close();
            }
        }
    };

    private void startRing() {
        //播放响铃
        AudioDeviceManager.getInstance().startRing(true);
    }

    /**
     * @param fuid
     * @param fphone
     *            来电时启动来电界面和铃声
     */
    private void startActAndVoiceStreamInit(final String fuid, final String fphone) {
        // The screen is launched first. A worker thread then posts the ring message to the handler
        // and sets HD voice: network types 1 and 4 from NetworkUtils turn it on and any other type
        // turns it off. The type is also stored as the QoS network mode.
        StartInCallActivity(SdkConfig.getInstance().getContext(),USDKApi.getInstance().getInCallActivity(),fuid, fphone);
        
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Message  msg = Message.obtain(handler);
                    msg.what = EVNET_START_INCALL_ACTIVITY;
                    handler.sendMessage(msg);

                    // 根据当前网络类型设置高清开关
                    int type = NetworkUtils.getNetworkType(SdkConfig.getInstance().getContext());

                    if (1 == type || type == 0x00000004) {
                        UGoManager.getInstance().pub_UGoHDVoiceSDPEnable(true);
                    } else {
                        UGoManager.getInstance().pub_UGoHDVoiceSDPEnable(false);
                    }

                    qos.setNetmode(type);

                } catch (Exception e1) {
                    e1.printStackTrace();
                    // 抛出异常打印
                    Logger2.error(TAG, "EVNET_START_INCALL_ACTIVITY异常 e=" + e1.getLocalizedMessage());
                }
            }
        }).start();
    }

    /**
     * Wraps the reason and message in a DialEvent together with the state callback currently held
     * by USDKDialManager and dispatches it; the callback is fetched on each call, so it is the one
     * registered at dispatch time.
     */
    private void dispatchDial(int iReason, String handupMsg) {
        USDKDialStateCallbackI dialStateCallbackI = USDKDialManager.getInstance().getStateCallback();
        DialEvent dialEvent = new DialEvent(iReason, handupMsg, dialStateCallbackI);
        DialEvent.dispatch(dialEvent);
    }
}
