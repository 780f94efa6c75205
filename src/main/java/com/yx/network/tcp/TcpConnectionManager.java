/*
 * Process-wide singleton that owns the single current SocketConnection in a static field and
 * drives connecting, reconnecting, heartbeats and token expiry. connect walks serverAddresses in
 * list order. Each try closes the old connection, opens a new one and queues a version packet,
 * stopping at the first success. The connecting and reconnecting flags keep overlapping attempts
 * from running at once. Heartbeats use a one-shot AlarmManager broadcast to USDKHeartBeatReceiver,
 * and sendHeartBeatIfNeeded re-arms it after each check. Counters and timestamps are public
 * statics shared with other code.
 */
package com.yx.network.tcp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.gl.softphone.UGoManager;
import com.yx.common.SdkConfig;
import com.yx.common.core.AppEnvironment;
import com.yx.common.core.ServiceRestarter;
import com.yx.common.interfaces.USDKAppCallback;
import com.yx.common.interfaces.USDKCallBack;
import com.yx.util.Logger2;
import com.yx.util.NetworkUtils;
import com.yx.login.LoginManager;
import com.yx.network.http.USDKCsAddressUtil;
import com.yx.receiver.USDKHeartBeatReceiver;
import com.yx.service.USDKConnectionService;

import java.util.ArrayList;

public class TcpConnectionManager {


	/**
	 * In milliseconds. heartbeatTimeout is four of these.
	 */
	public static final long HEARTBEAT_INTERVAL = 60 * 1000;

	public static final long RETRY_DELAY = 5 * 1000; // 延时重试，5秒

	/**
	 * At most one connection is held: tryConnect replaces it and closeConnection nulls it. Being
	 * static, it is shared by every caller.
	 */
	private static SocketConnection tcpConnection = null;

	public final static String TAG = SdkConfig.logTagSdk;

	public static long pingCount = 0;//已发送PING计数

	public static long lastActivity = 0;//记录上一次活跃时间

	/**
	 * 4 * 60000 = 240000 ms, the delay before each heartbeat alarm fires.
	 */
	public static long heartbeatTimeout = 4*HEARTBEAT_INTERVAL;//心跳时间

	public static int reconnectCount = 0;//重连计数

	public static long lastPingSent = 0;//上一次PING时间

	public static long lastPongReceived = 0;//上一次收到PONG时间

	public static int serverIndex = -1;//服务器地址序列下标

	/**
	 * Each entry must be "host:port". connect tries them in list order.
	 */
	public static final ArrayList<String> serverAddresses = new ArrayList<String>();

	/**
	 * Set to the address that connected, or to "" after a failed try.
	 */
	public static String connectedAddress = "";

	/**
	 * Static, so only the first connection in the process is reported to UGo as state 1.
	 */
	private static boolean firstConnect = true;

	private TcpConnectionManager() {
	}

	/**
	 * The JVM creates INSTANCE on the first getInstance call, and class initialization makes that
	 * thread-safe.
	 */
	private static class InstanceHolder {
		private static final TcpConnectionManager INSTANCE = new TcpConnectionManager();
	}

	public static TcpConnectionManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private boolean connecting = false;
	public boolean connect(Context context) {
		boolean isConnected = false;
		// Check and set share one lock, so when two callers race, one proceeds and the other
		// returns false at once instead of waiting. The slow socket work then runs outside the
		// lock.
		synchronized (this) {
			boolean isConnecting = isConnecting();
			Logger2.info(TAG, "isConnecting="+isConnecting);
			if (isConnecting) {
				return isConnected;
			}

			setConnecting(true);
		}
		try {
			Logger2.info(TAG, "start to connect tcp");

			int netWork = NetworkUtils.getNetworkType(context);

			if (netWork == NetworkUtils.NO_NETWORK) {
				Logger2.info(TAG, "can't not connect tcp  NO_NETWORK netType="
						+ netWork);
				setConnecting(false);
				return isConnected;
			}

			if (serverAddresses == null) {
				Logger2.info(TAG, "can't not connect tcp  imServerAddress="
						+ serverAddresses);
				setConnecting(false);
				return isConnected;
			}
			if (serverAddresses.size() < 1) {
				Logger2.info(TAG,
						"can't not connect tcp  imServerAddress.size()="
								+ serverAddresses.size());
				setConnecting(false);
				return isConnected;
			}
			int size = serverAddresses.size();
			int index = 0;
			// Stops after the first success. With [a:1, b:2], if a fails, its connection is closed
			// and b is tried, and connectedAddress ends as b:2 or "". A malformed entry throws out
			// of the whole loop into the catch below.
			while (index < size) {
				if(isConnected ){
					break;
				}
				isConnected =  tryConnect(context, serverAddresses.get(index));
				Logger2.info(TAG, "isConnected="+isConnected);
				try {
					if (isConnected)
						connectedAddress = serverAddresses.get(index);
					else connectedAddress = "";
				} catch (Exception e) {
					e.printStackTrace();
				}
				index++;
			}
		}catch (Exception e){
			Logger2.info(TAG, "can't not connect tcp  Exception="+e.getMessage());
		}

		// Reached after success, after all addresses fail and after an exception, so the flag is
		// cleared on each of those paths.
		setConnecting(false);
		return isConnected;
	}

