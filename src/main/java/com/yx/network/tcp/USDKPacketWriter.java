/*
 * Writes outgoing USDKYxMessage objects to a socket stream from a daemon thread. enqueue adds to a
 * locked queue and wakes the thread; writeLoop takes messages through dequeue, builds the bytes
 * for one of three packet kinds and writes and flushes each. When the loop leaves normally it
 * clears the queue and closes the stream and socket. shutdown sets stopped, wakes a waiting
 * dequeue and closes the stream.
 */
package com.yx.network.tcp;

import android.content.Context;

import com.yx.common.SdkConfig;
import com.yx.common.core.AppEnvironment;
import com.yx.util.Logger2;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 数据包写入出线程
 * 
 * 保持通道消息写入
 * 
 *
 */
public class USDKPacketWriter {
	public static int sequence = 0;
	/**
	 * Accessed under its own monitor in enqueue and dequeue, which also serves as the wait and
	 * notify object.
	 */
	private Queue<USDKYxMessage> messageQueue = new LinkedList<USDKYxMessage>();
	protected boolean stopped = false;
	private Thread writerThread;
	private Context context = null;
	
	private OutputStream output;
	private Socket socket;

	/**
	 * 消息写入线程构造函数
	 * 
	 * @param out
	 */
	public USDKPacketWriter(OutputStream out, Context ctx, Socket sock) {
		this.context = ctx;
		stopped = false;
		output = out;
		socket = sock;
		writerThread = new Thread() {
			public void run() {
				// The thread passes itself so writeLoop can stop once it is no longer
				// writerThread.
				writeLoop(this);
			}
		};
		writerThread.setDaemon(true);
	}

	/**
	 * 写消息
	 */
	private void writeLoop(Thread daemonThread) {
		
		while (!stopped && daemonThread == writerThread) {

			USDKYxMessage packet = dequeue();
			Logger2.info(SdkConfig.logTagTcp, "get writePacket packet="+packet);
			//packet nil check.
			if(packet == null){
				Logger2.error(SdkConfig.logTagSdk, "packet is null");
				// null from dequeue means stopped; returning here skips the clearing and closing
				// after the loop, so the stream is closed only by shutdown.
				return;
			}

			if (packet != null) {
				try {
					Logger2.info(SdkConfig.logTagTcp, "writePacket packType="+packet.packType);
					byte[] ioBytes = null;

					switch (packet.packType) {
					
						case 1:
							Logger2.info(SdkConfig.logTagSdk, "version packet");
							// Version frame: four fixed bytes, the payload length as a 4-byte
							// big-endian int, then the payload. A 40-byte payload gives bytes 4 to
							// 7 = 00 00 00 28 and a 48-byte array.
							byte[] clientProtocolHead = SdkConfig.buildProtocolPacket(AppEnvironment.getInstance().getContext());
							int clientProtocolHeadLen = clientProtocolHead.length;
							ioBytes = new byte[4 + 4 + clientProtocolHeadLen];
							ioBytes[0] = 0x00;
							ioBytes[1] = 0x00;
							ioBytes[2] = 0x00;
							ioBytes[3] = 0x23;
							ioBytes[4] = (byte) ((clientProtocolHeadLen >> 24) & 0xff);
							ioBytes[5] = (byte) ((clientProtocolHeadLen >> 16) & 0xff);
							ioBytes[6] = (byte) ((clientProtocolHeadLen >> 8) & 0xff);
							ioBytes[7] = (byte) (clientProtocolHeadLen & 0xff);
							System.arraycopy(clientProtocolHead, 0, ioBytes, 8,
									clientProtocolHead.length);
							break;
						case 2:
							Logger2.info(SdkConfig.logTagSdk, "发送心跳包");
							// Pairs with lastPongReceived, which the reader sets when the
							// zero-length reply arrives.
							TcpConnectionManager.lastPingSent = System.currentTimeMillis();
							
							// Head length 0 and body length 0, the empty frame the reader treats
							// as a heartbeat.
							ioBytes = new byte[] { 0,0,0,0 };
							
							break;
						default:
							// Standard frame: 2-byte big-endian head length, 2-byte body length,
							// head, then body. Only the low 16 bits of each length are written,
							// e.g. a head length of 300 becomes 0x01 0x2C.
							int headLen = packet.getHeadLength();
							int bodyLen = packet.getBodyLength();
							byte[] headData = packet.getHeadbyte();
							byte[] bodyData = packet.getBodybyte();
							ioBytes = new byte[4 + headLen + bodyLen];
	
							byte[] headLenBytes = new byte[] {
									(byte) ((headLen >> 8) & 0xff),
									(byte) (headLen & 0xff),
									(byte) ((bodyLen >> 8) & 0xff),
									(byte) (bodyLen & 0xff) };
							System.arraycopy(headLenBytes, 0, ioBytes, 0,
									headLenBytes.length);
							System.arraycopy(headData, 0, ioBytes, 4, headLen);
							// With a null body, the last bodyLen bytes of the array stay zero.
							if (bodyData != null) {
								int bodyEntry = headLen + 4;
								System.arraycopy(bodyData, 0, ioBytes,
										bodyEntry, bodyLen);
							}
							break;
					}
					output.write(ioBytes);
					output.flush();
				} catch (Exception e){
					// A failed write or build leaves the loop, which then clears the queue and
					// closes the stream and socket.
					Logger2.error(SdkConfig.logTagSdk, "写线程出现异常Exception="+e.getMessage());
					break;
				} 
			}
			
			if(!stopped){
				Logger2.info(SdkConfig.logTagTcp, "写线程继续循环");
			}
		}
		
		Logger2.error(SdkConfig.logTagTcp, "写线程退出循环");
		
		try {
			Logger2.info(SdkConfig.logTagTcp, "queue writer will close");
			messageQueue.clear();
			output.close();
			if(socket!=null){
				socket.close();				
			}
		} catch (Exception e) {
			Logger2.info(SdkConfig.logTagTcp, "queue writer will close  exception="+e.getMessage());
		}  

	}

