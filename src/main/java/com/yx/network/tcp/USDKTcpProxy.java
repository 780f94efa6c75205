/*
 * Client-side singleton that binds to the core service in the same app package and forwards calls
 * over the USDKCommunication binder interface. Each forwarding method checks mCommunication and
 * catches the remote failure, returning a default such as false, -1 or an empty string when
 * unbound or failing. On connection it pushes the stored ac and token; on disconnection it clears
 * the interface and asks ServiceRestarter to restart the service. receiverMessage drains the
 * service's message queue and dispatches each message locally.
 */
package com.yx.network.tcp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.yx.common.SdkConfig;
import com.yx.common.core.AppEnvironment;
import com.yx.common.core.ServiceRestarter;
import com.yx.datapack.DataPack;
import com.yx.util.Logger2;
import com.yx.service.USDKCoreService;

/**
 * 跨进程通信服务桥梁类：使用 单例方式
 *
 */
public class USDKTcpProxy {
	private static final String TAG = SdkConfig.logTagSdk;

	/**
	 * Set in onServiceConnected and cleared on disconnection or unbind; every forwarding method
	 * uses it as the connected check.
	 */
	public USDKCommunication mCommunication;
    private Context context;
    /**
     * Tracks the bindService call, not the connection, so it stays true while a binding is pending
     * or after an unexpected disconnect.
     */
    private boolean bound;
    