	/**
	 * Splits on ':', so "host:8080" gives ip host and port 8080. A missing or non-numeric port
	 * throws. Any previous connection is closed before the new one is created.
	 */
	private boolean tryConnect(Context context, String imServerAddress){
		String[] ipPort = imServerAddress.split(":");

		String ip = ipPort[0];
		int port = Integer.parseInt(ipPort[1]);

		Logger2.info(TAG, "request--cs--ip:"+ip);
		Logger2.info(TAG, "request--cs--port:"+port);
		closeConnection(context);
		tcpConnection = new SocketConnection();
		return connectSocket(context,tcpConnection, ip, port);
	}

	private boolean connectSocket(Context context, SocketConnection connection,  String ip, int port){
		boolean isConnected = false;
		try {
			if (connection.connect(context, ip, port)) {

				Logger2.info(TAG, "tcp connect is Successful");

					// tcpConnection is the connection tryConnect just created, so the version
					// packet is queued on it right after the threads start.
					sendVerPack();

				isConnected = true;

			} else {
				Logger2.info(TAG, "tcp connect is failed");
			}

		} catch (Exception e) {
			Logger2.info(TAG, "tcp connect is Exception =" + e.getMessage());
		}

		return isConnected;
	}


	/**
	 * Reports 1 to UGo on the first call in the process and 2 on every later one. Errors are only
	 * logged.
	 */
	public void notifyTcpConnected(Context context){
		try {
			if(firstConnect){
				Logger2.info(TAG, "告诉组件第一次连上");
				UGoManager.getInstance().pub_UGoTcpUpdateState(1);
				firstConnect = false;
			}else{
				Logger2.info(TAG, "已经重新连接上了");
				UGoManager.getInstance().pub_UGoTcpUpdateState(2);
			}
		}catch (Exception e){
			Logger2.error(TAG, e.getMessage()+"");
		}

	}

	/**
	 * Broadcasts the connect-state intent with value 0. With a null context nothing is sent.
	 */
	public void notifyTcpDisconnected(Context context){


		Logger2.info(TAG, "处理TCP断开逻辑 context="+context);

		if(context!=null) {
			try {
				Intent intentState = new Intent("updataUgoConnectState");
				intentState.putExtra("updataUgoConnectStateKey", 0);
				context.sendBroadcast(intentState);
			} catch (Exception e) {
				Logger2.error(TAG, e.getMessage()+"");
			}
		}
	}


	public boolean isReadyToConnect(Context context){
		boolean isToken = AppEnvironment.getInstance().hasToken(context);
		boolean isInit =  AppEnvironment.getInstance().hasInit(context);
		return isToken && isInit;
	}


	/**
	 * Stays true until fetchCsAndConnect calls back, so reconnect calls made in between return at
	 * once.
	 */
	private boolean reconnecting = false;

	public void reconnect(final Context context) {
		synchronized (this) {
			boolean isReconnecting = isReconnecting();
			Logger2.info(TAG, "重连TCP isReconnecting=" + isReconnecting);

			if (isReconnecting) {
				return;
			}

			setReconnecting(true);
		}
		getInstance().closeConnection(context);

		USDKCsAddressUtil.fetchCsAndConnect(context, new USDKCallBack() {
			@Override
			public void onSuccess(Object resObj) {
				Logger2.info(TAG, "TcpReconnection onSuccess");
				setReconnecting(false);
			}

			@Override
			public void onFailed(Object resObj) {
				Logger2.info(TAG, "TcpReconnection onFailed");
				setReconnecting(false);
			}
		});



	}

	public void closeConnection(Context context) {
		// Resetting both makes getPingDelay return 0 until new times are recorded.
		lastPingSent = 0;
		lastPongReceived = 0;
		try {
			if (tcpConnection != null){
				tcpConnection.closeAll();
			}
		} catch (Exception ex) {
			Logger2.error(TAG, ex.getMessage()+"");
		}
		// Nulled even when closeAll throws, so isConnected and the send methods then see no
		// connection.
		tcpConnection = null;
	}

