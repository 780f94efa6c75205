/*
 * Binder-side implementation of USDKCommunication that a client process reaches through the
 * service binding. Connection control and credential calls are forwarded to the core service in
 * mCoreService, while packet sending, heartbeats and ping timing go to the TcpConnectionManager
 * singleton. Incoming messages are queued by receiveMessage and announced with a broadcast, and
 * the client then drains them with getYxMessage. After disService clears the core service, the
 * calls that check it for null do nothing or report not connected.
 */
package com.yx.network.tcp;

import android.content.Intent;
import android.os.RemoteException;

import com.yx.common.core.AppEnvironment;
import com.yx.service.USDKConnectionService;
import com.yx.service.USDKCoreService;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class USDKCommunicationAdapter extends USDKCommunication.Stub {

    /**
     * Written by receiveMessage and drained by getYxMessage; ConcurrentLinkedQueue lets these run
     * on different threads without extra locking.
     */
    private Queue<USDKYxMessage> messageQueue = new ConcurrentLinkedQueue<USDKYxMessage>();

    private USDKCoreService mCoreService;

    public USDKCommunicationAdapter(USDKCoreService coreService) {
        mCoreService = coreService;
    }

    @Override
    public boolean isTCPConnection() throws RemoteException {
        // mCoreService is null after disService, so the answer is then false.
        return mCoreService == null ? false : mCoreService.isConnection();
    }

    @Override
    public void reTcpConnection() throws RemoteException {
        if (mCoreService != null) {
            mCoreService.reConnection();
        }
    }


    @Override
    public void disTCPconnect() throws RemoteException {
        if (mCoreService != null) {
            mCoreService.disConnect();
        }
    }

    @Override
    public int sendPack(byte[] headbyte, byte[] bodybyte, int headLength, int bodyLength) throws RemoteException {
        USDKYxMessage message = new USDKYxMessage(headbyte, bodybyte, headLength, bodyLength);
        // Bypasses mCoreService, so sending does not depend on disService; the result is whatever
        // sendPacket returns.
        return TcpConnectionManager.getInstance().sendPacket(message);
    }

    @Override
    public void setAc(String ac, String token) throws RemoteException {
        if (mCoreService != null) {
            mCoreService.setAc(ac, token);
        }
    }

    /**
     * 取出队列中的第一个Message
     *
     * @return
     * @throws RemoteException
     */
    @Override
    public USDKYxMessage getYxMessage(boolean ping) throws RemoteException {
        USDKYxMessage message = messageQueue.poll();
        // Type 10 messages go only to a ping caller. A non-ping caller gets null instead, and the
        // message is put back at the tail while its receive count is below 15, else dropped: a
        // count of 14 is requeued, 15 is discarded. The null also ends the caller's drain loop
        // even if other messages follow.
        if (message != null && message.getPacketType() == 10 && !ping) {
            if (message.getReceive() < 15) {
                messageQueue.add(message);
            }
            message = null;
        }
        return message;
    }

    @Override
    public boolean getTcpLogin() throws RemoteException {
        // Short-circuits, so isLoggedIn is asked only when a connection exists.
        return isTCPConnection() && AppEnvironment.getInstance().isLoggedIn(mCoreService);
    }

    @Override
    public void exit() throws RemoteException {
        // Ends the whole process hosting this binder, not just the connection.
        System.exit(0);
    }

    @Override
    public String getCs() throws RemoteException {
        return null;
    }

    @Override
    public void sendPingPack() throws RemoteException {
        TcpConnectionManager.getInstance().sendHeartBeat();
    }

    @Override
    public long getPingTime() throws RemoteException {
        return TcpConnectionManager.getInstance().getPingDelay();
    }

    /**
     * 接收到服务器发送过来的Message对象
     *
     * @param message
     */
    public void receiveMessage(USDKYxMessage message) {
        messageQueue.add(message);
        // The broadcast carries no payload; receivers must call getYxMessage to fetch what was
        // queued.
        Intent intent = new Intent(USDKConnectionService.ACTION_COM_YX_CALLSDK_TCP_NEW_MESSAGE);
        mCoreService.sendBroadcast(intent);
    }

    /**
     * service destory 时清理
     */
    public void disService(){
        mCoreService = null;
    }

}
