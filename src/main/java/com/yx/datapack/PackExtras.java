/*
 * Packet header fields held in a JSON object. Typed getters log errors and fall back to defaults
 * instead of throwing. encode turns the JSON into binary through UGoManager, and pack and the
 * unpack methods combine four fields into one long and split them apart again.
 */
package com.yx.datapack;

import com.gl.softphone.UGoAPIParam;
import com.gl.softphone.UGoManager;
import com.yx.common.SdkConfig;
import com.yx.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据包公共参数集合，以 JSON 保存
 * **/
@SuppressWarnings("unused")
public class PackExtras {
	/** value为此包的序列号 **/
	public static final String SN_KEY = "sn";
	/** mValue 为此包的类型 **/
	public static final String TYPE_KEY = "type";
	/** mValue为此包的详细操作内容 */
	public static final String OP_KEY = "op";
	/** mValue 为发送者系统标示 */
	public static final String FSID_KEY = "fsid";
	/** mValue为联调ID */
	public static final String FUID_KEY = "fuid";
	/** mValue为发送者客户端版本号 */
	public static final String FPV_KEY = "fpv";
	/** mValue发送者连接标示 */
	public static final String FCSID_KEY = "fcsid";
	/** mValue 客户端状态 */
	public static final String FCONNTP_KEY = "fconntp";
	/** mValue为发送时间戳 */
	public static final String TSTP_KEY = "tstp";
	/** mValue为接受者系统标示 */
	public static final String TSID_KEY = "tsid";
	/** mValue为接受者联调ID */
	public static final String TUID_KEY = "tuid";
	/** mValue为接收者客户端版本号 */
	public static final String TPV_KEY = "tpv";
	/** mValue接受应答包本身包序列号 */
	public static final String ACK_KEY = "ack";
	/** 加密方式 */
	public static final String ENC_KEY = "enc";
	/**
	 * 代表程序内部会话ID
	 */
	public static final String DSID_KEY = "dsid";
	/** value 是响应包 */
	public static final String CPSTP_KEY = "cpstp";
	/** 时间戳 */
	public static final String TIME_KEY = "time";
	// msg 保留字段
	public static final String MTP_KEY = "mtp";
	public static final String RESEND_KEY = "resend";
	public static final String BSID_KEY = "bsid";
	public static final String SUBOP_KEY = "subop";

	private static final String TAG = SdkConfig.logTagSdk;
	/**
	 * This is null until it is assigned, as the DataPack constructor does; every method here
	 * dereferences it.
	 */
	public JSONObject json = null;

	/**
	 * 将公共参数编码为二进制包头
	 **/
	public byte[] encode() {
		// The result stays null if encoding throws; the error is only logged.
		byte[] encodeBytes = null;
		try {
			String headerJson = json.toString();
			UGoAPIParam.ImPbPara para = new UGoAPIParam.ImPbPara();
			UGoManager.getInstance().pub_UgoImHeaderEncode(headerJson, para);
			encodeBytes = para.pb_buf;
		} catch (Exception e) {
			Logger2.error(TAG, "toBson错误 e="+e.getLocalizedMessage());
		}
		return encodeBytes;
	}

	/**
	 * Both the key and the operation.
	 * 
	 * @param globalKey
	 *            Key Type
	 * @param operation
	 *            Op value
	 * @param subcmd
	 *            sub command
	 * @param localPrimaryKey
	 *            local key
	 * @return The merged key.
	 */
	public long pack(short globalKey, byte operation, byte subcmd,
			int localPrimaryKey) {
		// Bits 63-48 hold globalKey, 47-40 operation, 39-32 subcmd and 31-0 localPrimaryKey. For
		// example, pack(1,2,3,4) gives 0x0001020300000004. The fields stay separate only when
		// operation, subcmd and localPrimaryKey are non-negative, because a negative value
		// sign-extends across the higher bits.
		long result = (long) globalKey << 48;
		result |= (long) operation << 40;
		result |= (long) subcmd << 32;
		result |= localPrimaryKey;
		return result;
	}

	public Short unpackShort(final long globalKey) {
		// The value is shifted down and masked to 16 bits, so 0x0001020300000004 gives 1.
		return (short) (globalKey >> 48 & 0xffff);
	}

	public byte unpackFirstByte(final long globalKey) {
		return (byte) (globalKey >> 40 & 0x00ff);
	}

	public byte unpackSecondByte(final long globalKey) {
		return (byte) (globalKey >> 32 & 0x00ff);
	}

	public int unpackLowInt(final long globalKey) {
		// This keeps the low 32 bits, so 0x0001020300000004 gives 4.
		return (int) (0x00000000ffffffffL & globalKey);
	}

	public void putExtra(String key, Object value) {
		try {
			// A failed put is only logged, so the header simply lacks that key.
			this.json.put(key, value);
		} catch (Exception e) {
			Logger2.error(TAG, "putExtra错误 e="+e.getLocalizedMessage());
		}
	}

	/**
	 * 获取int 值
	 * 
	 * @param key
	 * @return key 对应的 int 值，没有该键时返回 dV<br>
	 */
	public int getIntExtra(String key, int dV) {
		// A missing key and an unreadable value both return dV.
		int rValue = dV;
		try {
			if (this.json.has(key))
				rValue = this.json.getInt(key);
		} catch (Exception e) {
			Logger2.error(TAG, "getIntExtra错误 e="+e.getLocalizedMessage());
		}
		return rValue;
	}

	public int getIntExtra(String key) {
		// A missing key gives 0, but an unreadable value such as "enc":"x" gives -1.
		int rValue = 0;
		try {
			if (this.json.has(key))
				rValue = this.json.getInt(key);
		} catch (Exception e) {
			Logger2.error(TAG, "getIntExtra错误 e="+e.getLocalizedMessage());
			rValue = -1;
		}
		return rValue;
	}

	public long getLongExtra(String key, long dV) {
		long rValue = dV;
		try {
			if (this.json.has(key))
				rValue = this.json.getLong(key);
		} catch (JSONException e) {
			Logger2.error(TAG, "getLongExtra defaultValue错误 e="+e.getLocalizedMessage());
		}
		return rValue;
	}

	public long getLongExtra(String key) {
		// This works only when the stored object is a Long. An Integer, which putExtra stores for
		// an int, fails the cast and returns -1, the same as a missing key.
		long rValue = -1;
		try {
			if (this.json.has(key))
				rValue = (Long) this.json.get(key);
		} catch (Exception e) {
			Logger2.error(TAG, "getLongExtra 错误 e="+e.getLocalizedMessage());
		}
		return rValue;
	}

	public String getStringExtra(String key) {
		// A missing key returns an empty string rather than null.
		String rValue = "";
		try {
			if (this.json.has(key))
				rValue = this.json.getString(key);
		} catch (JSONException e) {
			Logger2.error(TAG, "getStringExtra 错误 e="+e.getLocalizedMessage());
		}
		return rValue;
	}
}