	/**
	 * 添加消息的队列
	 * 
	 * @param message
	 */
	public void enqueue(USDKYxMessage message) {
		
		// After shutdown, messages are dropped with only a log line.
		if(!stopped){
			Logger2.info(SdkConfig.logTagTcp, "add message to queue");
			synchronized (messageQueue) {
				this.messageQueue.add(message);
				this.messageQueue.notifyAll();
			}	
		}else{
			Logger2.info(SdkConfig.logTagTcp, "do not add message to queue");
		}
	}

	/**
	 * 取消息
	 * 
	 * @return
	 */
	public USDKYxMessage dequeue() {
		USDKYxMessage packet = null;
		// When the queue is empty, the thread waits until enqueue or shutdown calls notifyAll. It
		// returns null only once stopped is set. The queue is read and waited on under its lock, so
		// a message added between the two is not missed.
		while (!this.stopped) {
			synchronized (this.messageQueue) {
				packet = this.messageQueue.poll();
				if (packet != null || this.stopped) {
					break;
				}
				try {
					Logger2.info(SdkConfig.logTagTcp, "queue wait");
					// An interrupt is only logged; the outer loop then re-checks stopped.
					this.messageQueue.wait();
				} catch (Exception e) {
					Logger2.info(SdkConfig.logTagTcp, "queue had Interrupted");
				}
			}
		}
		Logger2.info(SdkConfig.logTagTcp, "queue return packet");
		return packet;
	}

	public void start() {
		this.writerThread.start();
	}

	/**
	 * 关闭线程
	 */
	public void shutdown() {

		Logger2.error(SdkConfig.logTagTcp, "写线程shutdown");
		this.stopped = true;
		synchronized (messageQueue) {
			// stopped is already set when this notifyAll runs, so a waiting dequeue wakes, sees it
			// and returns null.
			this.messageQueue.notifyAll();
		}
		
		//唤起阻塞
		try {
			// Closing the stream makes a write in progress fail, which ends the loop.
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