	public boolean isConnected() {
		boolean isConnected = false;
		if (tcpConnection != null) {

			try {
				isConnected = tcpConnection.isSocketAlive();
			} catch (Exception e) {
				Logger2.info(SdkConfig.logTagSdk, "长连接是否连接 e=" + e.getLocalizedMessage());
			}
		}

		return isConnected;
	}

	/**
	 * Queues a packet of type 1 with no other fields set. 1 means it was handed to the writer
	 * queue, not that it was sent. -1 means there is no connection.
	 */
	public int sendVerPack() {

		int result = -1;
		USDKYxMessage callMessage = new USDKYxMessage();
		callMessage.packType= 1;

		if (tcpConnection != null) {
			Logger2.info(TAG, "sendVerPack");
			tcpConnection.sendMessage(callMessage);
			result = 1;
		}

		return result;
	}

	/**
	 * Works like sendVerPack but with packet type 2.
	 */
	public int sendHeartBeat() {

		int result = -1;

		Logger2.info(SdkConfig.logTagSdk, "send--heart--beat----");

		USDKYxMessage callMessage = new USDKYxMessage();
		callMessage.packType   = 2;

		if (tcpConnection != null) {
			tcpConnection.sendMessage(callMessage);
			result = 1;
		}

		return result;
	}

	/**
	 * Returns 1 once the message is handed to the connection, and -1 when there is no connection
	 * or an exception is caught.
	 */
	public int sendPacket(USDKYxMessage aMessage) {
	int  result = -1;
		try {
			if (tcpConnection != null) {
				tcpConnection.sendMessage(aMessage);

				Logger2.info(TAG, "sendPacket packType="+aMessage.packType);
				result = 1;
			}else{
				Logger2.info(TAG, "sendPacket tcpConnection="+tcpConnection);
			}

		}catch (Exception e){

			Logger2.error(TAG, "sendPacket e="+e.getMessage());

		}

		return result;
	}


	/**
	 * Each call adds one to pingCount and schedules a single wakeup broadcast heartbeatTimeout ms
	 * from now, which is 240000 ms by default.
	 */
	public void startHeartBeatAlarm(Context context) {


		try {
			TcpConnectionManager.pingCount++;

			Logger2.info(TAG, "startHeartBeatAlarmPING_COUNT="+TcpConnectionManager.pingCount);

			PendingIntent pendingIntent;

			Intent intent = new Intent(context, USDKHeartBeatReceiver.class);
			// Fixed request code 10001 with FLAG_UPDATE_CURRENT yields the same PendingIntent each
			// time, so AlarmManager replaces a pending alarm rather than adding a second one.
			pendingIntent = PendingIntent.getBroadcast(context, 10001, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


			AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + heartbeatTimeout, pendingIntent);
		}catch (Exception e){
			Logger2.error(TAG, "开启心跳出现异常 e="+e.getLocalizedMessage());
		}


	}

	public long getPingDelay() {
		// Ping at 1000 and pong at 1250 gives 250. If only lastPingSent is set, say to 1000, the
		// result is -1000.
		return lastPongReceived - lastPingSent;
	}


	/**
	 * Pings only with init, a token and some network. When the connection is dead it restarts the
	 * service through ServiceRestarter instead.
	 */
	public void sendHeartBeatIfNeeded(Context context) {

		boolean isNeed2SendPing = needsPing(context);
		Logger2.info(TAG, "send heart beat isNeed2SendPing="+isNeed2SendPing );

		if (isNeed2SendPing) {

			int netWork = NetworkUtils.getNetworkType(context);
			Logger2.info(TAG,"send heart beat netWork="+ netWork);


			if ( netWork != NetworkUtils.NO_NETWORK) {

				boolean isConnection = getInstance().isConnected();
				Logger2.info(TAG, "send heart beat isConnection="+isConnection);


				if (isConnection) {
					getInstance().sendHeartBeat();
				}else {
					//去拉起 建立
					ServiceRestarter.restart(context);
				}
			}
		}

		//不管是否检查成功，都要启动另一个心跳
		startHeartBeatAlarm(context);

	}

	/**
	 * Same two checks as isReadyToConnect.
	 */
	private boolean needsPing(Context context) {

		//未初始化或没有token时，不用发心跳
		boolean isOkSdk = AppEnvironment.getInstance().hasInit(context);
		boolean hasToken = AppEnvironment.getInstance().hasToken(context);

		return isOkSdk && hasToken;
	}


