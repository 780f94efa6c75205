/*
 * Holds one TCP packet's encoded header and body with their lengths, its type, a log label and a
 * counter of how often the queue has taken it.
 */
package com.yx.network.tcp;

/**
 * 一个待发送（或收到）的 TCP 包。<br>
 * packType: 1 版本包, 2 心跳包, 其他为数据包（2 字节包头长 | 2 字节包体长 | 包头 | 包体）。
 */
public class USDKYxMessage {

	/**
	 * Data packets are type 0; the class comment lists 1 and 2 for version and heartbeat packets.
	 */
	public static final int TYPE_DATA = 0;

	public int packType = TYPE_DATA;

	private byte[] headbyte;
	private byte[] bodybyte;
	private int headLength;
	private int bodyLength;
	/** 包头的 JSON 文本（日志用） */
	private String extra = "";
	/** 被取出的次数 */
	private int receive = 0;

	public USDKYxMessage() {
	}

	/** 数据包：已编码的包头和包体 */
	public USDKYxMessage(byte[] headbyte, byte[] bodybyte, int headLength, int bodyLength) {
		this.headbyte = headbyte;
		this.bodybyte = bodybyte;
		// A null array forces its length to 0, so a caller can never claim bytes that are not
		// there.
		this.headLength = headbyte == null ? 0 : headLength;
		this.bodyLength = bodybyte == null ? 0 : bodyLength;
	}

	/** 请求包：类型、包头、包体和包头 JSON 文本 */
	public USDKYxMessage(int packType, byte[] headbyte, byte[] bodybyte, String extra) {
		// The lengths come from the arrays themselves; for example a 12-byte header and no body
		// gives lengths 12 and 0.
		this(headbyte, bodybyte, headbyte == null ? 0 : headbyte.length, bodybyte == null ? 0 : bodybyte.length);
		this.packType = packType;
		this.extra = extra;
	}

	public int getPacketType() {
		return packType;
	}

	/** 每取一次加一，队列据此丢弃取了太多次仍未处理的包 */
	public int getReceive() {
		// Pre-increment: the first call returns 1, the second returns 2. Every call changes state,
		// so use it only where a take is being counted.
		return ++receive;
	}

	public int getHeadLength() {
		return headLength;
	}

	public int getBodyLength() {
		return bodyLength;
	}

	public byte[] getHeadbyte() {
		return headbyte;
	}

	public byte[] getBodybyte() {
		return bodybyte;
	}

	@Override
	public String toString() {
		// Prints only lengths and the header JSON, never the raw bytes.
		return "USDKYxMessage{packType=" + packType + ", head=" + headLength + ", body=" + bodyLength + ", " + extra + "}";
	}
}
