/*
 * An abstract outgoing packet made of a PackExtras JSON header and a body text supplied by getText
 * in a subclass. create chooses the subclass from type and op and stamps the sequence number, type
 * and op into the header. getEncodedBytes encodes the header, and getEncryptedBytes encrypts the
 * body with the method named by the enc header.
 */
package com.yx.datapack;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.yx.common.SdkConfig;
import com.yx.common.crypto.Encryptor;
import com.yx.util.Logger2;
import com.yx.protocol.request.LoginDataPack;

import org.json.JSONObject;

/**
 * 数据包封装类<br>
 * 包括公共参数和数据内容<br>
 * 公共参数集合类是PackExtras
 * */
public abstract class DataPack {
	private static final String TAG = "USDKDataPack";
	/** 包是否准备好 */
	public boolean ready = false;
	/** 通用参数 */
	public PackExtras extras = new PackExtras();

	protected DataPack() {
		this.extras.json = new JSONObject();
	}

	/**
	 * 创建数据包<br>
	 * 会自动给数据包添加序列号,发送数据包类型和操作
	 * 
	 * @param context
	 *            上下文
	 * @param type
	 *            包类型
	 * @param op
	 *            操作
	 * @param data
	 *            数据
	 * @return {@link DataPack}
	 * */
	public static DataPack create(Context context, int type, int op,
			String data) {
		DataPack pack = null;
		// Only type 0 with op 1 builds a pack (LoginDataPack). Every other combination returns
		// null, and no header is written.
		switch (type) {
		case 0:
			switch (op) {
			case 1:
				Log.i(TAG, "create--login--data--pack");
				pack = new LoginDataPack(context, data);
				break;
			}
			break;
		default:
			break;
		}
		if (pack != null) {
			// This keeps sequence numbers between 0 and 20000. For example, 20000 is used and the
			// counter becomes 20001; on the next call it resets to 0 before use.
			if(SdkConfig.packSerialNumber>20000){
				// 序列号超过上限后归零
				SdkConfig.packSerialNumber = 0;
			}
			pack.extras.putExtra(PackExtras.SN_KEY, SdkConfig.packSerialNumber);
			pack.extras.putExtra(PackExtras.TYPE_KEY, type);
			pack.extras.putExtra(PackExtras.OP_KEY, op);
			SdkConfig.packSerialNumber++;
		}
		return pack;
	}

	public byte[] getEncodedBytes() {
		
		return this.extras.encode();
	}

	public byte[] getEncryptedBytes() {
		String data = this.getText();
		byte[] result = null;
		// Empty text gives null, so both length methods report 0.
		if (TextUtils.isEmpty(data)) {
			result = null;
		} else {
			// A missing enc header reads as 0 through getIntExtra.
			int enc = extras.getIntExtra(PackExtras.ENC_KEY);
			Logger2.info(SdkConfig.logTagSdk, "ENC=" + enc);
			result = Encryptor.encrypt(enc, data);
		}
		return result;
	}
	
	public int getEncodedLength(){
		return this.getEncodedBytes() == null ? 0 : getEncodedBytes().length;
	}
	
	public int getEncryptedLength(){
		return this.getEncryptedBytes() == null ? 0 : getEncryptedBytes().length;
	}
	
	
	public  abstract  String getText();

}
