/*
 * Gets server addresses, passes media settings to UGoManager and fills the shared
 * TcpConnectionManager.serverAddresses list that a TCP connect reads. fetchCsAndConnect runs on
 * AsyncTaskRunner and requests the address bundle through CallRequester. It applies the relay and
 * STUN parts with applyServerConfig, then replaces serverAddresses and connects. pingAndSortIps
 * probes a given list over UDP in a thread pool and rewrites serverAddresses in ranked order. The
 * last connected address, kept in PrefStore with its save time, goes first when its delay is close
 * to the first result's.
 */
package com.yx.network.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.gl.softphone.UGoAPIParam;
import com.gl.softphone.UGoManager;
import com.yx.common.SdkConfig;
import com.yx.common.store.PrefStore;
import com.yx.common.core.AsyncTaskRunner;
import com.yx.common.interfaces.USDKCallBack;
import com.yx.common.net.request.CallRequester;
import com.yx.common.net.bean.result.ResultGetCSAddrBean;
import com.yx.common.net.interfaces.IUSDKHttpCallback;
import com.yx.util.Logger2;
import com.yx.util.AddressValidator;
import com.yx.util.NetworkUtil;
import com.yx.network.tcp.TcpConnectionManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class USDKCsAddressUtil {
	
	/**
	 * These PrefStore keys are shared by the save and get pairs below. The time is stored as a
	 * Long of epoch milliseconds and read back with a default of 0.
	 */
	public static final String lastConnectedKey = "cs_last_connected";
	public static final String lastConnectedTimeKey = "cs_last_connected_time";

	public static void saveLastConnected(Context context, String ip) {
		PrefStore.put(context, lastConnectedKey, ip);
	}
	
	public static String getLastConnected(Context context) {
		return (String)PrefStore.get(context, lastConnectedKey, "");
	}
	
	public static void saveLastConnectedTime(Context context, long time) {
		PrefStore.put(context, lastConnectedTimeKey, Long.valueOf(time));
	}
	
	public static long getLastConnectedAge(Context context) {
		long time = (Long)PrefStore.get(context, lastConnectedTimeKey, 0L);
		// Elapsed milliseconds are divided by 1000 and then by 3600, giving whole hours. For example,
		// 7,200,000 ms since the save gives 2. With no saved time, the default of 0 makes the age very
		// large.
		return (System.currentTimeMillis() - time) / 1000 / 3600;
	}
	
	/**
	 * The work runs off the caller's thread, and the outcome reaches callBack only through
	 * onSuccess or onFailed; callBack may be null. An HTTP failure passes its object through,
	 * while a parse, content or connect failure passes null.
	 */
	public static void fetchCsAndConnect(final Context context, final USDKCallBack callBack) {
		AsyncTaskRunner.execute(new Runnable() {
			
			@Override
			public void run() {
				CallRequester.getInstance().requestCsAddress(context, new IUSDKHttpCallback() {
					
					@Override
					public void onSuccess(Object obj) {
						String json = (String)obj;

						Logger2.info(SdkConfig.logTagSdk, "getCsAndConnectTcp json=" + json);
						ResultGetCSAddrBean resultGetCSAddrBean = ResultGetCSAddrBean.getBeanResultGetCSAddrFromJson(json);
						if (resultGetCSAddrBean != null) { 
							
							// Relay and STUN settings are applied before the cs check, so they
							// take effect even when the cs part is missing or failed.
							applyServerConfig(context, resultGetCSAddrBean);

							// A failed result or one with no cs addresses calls onFailed, as a null
							// bean does.
							if (resultGetCSAddrBean.isSuccess() &&  resultGetCSAddrBean.cs_result != null
									&& resultGetCSAddrBean.cs_result.data != null && resultGetCSAddrBean.cs_result.data.csaddr.size() > 0) {
								
								// The shared address list is replaced as a whole, not merged, and
								// connect then reads it. isConnected alone picks which callback
								// method runs.
								TcpConnectionManager.serverAddresses.clear();
								TcpConnectionManager.serverAddresses.addAll(resultGetCSAddrBean.cs_result.data.csaddr);
								
								boolean isConnected = TcpConnectionManager.getInstance().connect(context);
								Logger2.info(SdkConfig.logTagSdk, "getCsAndConnectTcp isConnected=" + isConnected);
								
								if(isConnected){
									if(callBack != null){
										callBack.onSuccess(null);
									}
								}else{
									if(callBack != null){
										callBack.onFailed(null);
									}
								}
							} else if (callBack != null) {
								callBack.onFailed(null);
							}
						} else if (callBack != null) {
							callBack.onFailed(null);
						}
						
					}
					
					@Override
					public void onFailed(Object obj) {
						if(callBack != null){
							callBack.onFailed(obj);
						}
					}
				});
			}
		});
	}

	/**
	 * Blocks until every probe has ended. timeout is in milliseconds and only limits when a new
	 * round may start, so a probe can run past it by a 1 s receive wait plus name lookup. A null
	 * list returns at once and leaves serverAddresses untouched.
	 */
	public static void pingAndSortIps(final Context context, final ArrayList<String> ipList,final long timeout){
		if(ipList == null){ 
			return; 
		}

		// Probe runnables add to this list from several threads, so it is wrapped as synchronized.
		// Each probe's normal paths add one entry.
		final List<PingResult>  pingResults = Collections.synchronizedList(new  ArrayList<PingResult> ());

		// When 30 threads are busy and 30 probes are queued, CallerRunsPolicy runs the next probe
		// on the calling thread, so submitting can itself block for a whole probe.
		ThreadPoolExecutor executor = new ThreadPoolExecutor(15, 30, 60, TimeUnit.SECONDS, 
				new ArrayBlockingQueue<Runnable>(30), 
				new ThreadPoolExecutor.CallerRunsPolicy());



		// This appends to the caller's list, so the recent address is probed along with the
		// others. An age of at most 12 hours counts as recent.
		if(!TextUtils.isEmpty(getLastConnected(context)) && getLastConnectedAge(context) <= 12){
			ipList.add(getLastConnected(context));
		}

		for(int i=0; i < ipList.size() ; i++) {
			final String ipAndPort = ipList.get(i);
			Log.i(TcpConnectionManager.TAG, "ipAndPort=="+ipAndPort);
			final String ip;
			int parsedPort;

			int index = ipAndPort.lastIndexOf(":");
			if (index > 6) {
				ip = ipAndPort.substring(0,index);
				try {
					parsedPort = Integer.valueOf(ipAndPort.substring(index+1));
				} catch (NumberFormatException e) {
					e.printStackTrace();
					parsedPort = 0;
				}
			} else {
				ip = ipAndPort;
				parsedPort = 0;
			}
			// 未指定端口时使用默认端口
			if (parsedPort == 0) {
				parsedPort = 518;
			}
			final int port = parsedPort;

			executor.execute(new Runnable() {
				@Override
				public void run() {
					// 探测超时时间，单位：毫秒
					final long  PING_TIMEOUT = timeout;
					final  long  TEST_PING_HOST_FREQUENCY = 5;
					long  startTime = System.currentTimeMillis();   // 开始探测
					long  totalTime = 0L;               // 收到所有ping回包的总时间
					long avgLosePackage = 0L;           // 丢包次数
					int i = 0;
					// At most five rounds run, and a round starts only while the time since
					// startTime is under PING_TIMEOUT. With a timeout of 0 or less, no round runs.
					for (; i<TEST_PING_HOST_FREQUENCY && ((System.currentTimeMillis() - startTime) < PING_TIMEOUT); ++i) {
						DatagramSocket mSocket = null;
						try {
							long  sendPingTime = System.currentTimeMillis();
							// The payload runs from "pong 1" to "pong 5", and any non-empty reply
							// counts as a success without its content being checked.
							String sendStr = "pong " + (i+1);
							byte[] msg = sendStr.getBytes();

							InetAddress host = InetAddress.getByName(ip);
							DatagramPacket packet = new DatagramPacket(msg, msg.length, host, port);
							// A fresh socket is used for each probe, closed however the probe ends. A
							// receive timeout raises IOException and counts as one loss.
							mSocket = new DatagramSocket();
							mSocket.setSoTimeout(1000);
							mSocket.send(packet);  
			                byte[] buf2 = new byte[1024];
			                DatagramPacket dgPacket = new DatagramPacket(buf2,buf2.length);
			                mSocket.receive(dgPacket);
			          
							int  length = dgPacket.getLength();

							String recvStr = new String(dgPacket.getData(),0,length);			       
							mSocket.close();
							Log.i(TcpConnectionManager.TAG, "recvStr = " + recvStr);
							if (recvStr != null && recvStr.length() > 0) {
								// 接收成功
								totalTime += System.currentTimeMillis() - sendPingTime;
							} else{
								// 接收失败(回包为空)
								avgLosePackage ++;
							}
						} catch (UnknownHostException e) {
							// 接收失败
							avgLosePackage ++;
							e.printStackTrace();
						} catch (IOException e) {
							// 接收失败
							e.printStackTrace();
							avgLosePackage ++;
						} catch (Exception e) {
							e.printStackTrace();
							// An exception not caught above ends this probe with a fixed record of
							// 0% loss and delay 1999 (the int of 1999.99), skipping the remaining
							// rounds.
							PingResult pingResult = new PingResult();
							pingResult.lossPercent = 0;
							pingResult.delay = (int)1999.99;
							pingResult.ip = ipAndPort;
							Log.i(TcpConnectionManager.TAG, "ipPort="+ipAndPort+" : CURRENT_TIME:"+1999.99);
							Log.i(TcpConnectionManager.TAG, "ipPort="+ipAndPort+" : PING_COUNT:"+(i+1));
							Log.i(TcpConnectionManager.TAG, "ipPort="+ipAndPort+" : LOST_COUNT:"+avgLosePackage);
							pingResults.add(pingResult);
							return;
						} finally {
							if (mSocket != null) {
								mSocket.close();
							}
						}
					}
					// 全部丢包：avgLosePackage == i

					int lossPercent;
					double delay;

					try {
						// This is also true when no round ran, since both are 0, which gives 100%
						// loss rather than a division by zero.
						if (i == avgLosePackage){             
							lossPercent = 100;
							delay = 9999999.0;
						} else {  
							DecimalFormat    df=new DecimalFormat("0");
							// The "0" pattern rounds to a whole percent: 1 loss in 3 rounds gives
							// 33.33, formatted as "33".
							lossPercent = Integer.parseInt(df.format((double)avgLosePackage / i * 100));
							// Lost rounds count in the divisor: 3 rounds with replies of 40 and 50
							// ms give 90 / 3 = 30.
							delay = (double)totalTime / i; // 收到回包的总时延 / 探测总次数
						}
					} catch (Exception e) {
						e.printStackTrace();

						PingResult pingResult = new PingResult();
						pingResult.lossPercent = 0;
						pingResult.delay = (int)1999.99;
						pingResult.ip = ipAndPort;
						Log.i(TcpConnectionManager.TAG, "ipPort="+ipAndPort+" : CURRENT_TIME:"+1999.99);
						Log.i(TcpConnectionManager.TAG, "ipPort="+ipAndPort+" : PING_COUNT:"+i);
						Log.i(TcpConnectionManager.TAG, "ipPort="+ipAndPort+" : LOST_COUNT:"+avgLosePackage);
						pingResults.add(pingResult);
						return;
					}

					PingResult pingResult = new PingResult();
					pingResult.lossPercent = lossPercent;
					// The cast truncates, so a delay of 30.7 is stored as 30.
					pingResult.delay = (int)delay;
					pingResult.ip = ipAndPort;
					Log.i(TcpConnectionManager.TAG, "ipPort="+ipAndPort+" : CURRENT_TIME:"+delay);
					Log.i(TcpConnectionManager.TAG, "ipPort="+ipAndPort+" : PING_COUNT:"+i);
					Log.i(TcpConnectionManager.TAG, "ipPort="+ipAndPort+" : LOST_COUNT:"+avgLosePackage);
					pingResults.add(pingResult);
				}
			});
		}

		// The pool is shut down and waited on until every probe, queued ones too, has finished, and
		// only then are results sorted.
		executor.shutdown();
		try {
			// An interrupt is only printed, and sorting then goes on without waiting any further.
			executor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// The order comes from PingResult's own comparison, and the code below uses the first
		// entry's delay as the reference.
		Collections.sort(pingResults);

		if(pingResults.size() > 0){
			// serverAddresses keeps its old contents when there are no results; otherwise it is
			// rebuilt from the results alone.
			if(TcpConnectionManager.serverAddresses.size() > 0){
				TcpConnectionManager.serverAddresses.clear();
			}
			// If the recent address appears in the results within 50 ms of the best delay, it goes
			// first in serverAddresses, and the rest follow in sorted order.
			if(!TextUtils.isEmpty(getLastConnected(context))){

				int bestDelay = pingResults.get(0).delay;

				for(int i = 0; i< pingResults.size(); i++){

					Log.i(TcpConnectionManager.TAG, "iplist.get(i).ip=="+pingResults.get(i).ip+", iplist.get(i).delay=="+pingResults.get(i).delay+", delay"+bestDelay);
					Log.i(TcpConnectionManager.TAG, "CsAddressUtil.getCurrtentCs()="+getLastConnected(context));

					if(getLastConnected(context).equals(pingResults.get(i).ip)){
						// The window is ±50 ms around the first delay: with a first delay of 80, a
						// recent address at 120 moves to the front and one at 140 does not.
						// Removing it before the break keeps the loop below from adding it twice.
						if(pingResults.get(i).delay + 50 >= bestDelay && pingResults.get(i).delay - 50 <= bestDelay){
							TcpConnectionManager.serverAddresses.add(pingResults.get(i).ip);
							pingResults.remove(i);
							break;
						}
					}
				}
			}
			// The remaining results follow in sorted order after any address moved to the front.
			for(int i = 0; i< pingResults.size(); i++){
				TcpConnectionManager.serverAddresses.add(pingResults.get(i).ip);
			}

		}
	}
	
	/**
	 * Does nothing for a null bean. The rtpp and stun sections are each used only when their
	 * data.addrs list exists, and only the first 10 entries are read. NAT detection with the
	 * locally found type runs in both stun branches.
	 */
	public static void applyServerConfig(Context context, ResultGetCSAddrBean resultGetCSAddrBean) {
		if (resultGetCSAddrBean == null) {
			return;
		}
		if (resultGetCSAddrBean.rtpp_result != null && resultGetCSAddrBean.rtpp_result.data != null &&
				resultGetCSAddrBean.rtpp_result.data.addrs != null) {
			try {
				List<String> addrs = resultGetCSAddrBean.rtpp_result.data.addrs;
				JSONArray array = new JSONArray();
				for (int j = 0; j < Math.min(10, addrs.size()); j++){	
					JSONObject json = new JSONObject();	
					String ip = addrs.get(j);	
					String[] ips = ip.split(":");    
					if( ( ips.length == 2 && AddressValidator.isValidIp(ips[0]) && AddressValidator.isValidPort(ips[1])) || ( (ips.length == 1 ) && AddressValidator.isValidIp(ips[0]) ) ){
						int port = 0;	
						if(ips.length == 2){	
							try {	
								port = Integer.valueOf(ips[1]);	
							} catch (NumberFormatException e) {									
								e.printStackTrace();	
							}	
						}	
						json.put("ip", ips[0]);									
						json.put("port", port);	
						array.put(json);	
					}	
				}
				
				// Nothing is sent when no entry passed. rtp_list_length is the character length of
				// the JSON text.
				if(array.length() > 0) {
					UGoAPIParam.RtppSrvConfig rtppSrvConfig = new UGoAPIParam.RtppSrvConfig();
					rtppSrvConfig.rtppcfg = array.toString();
					rtppSrvConfig.rtp_list_length =  rtppSrvConfig.rtppcfg.length();
					UGoManager.getInstance().pub_UGoSetConfig(3, rtppSrvConfig, 0);
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		int nat_type = NetworkUtil.getNatType(context);

		if (resultGetCSAddrBean.stun_result != null && resultGetCSAddrBean.stun_result.data != null &&
				resultGetCSAddrBean.stun_result.data.addrs != null) {
			try {
				List<String> addrs = resultGetCSAddrBean.stun_result.data.addrs;
				// Only the first valid address among the first 10 becomes the STUN server, with
				// ICE enabled.
				for (int j = 0; j < Math.min(10, addrs.size()); j++){	
					String ip = addrs.get(j);
					if (AddressValidator.isValidIp(ip)) {
						UGoAPIParam.IceConfig iceConfig = new UGoAPIParam.IceConfig();
						iceConfig.ice_enabled = true;
						iceConfig.stun_server = ip;
						UGoManager.getInstance().pub_UGoSetConfig(2, iceConfig, 0);
						break;
					}
				}
				// This call sits inside the try, so an exception while setting up STUN skips this
				// detection call.
				UGoManager.getInstance().pub_UGoDetectNatType(nat_type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			UGoManager.getInstance().pub_UGoDetectNatType(nat_type);
		}
	}


	public interface CSRequestCallBack {
		public void requestSuccess();
		public void requstFaild();
	}
}
