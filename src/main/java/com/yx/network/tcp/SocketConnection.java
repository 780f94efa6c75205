/*
 * Owns one client socket with its input and output streams, plus a reader thread and a writer
 * thread bound to that socket. connect opens the socket, wraps the streams, builds both threads
 * and starts them only when the local socket state checks pass. sendMessage hands outgoing
 * messages to the writer thread's queue. closeAll tears everything down in a fixed order and nulls
 * each field, so the object reads as disconnected afterwards.
 */
package com.yx.network.tcp;

import android.content.Context;

import com.yx.common.SdkConfig;
import com.yx.util.Logger2;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SocketConnection {
	private static final String tag = SdkConfig.logTagSdk;

	private Socket socket;

	protected DataInputStream inputStream;

	protected OutputStream outputStream;

	/**
	 * Both threads share the socket and streams opened in connect. They are created before the
	 * state check but started only after it.
	 */
	protected USDKPacketReader readerThread;

	protected USDKPacketWriter writerThread;

	/**
	 * new Socket connects at once to aIP:aPort. The method returns true only after both threads
	 * are started. Any exception tears everything down through closeAll and returns false.
	 */
	public boolean connect(Context context, String aIP, int aPort) {
		try {
		Logger2.info(tag, "start to create socket");
		socket = new Socket(aIP, aPort);
			inputStream = new DataInputStream(socket.getInputStream());
		outputStream = socket.getOutputStream();

		writerThread = new USDKPacketWriter(outputStream, context, socket);
		readerThread = new USDKPacketReader(inputStream, context, socket);

		// 只判断连接状态 ，不判断实际情况
		if (isSocketAlive()) {
			startThreads();
			return true;
		}

		} catch (Exception e) {

			Logger2.info(tag, "create socket  Exception="+e.getMessage());
			closeAll();
		}

		return false;
	}

	// 检查套接字是否可用
	public boolean isSocketAlive() {
		// Checks closed, connected, input shutdown and output shutdown in that order, returning
		// false at the first that fails. A null socket or any exception also gives false.
		boolean isAlive = false;

		try {

			if (socket != null) {
				// 1.判断该socket是否已关闭
				boolean isClosed = socket.isClosed();
				if (isClosed) {
					Logger2.info(tag, ""+isClosed);
					return isAlive;
				} else {
					// 2.判断该socket是否已连接连接
					boolean isConnected = socket.isConnected();
					if (!isConnected) {
						Logger2.info(tag, ""+isConnected);
						return isAlive;
					} else {
						// 3.判断该socket是否已关闭输入流
						boolean isInputShutdown = socket.isInputShutdown();
						if (isInputShutdown) {
							Logger2.info(tag, ""+isInputShutdown);
							return isAlive;
						} else {
							boolean isOutputShutdown = socket.isOutputShutdown();
							// 4.判断该socket是否已关闭输出流(针对客户端所写的数据）
							if (isOutputShutdown) {
								Logger2.info(tag, "套接字连接状态 是否关闭输出流 isOutputShutdown="+isOutputShutdown);
								return isAlive;
							} else {
								isAlive = true;
							}
						}
					}
				}
			}

		} catch (Exception e) {

		}
		return isAlive;
	}

	/**
	 * Gives -1 when the socket fails isSocketAlive or getLocalPort throws.
	 */
	public int getLocalPort() {
		int result = -1;

		try {

			if (isSocketAlive()) {
				result = socket.getLocalPort();
			}

		} catch (Exception e) {
			Logger2.error(tag, "getLocalPort E="+e.getMessage());
		}

		return result;
	}

	/**
	 * With no writer thread, before connect or after closeAll, the message is dropped without
	 * notice.
	 */
	public void sendMessage(USDKYxMessage aMessage) {
		if (writerThread != null) {
			Logger2.info(SdkConfig.logTagTcp, "send pack");
			writerThread.enqueue(aMessage);
		}
	}

	private void startThreads() {
		if (readerThread != null) {
			readerThread.start();
		}
		if (writerThread != null) {
			writerThread.start();
		}
	}

	/**
	 * Stops the threads first, then closes the input stream, output stream and socket. Each step
	 * has its own catch, so one failure does not skip the rest. Every field is nulled, so a second
	 * call does nothing.
	 */
	public void closeAll() {

		Logger2.info(SdkConfig.logTagSdk, "");
		if (readerThread != null) {
			try {
				Logger2.info(SdkConfig.logTagSdk, "packetReader.shutdown()");
				readerThread.shutdown();
			} catch (Exception e) {
				Logger2.info(SdkConfig.logTagSdk, "packetReader.shutdown() 异常e="+e.getMessage());
			}
			readerThread = null;
		}
		if (writerThread != null) {
			try {
				Logger2.info(SdkConfig.logTagSdk, "packetWriter.shutdown()");
				writerThread.shutdown();
			} catch (Exception e) {
				Logger2.info(SdkConfig.logTagSdk, "packetWriter.shutdown() 异常e="+e.getMessage());
			}
			writerThread = null;
		}
		if (inputStream != null) {
			try {
				Logger2.info(SdkConfig.logTagSdk, "reader.close()");
				inputStream.close();
			} catch (Exception e) {
				Logger2.info(SdkConfig.logTagSdk, "reader.close() 异常e="+e.getMessage());
			}
			inputStream = null;
		}
		if (outputStream != null) {
			try {
				Logger2.info(SdkConfig.logTagSdk, "writer.close()");
				outputStream.close();
			} catch (Exception e) {
				Logger2.info(SdkConfig.logTagSdk, "writer.close() 异常e="+e.getMessage());
			}
			outputStream = null;
		}
		if (socket != null) {
			try {
				Logger2.info(SdkConfig.logTagSdk, "socket.close()");
				socket.close();
			} catch (Exception e) {
				Logger2.info(SdkConfig.logTagSdk, "socket.close() 异常e="+e.getMessage());
			}
			socket = null;
		}

	}
}
