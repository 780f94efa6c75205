/*
 * Holds one inbound TCP packet: a header decoded to JSON by the UGo native library, and a raw body
 * turned into text, first gunzipped and/or passed through BodyCodec when the header asks for it.
 * dispatch hands that text to the body model and runs control actions for some type 0 packets:
 * handling a service notice, answering with a new request pack, closing on a kick, or fetching a
 * CS address to reconnect. For types 0 and 10 it then re-frames the packet and passes it to
 * UGoManager. Call parseHeader, then setRawBytes, then dispatch, because decoding the body reads
 * the header.
 */
package com.yx.network.tcp;

import android.content.Context;

import com.gl.softphone.UGoAPIParam;
import com.gl.softphone.UGoManager;
import com.yx.common.SdkConfig;
import com.yx.common.codec.BodyCodec;
import com.yx.common.core.AppEnvironment;
import com.yx.common.interfaces.USDKCallBack;
import com.yx.pack.handler.RequestPack;
import com.yx.pack.handler.ServiceNotifyHandler;
import com.yx.datapack.PackExtras;
import com.yx.pack.model.PackFactory;
import com.yx.utils.DeviceIdUtils;
import com.yx.util.Logger2;
import com.yx.network.http.USDKCsAddressUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public class ResponsePacket {

	private static final String tag = SdkConfig.logTagSdk;

	/**
	 * Both start empty, so decodeBody and dispatch can read them before parseHeader has run.
	 */
	public ResponsePacket() {
		header = new PackExtras();
		this.body = new USDKJsonBodyModel();
	}

	public void dispatch(Context context) {


		// The body model gets the decoded text before any case runs, and case 5 then reads its
		// randcode.
		body.ResponseBody(this.bodyString);
		Logger2.debug("TAG_RESPONSEDATA","bodyString="+this.bodyString);

		// Only type 0 and type 10 go on to be forwarded to UGo. Any other type returns here, after
		// the body model has been updated.
		switch (header.getIntExtra("type")) {
		case 0:
			switch (header.getIntExtra("")) {
				case 1:
					ServiceNotifyHandler.handle(context, this);
					break;
				case 5:
				{
					Logger2.debug(SdkConfig.logTagSdk, "");
					// Builds a new RequestPack for the current user, copies in the randcode from
					// this response's body, and queues it on the TCP connection.
					RequestPack requestPack = (RequestPack) PackFactory.create(context, 0, 1,
							SdkConfig.getInstance().getUserInfo().userId);
					requestPack.randcode = body.getRandcode();
					USDKYxMessage message = new USDKYxMessage(requestPack.getPackType(),
							requestPack.getHeader(), requestPack.getBody(), requestPack.getExtra());
					TcpConnectionManager.getInstance().sendPacket(message);
					break;
				}
				case 6:
				Logger2.debug(SdkConfig.logTagSdk, "");
				// The socket is closed before AppEnvironment is told of the kick. The packet is
				// still forwarded to UGo below.
				TcpConnectionManager.getInstance().closeConnection(context);
				AppEnvironment.getInstance().onServiceKick(context);
				break;
				case 7:
				Logger2.info(SdkConfig.logTagSdk, "");
				TcpConnectionManager.getInstance().closeConnection(context);
				USDKCsAddressUtil.fetchCsAndConnect(context, new USDKCallBack() {
					@Override
					public void onSuccess(Object resObj) {
						Logger2.debug("TAG_RESPONSEDATA","getCsAndConnectTcp onSuccess");
					}
					@Override
					public void onFailed(Object resObj) {
						Logger2.debug("TAG_RESPONSEDATA","getCsAndConnectTcp onFailed");
					}
				});
				break;
				case 8:
				Logger2.debug(SdkConfig.logTagSdk, "服务器下发心跳超时");
				break;

				default:
				break;
			}
			break;
		case 10:
			break;
		default:
			return;
		}

		Logger2.info("TAG_RESPONSEDATA", "phone msg");

		try {
			Logger2.info("TAG_RESPONSEDATA", "tuid="+header.getStringExtra("tuid")+"   fuid="+ header.getStringExtra("fuid"));
		} catch (Exception e) {
		}
		if (header.getIntExtra("") == 1) {
			if (DeviceIdUtils.getNetType(context) == 0) {
				UGoManager.getInstance().pub_UGoUpdateSystemState(0);
			} else {
				UGoManager.getInstance().pub_UGoUpdateSystemState(1);
			}
		}

		//封好包，交给底层
		byte[] temb = {};
		// Two-byte big-endian body length that keeps only the low 16 bits. A 300-byte body gives
		// 0x01, 0x2C.
		byte[] allLength = {
				(byte) ((getBodyLength() >> 8) & 0xFF),
				(byte) ((getBodyLength() >> 0) & 0xFF),
		};
		// Frame layout is length bytes, encoded header, raw body. For example, 2 + 40 + 300 gives
		// 342 bytes. The header's own length is not written.
		byte[] sendPackb = new byte[temb.length + allLength.length+ getHeaderLength() + getBodyLength()];
		//头
		System.arraycopy(temb, 0, sendPackb, 0, temb.length);
		System.arraycopy(allLength, 0, sendPackb, temb.length, allLength.length);
		//json
		System.arraycopy(getHeaderBytes(), 0, sendPackb, temb.length + allLength.length,
				getHeaderLength());
		//body
		if (getRawBytes() != null) {
			System.arraycopy(getRawBytes(), 0, sendPackb, temb.length + allLength.length
					+ getHeaderLength(), getBodyLength());
		}

		UGoManager.getInstance().pub_UGoTcpRecvMsg(sendPackb.length, sendPackb);
	}

	/**
	 * parseHeader replaces the JSON here, and decodeBody and dispatch read their values from it.
	 */
	public PackExtras header;

	public USDKJsonBodyModel body;

	/**
	 * Body bytes as received, before any unzip or decode. Null means there is no body.
	 */
	private byte[] rawBytes = null;

	/**
	 * Keeps the given array reference, or null, and rebuilds bodyString at once. The header checks
	 * in decodeBody therefore see whatever header was parsed before this call.
	 */
	public void setRawBytes(final byte[] aRawBytes) {
		if (aRawBytes != null) {
			this.rawBytes = aRawBytes;
		} else {
			this.rawBytes = null;
		}
		decodeBody();
	}

	/**
	 * Passes the buffer and its length to the UGo native decoder, which returns the header as JSON
	 * text. Any failure, such as a null buffer or text that is not JSON, is logged and the
	 * previous header JSON stays in place.
	 */
	public void parseHeader(byte[] pb_buf) {
		try {
			UGoAPIParam.ImPbPara result = new UGoAPIParam.ImPbPara();
				result.pb_buf = pb_buf;
				result.pb_length = pb_buf.length;
				String jsonResult = UGoManager.getInstance().pub_UgoImHeaderDecode(result);

				JSONObject resultJson = new JSONObject(jsonResult);
				this.header.json = resultJson;
		} catch (final Exception e) {
			Logger2.error(tag, e.getLocalizedMessage()+"");
		}
	}

	public byte[] getHeaderBytes() {
		// Encodes again on every call, so getHeaderLength and dispatch each encode the header
		// afresh.
		return this.header.encode();
	}

	public byte[] getRawBytes() {
		return this.rawBytes;
	}

	private String bodyString = "";


	public void decodeBody()
	{
		// Cleared first, so a null body leaves an empty string rather than the previous packet's
		// text.
		bodyString = "";
		if (this.rawBytes != null) {
			if (this.header.getIntExtra("") == 1) {

				byte [] unzipBs = gunzip(rawBytes);
				if (this.header.getIntExtra("") == 1){
					this.bodyString = BodyCodec.decode(unzipBs);
				}else
				bodyString = new String(unzipBs);

			} else {
				if (this.header.getIntExtra("") == 1){
					this.bodyString = BodyCodec.decode(rawBytes);
				}else
				this.bodyString = new String(this.rawBytes);
			}

		}
	}

	public String getBodyString() {// 返回包体

		return (bodyString == null) ? "" : bodyString;
	}


	public int getHeaderLength() {// 返回头部包长

		return getHeaderBytes().length;
	}

	public int getBodyLength() {// 返回包体长
		return (this.rawBytes == null) ? 0 : this.rawBytes.length;
	}

	// ungzip 解压
	public byte[] gunzip(byte[] data) {
		byte[] result = null;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			GZIPInputStream gis = new GZIPInputStream(bis);
			byte[] buf = new byte[1024];
			int num = -1;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while ((num = gis.read(buf, 0, buf.length)) != -1) {
				baos.write(buf, 0, num);
			}
			result = baos.toByteArray();
			baos.flush();
			baos.close();
			gis.close();
			bis.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

}
