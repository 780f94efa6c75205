/*
 * Defines the calls the UI side makes into the core TCP service, such as connection state, sending
 * packets, pulling queued messages and ping timing. Stub is the local Binder base class.
 * asInterface only returns a USDKCommunication when the IBinder lives in the same process.
 */
package com.yx.network.tcp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 核心服务（USDKCoreService）与界面进程之间的接口。服务与宿主运行在同一进程，
 * 绑定得到的就是服务里的本地对象，方法直接调用。
 */
public interface USDKCommunication extends IInterface {

	boolean isTCPConnection() throws RemoteException;

	void reTcpConnection() throws RemoteException;

	void disTCPconnect() throws RemoteException;

	int sendPack(byte[] headbyte, byte[] bodybyte, int headLength, int bodyLength) throws RemoteException;

	void setAc(String ac, String token) throws RemoteException;

	USDKYxMessage getYxMessage(boolean ping) throws RemoteException;

	boolean getTcpLogin() throws RemoteException;

	void exit() throws RemoteException;

	String getCs() throws RemoteException;

	void sendPingPack() throws RemoteException;

	long getPingTime() throws RemoteException;

	/** 本地 Binder：服务端实现继承它 */
	abstract class Stub extends Binder implements USDKCommunication {

		/**
		 * The same string must be passed to attachInterface and queryLocalInterface for the local
		 * lookup to match.
		 */
		private static final String DESCRIPTOR = "com.yx.network.tcp.USDKCommunication";

		public Stub() {
			// Registers this object as the local interface, so queryLocalInterface on this binder
			// returns it directly.
			attachInterface(this, DESCRIPTOR);
		}

		/** 同进程绑定时返回服务里的对象；跨进程的 Binder 不支持，返回 null */
		public static USDKCommunication asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// For a proxy to another process, queryLocalInterface returns null.
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof USDKCommunication) {
				return (USDKCommunication) local;
			}
			// There is no proxy class, so a remote binder gives null and callers must handle that.
			return null;
		}

		@Override
		public IBinder asBinder() {
			// A Stub is its own Binder, so onBind can return the implementation object itself.
			return this;
		}
	}
}