    private ServiceConnection mCoreServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
        	Logger2.info(SdkConfig.logTagSdk, "服务绑定连接");
            // asInterface returns a remote proxy, or the stub itself when the service runs in the
            // same process.
            mCommunication = USDKCommunication.Stub.asInterface(service);
            try {
            	//初始化基本信息
            	String ac = AppEnvironment.getInstance().getAc();
            	String token = AppEnvironment.getInstance().getToken();
            	// Sent on every connection, so a restarted service gets the credentials without
            	// the caller repeating setAc.
            	mCommunication.setAc(ac,token);
            	
            } catch (RemoteException e) {
            	Logger2.info(SdkConfig.logTagSdk, "服务绑定连接异常 e="+e.getMessage());
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            try {
            	Logger2.info(SdkConfig.logTagSdk, "服务绑定连接断开");
				// Runs while mCommunication is still set; a failure of the remote call is caught
				// inside disTCPconnect.
				getInstance().disTCPconnect();
				context = AppEnvironment.getInstance().getContext();
				mCommunication = null;
                // bound is left true here, so a later unBindCorService still unbinds.
                ServiceRestarter.restart(context);
			} catch (Exception e) {
				Logger2.info(SdkConfig.logTagSdk, "服务绑定连接断开异常 e="+e.getMessage());
			}
        }
    };

    private static class SingletonStaticInternalClass {
        /**
         * Created on first getInstance through class initialisation, which the JVM performs once.
         */
        private static final USDKTcpProxy instance = new USDKTcpProxy();
    }

    private USDKTcpProxy() {

    }

    public static USDKTcpProxy getInstance() {
        return SingletonStaticInternalClass.instance;
    }


    public void bindCorService(Context ctx) {
    	try {
			Logger2.info(SdkConfig.logTagSdk, "开始绑定服务");
	    	this.context = ctx;
	        Intent intent = new Intent(); 
	        intent.setAction(USDKCoreService.START_ACTION); 
	        intent.setPackage(ctx.getPackageName());
	        // With BIND_AUTO_CREATE the service is created if needed; onServiceConnected arrives
	        // later, so mCommunication is still null when this returns.
	        ctx.bindService(intent, mCoreServiceConnection, Context.BIND_AUTO_CREATE);
	        bound = true;
		} catch (Exception e) {
			Logger2.error(SdkConfig.logTagSdk, "开始绑定服务异常 e="+e.getMessage());
		}
    }

    public void unBindCorService() {
    	// hasBind is true only between onServiceConnected and the clearing of mCommunication, so
    	// the unbind goes by bound, which a pending or disconnected binding keeps too.
    	boolean has = hasBind();
    	Logger2.info(SdkConfig.logTagSdk, "解除绑定 hasBind="+has+"  context="+context);
        if (context != null && bound) {
			try {

                // The TCP link is closed while the interface is still usable, before unbinding.
                getInstance().disTCPconnect();
				context.unbindService(mCoreServiceConnection);
				bound = false;
				mCommunication = null;
			} catch (Exception e) {
				Logger2.error(SdkConfig.logTagSdk, "解除绑定异常 e="+e.getMessage());
			}
		} else {
			Logger2.info(SdkConfig.logTagSdk, "hasBind="+has+"  context="+context);
		}
	}


    public boolean hasBind() {
    	return (mCommunication != null);
    }

    public int sendPack(DataPack packet) {
		if (mCommunication != null) {
			try {
				// The encoded bytes go as the head and the encrypted bytes as the body; -1 means
				// unbound or the remote call failed.
				return mCommunication.sendPack(packet.getEncodedBytes(), packet.getEncryptedBytes(), packet.getEncodedLength(), packet.getEncryptedLength());
			} catch (RemoteException e) {
				Logger2.info(SdkConfig.logTagSdk, "远程服务发消息异常 e="+e.getMessage());
			}
		}
		return -1;
    }
    
    public void setAc(String ac ,String token){
		if(mCommunication != null){
			try {
				mCommunication.setAc(ac,token);
			} catch (Exception e) {
				Logger2.info(SdkConfig.logTagSdk, "远程服务设置AC异常 e="+e.getMessage());
			}
		}
    }
    
    public void disTCPconnect(){
    	if(mCommunication!=null){
    		try {
    			mCommunication.disTCPconnect();
			} catch (Exception e) {
				Logger2.info(SdkConfig.logTagSdk, "远程服务设置断开TCP异常 e="+e.getMessage());

			}
		}
	}

    public void reconnectTcp() {
        if(mCommunication != null) {
            try {
                mCommunication.reTcpConnection();
            } catch (Exception e) {
				Logger2.info(SdkConfig.logTagSdk, "远程服务设置重连TCP异常 e="+e.getMessage());
            }
        }
    }
    
    public boolean tcpIsLogin(){
		boolean flag = false;
		if(mCommunication!=null){
			try {
				flag = mCommunication.getTcpLogin();
			} catch (Exception e) {
				Logger2.info(SdkConfig.logTagSdk, "远程服务判断TCP登录状态异常 e="+e.getMessage());
			}
		}	
		return flag;
	}
    
    public void exit() {
		if(mCommunication!=null){
			try {
				mCommunication.exit();
			} catch (Exception e) {
				Logger2.info(SdkConfig.logTagSdk, "远程服务退出异常 e="+e.getMessage());
			}
		}		
    }
    
    public String getCs(){
		// Stays empty when unbound or on failure; a null from the remote is passed through.
		String cs = "";
		if(mCommunication!=null){
			try {
				cs = mCommunication.getCs();
			} catch (RemoteException e) {
				Logger2.info(SdkConfig.logTagSdk, "远程服务获取CS异常 e="+e.getMessage());
			}
		}
		return cs;
    }
    
    public void sendPingPack(){
		if(mCommunication!=null){
			try {
				mCommunication.sendPingPack();
			} catch (RemoteException e) {
				Logger2.info(SdkConfig.logTagSdk, "远程服务发ping异常 e="+e.getMessage());
			}
		}		

    }

	public long getPingTime(){
		if(mCommunication != null){
			try {
				return mCommunication.getPingTime();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// -1 when unbound or the remote call failed.
		return -1;
	}
    
    public boolean isConnection() {
		boolean isConnected = false;
		if (mCommunication != null) {
			try {
				isConnected = mCommunication.isTCPConnection();
			} catch (Exception e) {
                Logger2.error(TAG, "e=" + e.getMessage());
			}
		}
		return isConnected;
	}
	
	public void receiverMessage(boolean ping) {
     	// Locks on the singleton, so two drains never interleave their dispatches.
     	synchronized(this){
	  		boolean flag = true;
			while (flag) {
				try {
					if(mCommunication!=null){
						// Loops until the service returns null; with ping false, a type 10 message
						// at the head also yields null and ends the drain early.
						USDKYxMessage message = mCommunication.getYxMessage(ping);
						if (message != null) {
							ResponsePacket packet = new ResponsePacket();
							packet.parseHeader(message.getHeadbyte());
							packet.setRawBytes(message.getBodybyte());
							//TCP操作
							packet.dispatch(null);
							
						} else {
							
							flag = false;
						}
					}else{
						flag = false;
					}
				} catch (RemoteException e) {
					e.printStackTrace();
					// A remote failure stops the drain; the rest stays queued for the next call.
					flag = false;
				}
			}
		}
	}


}
