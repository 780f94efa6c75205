/*
 * Runs a daemon thread that reads length-prefixed frames from a socket stream and turns each into
 * a ResponsePacket dispatched with the stored context, or records the time of a heartbeat reply.
 * The loop ends on end of stream, on any exception, or once shutdown has set stopped, and on
 * leaving it closes the socket. start must be called once after construction. shutdown interrupts
 * the thread and closes the input stream so that a blocked read is released.
 */
package com.yx.network.tcp;

import android.content.Context;

import com.yx.common.SdkConfig;
import com.yx.util.Logger2;

import java.io.DataInputStream;
import java.io.EOFException;
import java.net.Socket;
import java.net.SocketException;

/****************************************************************************
 * 功能描述：消息读取线程
********************************************************************************/
public class USDKPacketReader {
    private Context context = null;
    /**
     * Set by shutdown; checked at the top of each pass and again after a whole frame is read.
     */
    protected boolean stopped = false;
    private Thread thread;
    private DataInputStream input;
    /**
     * 1000 * 60 * 15 = 900000 ms, used as SO_TIMEOUT, so a read blocked for 15 minutes throws and
     * ends the loop.
     */
    private int readTimeout = 1000 * 60 * 15;
    private Socket socket = null;
    
    
    /**
     * 消息读取线程构造函数
     * @param inputData          
     * @param ctx
     * @param sock
     */
    public USDKPacketReader(DataInputStream inputData, Context ctx, Socket sock) {
        input = inputData;
        socket = sock;
        // Created here but run only when start is called.
        thread = new Thread(readerTask);
        context = ctx;
        thread.setDaemon(true);
    }

    private Runnable readerTask = new Runnable() {
        public void run() {
            try {
                socket.setKeepAlive(true);
                // A failure to set these options is only printed; the read loop still runs.
                socket.setSoTimeout(readTimeout);
            } catch (SocketException se) {
                se.printStackTrace();
            }
            //循环读消息 
            while (stopped != true) {
                try {

                    // Frame layout: 2-byte big-endian head length, 2-byte body length, then the
                    // head bytes, then the body bytes. Each length is read whole, even when its two
                    // bytes arrive apart.
                    byte[] headlen = new byte[2];
                    // A -1 on the first length byte is a plain end of stream and ends the loop; if
                    // the stream ends after one byte, readFully throws EOFException instead.
                    if (input.read(headlen, 0, 1) == -1) {
                        break;
                    }
                    input.readFully(headlen, 1, 1);
                    ResponsePacket pack = new ResponsePacket();
                    //两个字节拼成长度
                    short headLength = (short)((headlen[0]<<8) + (headlen[1]&0xff));
                    byte[] bodylen = new byte[2];
                    if (input.read(bodylen, 0, 1) == -1) {
                        break;
                    }
                    input.readFully(bodylen, 1, 1);
                    short bodyLength = (short)((bodylen[0]<<8) + (bodylen[1]&0xff));
                    if (headLength > 0) {
                        byte[] head = new byte[headLength];
                        byte[] buffer = new byte[1024];
                        int offset = 0;
                        int readlen = 0;
                        // Collects the head in chunks of at most 1024 bytes through a scratch
                        // buffer; a short read only advances offset, so a 3000-byte head takes at
                        // least three reads.
                        while (offset < headLength) {
                            if (headLength - offset > 1024) {
                                readlen = input.read(buffer);
                            } else {
                                readlen = input.read(buffer, 0, headLength - offset);
                            }
                            if (readlen < 0) {
                                // End of stream inside a part becomes an exception, which the
                                // outer catch turns into leaving the loop.
                                throw new EOFException();
                            }
                            System.arraycopy(buffer, 0, head, offset, readlen);
                            offset = offset + readlen;

                        }
                        // 头校验 如果头有问题直接跳过
                        try {
                            pack.parseHeader(head);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On a bad header, the bytes already buffered are thrown away,
                            // including any of this frame's body that has arrived, and reading
                            // restarts at a new length pair.
                            input.skip(input.available());
                            continue;
                        }
                    }
                    if (bodyLength > 0) {
                        byte[] body = new byte[bodyLength];
                        byte[] buffer = new byte[1024];
                        int offset = 0;
                        int readlen = 0;
                        while (offset < bodyLength) {
                            if (bodyLength - offset > 1024) {
                                readlen = input.read(buffer);  // 一次最大只能读1024
                            } else {
                                readlen = input.read(buffer, 0, bodyLength - offset);
                            }
                            if (readlen < 0) {
                                throw new EOFException();
                            }
                            System.arraycopy(buffer, 0, body, offset, readlen);
                            offset = offset + readlen;
                        }
                        pack.setRawBytes(body);
                    }
                    // Checked after the whole frame is in, so nothing is dispatched once shutdown
                    // has been called.
                    if(stopped){
                        Logger2.info(SdkConfig.logTagSdk, "receive tcp Packet done="+stopped);
                        break;
                    }
                    // A frame with both lengths zero is the heartbeat reply, the same four zero
                    // bytes the writer sends as a ping; it only stamps the static
                    // lastPongReceived.
                    if (headLength == 0 && bodyLength == 0) {
                    	Logger2.info(SdkConfig.logTagTcp, "服务器响应心跳包");
                    	/**
                    	 * 心跳
                    	 */
                    	TcpConnectionManager.lastPongReceived = System.currentTimeMillis();
                    } else {
                        pack.dispatch(context);
                    }

                } catch (Exception e) {
                    // Covers socket timeouts, a closed stream and failures thrown by dispatch;
                    // each ends the loop.
                    Logger2.error(SdkConfig.logTagSdk, "TCP读线程出现异常Exception="+e.getMessage());
                    break;
                }
                
                if(!stopped){
                	Logger2.info(SdkConfig.logTagSdk, "读线程继续循环");
                }
            }
            
            Logger2.error(SdkConfig.logTagSdk, "读线程退出循环");
            
            try{
    	        // Runs whichever way the loop ended; nulling socket keeps this close from running
    	        // twice.
    	        if(socket!=null){
    	        	socket.close();
    	        	socket = null;
    	        }
    	    }catch(Exception e){
    	    	Logger2.error(SdkConfig.logTagSdk, "读线程关闭套接字错误 e="+e.getMessage());
    	    }

        }
    };

    public void start() {
        thread.start();
    }

    /**
     * 关闭消息读取线程
     * 关闭读线程  interrupt  input
     * 读阻塞处时 需要手动关闭 interrupt读阻塞
     */
    public void shutdown() {
    	Logger2.error(SdkConfig.logTagTcp, "读线程shutdown");
        // Set before the thread is woken, so the loop does not begin another frame once unblocked.
        stopped = true;
        
        try {
        	
            /**
             * 取消读阻塞
             */
            if(thread!=null){
            	Logger2.info(SdkConfig.logTagTcp, "USDKPacketReader interrupt reader");
            	try {
					thread.interrupt();
				} catch (Exception e) {
					e.printStackTrace();
				}
            	thread = null;
            }
            
            // Closing the stream makes a read blocked inside the loop fail, which ends it through
            // the exception path.
            if (input != null) {
            	Logger2.info(SdkConfig.logTagTcp, "USDKPacketReader close reader");
            	try {
					input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
            	input = null;
            }
            
        } catch (Exception e) {
        	Logger2.info(SdkConfig.logTagTcp, "USDKPacketReader shutdown exception="+e.getMessage());
        }
    }


}