	private synchronized boolean isConnecting() {
		return connecting;
	}

	private synchronized void setConnecting(boolean connecting) {
		this.connecting = connecting;
	}

	private synchronized boolean isReconnecting() {
		return reconnecting;
	}

	private synchronized void setReconnecting(boolean reconnecting) {
		this.reconnecting = reconnecting;
	}

	/**
	 * Acts only with init, a token and no live connection. With known addresses it connects
	 * directly, and with an empty list it fetches a CS address first. Exceptions are logged.
	 */
	public void checkReconnect(final Context context) {

		Logger2.info(TAG, "检查-是否需要重连");
		try
		{
			boolean hasInit = AppEnvironment.getInstance().hasInit(context);
			if (!hasInit) {
				Logger2.info(TAG, "hasInit="+hasInit);
				return;
			}

			boolean hasToken = AppEnvironment.getInstance().hasToken(context);
			if (!hasToken) {
				Logger2.info(TAG, "hasToken="+hasToken);
				return;
			}
			boolean	isConnected = isConnected();
			Logger2.info(TAG, "isConnected="+isConnected);
			if (!isConnected) {
				//有cs地址就直接连tcp
				boolean hasCSAddr = hasCsAddress();
				Logger2.info(TAG, "hasCSAddr="+hasCSAddr);
				if (hasCSAddr) {
					// Returns false at once if another connect is already running.
					boolean isConnect = connect(context);
					Logger2.info(TAG, isConnect+"");
					return;
				}else{
				//没有cs地址，就重新获取cs地址重建连接
					USDKCsAddressUtil.fetchCsAndConnect(context, new USDKCallBack() {
						@Override
						public void onSuccess(Object resObj) {
							Logger2.info(SdkConfig.logTagSdk, "检查重连成功");
						}

						@Override
						public void onFailed(Object resObj) {
							Logger2.info(SdkConfig.logTagSdk, "");
						}
					});
					return;
				}


			}
		}catch (Exception e){
			Logger2.info(TAG, "重连check2Reconnect 异常" + e.getLocalizedMessage());
		}



	}

	private boolean hasCsAddress() {

		if (serverAddresses != null && serverAddresses.size() > 0) {
			return true;
		}
		return false;
	}

	// ac验证过期时的处理入口
	public void onAcOverdue(Context context, int code){

		Logger2.info(SdkConfig.logTagSdk, "ac验证过期，需要重新获取ssid");
		TcpConnectionManager.getInstance().closeConnection(context);

		AppEnvironment.getInstance().recordReason("ac code=" + code);

		int initState = AppEnvironment.getInstance().getInitState();

		// When the app manages tokens, the SDK only calls tokenOverdue and does not reconnect
		// here. Otherwise it logs in again with the stored app id, password and keys.
		if (initState == AppEnvironment.STATE_APP_HANDLES_TOKEN ) {

			try {
				USDKAppCallback appCallback = AppEnvironment.getInstance().getAppCallback();
				if (appCallback != null) {
					Logger2.info(SdkConfig.logTagSdk, "");
					appCallback.tokenOverdue(context);

				}
			} catch (Exception e) {
				Logger2.info(SdkConfig.logTagSdk, "回调tokenOverdue， e="+e.getMessage());
				e.printStackTrace();
			}
		} else {


			String appId  = AppEnvironment.getInstance().getAppId(context);
			String pwd    = AppEnvironment.getInstance().getPassword(context);
			String accKey = AppEnvironment.getInstance().getAccountKey(context);
			String appKey = AppEnvironment.getInstance().getAppKey(context);

			// On a failed login nothing more happens and the connection stays closed.
			boolean issuccess = LoginManager.getInstance().login(context, accKey, pwd, appKey, appId);

			if (issuccess) {
				//关闭cs，重新拉起连接服务
				TcpConnectionManager.getInstance().closeConnection(context);
				Intent startIntent = new Intent();
				startIntent.setAction(USDKConnectionService.ACTION_COM_YX_CALLSDK_START_ACTION);
				startIntent.putExtra(USDKConnectionService.ACTION_COM_YX_CALLSDK_RECONNECT_KEY, USDKConnectionService.ACTION_COM_YX_CALLSDK_RECONNECT_ACTION);
				// setPackage makes the action-based intent explicit to this app, which
				// startService needs on Android 5.0 and later.
				startIntent.setPackage(context.getPackageName());
				context.startService(startIntent);

			}

		}

	}

}
