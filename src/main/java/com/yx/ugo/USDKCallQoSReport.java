/*
 * Collects one call's quality data from several places during the call in a process-wide singleton
 * with six nested sections and four top-level fields. MakeupReport_Save_Clean turns everything
 * into one JSON string and then resets it all for the next call. Because the fields are public and
 * mutable, the sections must be filled before that call; values set afterwards belong to the next
 * report.
 */
package com.yx.ugo;

import com.gl.softphone.UGoAPIParam;

import org.json.JSONObject;

/**
 * 一次通话的质量报告：通话过程中各处填写，通话结束时生成 JSON 文本上报并清空。
 */
public class USDKCallQoSReport {

	/** 单通（单向无声）：方向 1 上行, 2 下行 */
	public static class SingleMediaInfo {
		/**
		 * 0 means no single-direction audio was recorded.
		 */
		private int direction = 0;
		private int reason = 0;

		public void setSingle_pass(int direction, int reason) {
			this.direction = direction;
			this.reason = reason;
		}

		JSONObject toJson() throws Exception {
			return new JSONObject().put("direction", direction).put("reason", reason);
		}
	}

	public static class HangupInfo {
		private int hangup_type = 0;
		/**
		 * Defaults to 1, so a report with nothing set says the hangup came before ringing.
		 */
		private int hangupbeforering = 1;
		private int hangup_reason = 0;

		public void setHangup_type(int type) {
			this.hangup_type = type;
		}

		public void setHangupbeforering(int beforeRing) {
			this.hangupbeforering = beforeRing;
		}

		public void setHangup_reason(int reason) {
			this.hangup_reason = reason;
		}

		JSONObject toJson() throws Exception {
			return new JSONObject().put("hangup_type", hangup_type).put("hangupbeforering", hangupbeforering)
					.put("hangup_reason", hangup_reason);
		}
	}

	public static class CallRingInfo {
		/**
		 * A time kept as text, sent as given.
		 */
		private String recv_180_U2C_t = "";

		public void setRecv_180_U2C_t(String time) {
			this.recv_180_U2C_t = time;
		}

		JSONObject toJson() throws Exception {
			return new JSONObject().put("recv_180_U2C_t", recv_180_U2C_t);
		}
	}

	public static class AnswerInfo {
		/**
		 * Millisecond values in the report; 0 means the event was not recorded.
		 */
		private long start_call_200_time = 0;
		private int call_answer = 0;
		private long end_call_200_time = 0;

		public void setStart_call_200_time(long time) {
			this.start_call_200_time = time;
		}

		public void setCall_answer(int answer) {
			this.call_answer = answer;
		}

		public void setEnd_call_200_time(long time) {
			this.end_call_200_time = time;
		}

		JSONObject toJson() throws Exception {
			return new JSONObject().put("start_call_200_time", start_call_200_time).put("call_answer", call_answer)
					.put("end_call_200_time", end_call_200_time);
		}
	}

	public static class UgoCallInfo {
		private long start_time = 0;
		private String call_time = "";

		/** 通话开始（接通）时间 */
		public void setStart_time() {
			// Uses the clock at the time of the call, so it must be called when the call connects.
			this.start_time = System.currentTimeMillis();
		}

		/** 通话时长文本 */
		public void setCall_time(String callTime) {
			this.call_time = callTime;
		}

		JSONObject toJson() throws Exception {
			return new JSONObject().put("start_time", start_time).put("call_time", call_time);
		}
	}

	public static class PhoneInfo {
		/**
		 * All five fields are empty strings until setPhoneinfo is called.
		 */
		private String brand = "", model = "", osver = "", channel = "", version = "";

		public void setPhoneinfo(String brand, String model, String osver, String channel, String version) {
			this.brand = brand;
			this.model = model;
			this.osver = osver;
			this.channel = channel;
			this.version = version;
		}

		JSONObject toJson() throws Exception {
			return new JSONObject().put("brand", brand).put("model", model).put("osver", osver).put("channel", channel)
					.put("version", version);
		}
	}

	/**
	 * Public and replaced by clean, so a caller that keeps a reference to an old section writes
	 * into an object that is no longer reported.
	 */
	public SingleMediaInfo mSinglemediainfo;
	public HangupInfo mHangupinfo;
	public CallRingInfo mCallringinfo;
	public AnswerInfo mAnswerinfo;
	public UgoCallInfo mUgocallinfo;
	public PhoneInfo mPhoneinfo;

	/**
	 * Top-level report fields, reset by clean together with the sections.
	 */
	private String callid = "";
	private String signalTrace = "";
	private String emodel = "";
	private int netmode = 0;

	private static class InstanceHolder {
		private static final USDKCallQoSReport INSTANCE = new USDKCallQoSReport();
	}

	/**
	 * clean runs in the constructor so that every section exists before the first report.
	 */
	private USDKCallQoSReport() {
		clean();
	}

	public static USDKCallQoSReport getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public void setCallid(String callid) {
		this.callid = callid;
	}

	public void setSignalTrace(String trace) {
		this.signalTrace = trace;
	}

	public void setEmodelValue(UGoAPIParam.EmodelValue value) {
		// String.valueOf turns a null value into the text "null".
		this.emodel = String.valueOf(value);
	}

	public void setNetmode(int netmode) {
		this.netmode = netmode;
	}

	/** 生成报告文本，然后清空，下一次通话重新记录 */
	public synchronized String MakeupReport_Save_Clean() {
		String report;
		try {
			JSONObject json = new JSONObject();
			json.put("callid", callid);
			json.put("netmode", netmode);
			json.put("signal_trace", signalTrace);
			json.put("emodel", emodel);
			// A section set to null by a caller throws NullPointerException, and the whole report
			// becomes an empty string.
			json.put("singlemediainfo", mSinglemediainfo.toJson());
			json.put("hangupinfo", mHangupinfo.toJson());
			json.put("callringinfo", mCallringinfo.toJson());
			json.put("answerinfo", mAnswerinfo.toJson());
			json.put("ugocallinfo", mUgocallinfo.toJson());
			json.put("phoneinfo", mPhoneinfo.toJson());
			report = json.toString();
		} catch (Exception e) {
			// Any failure yields an empty string instead of a partial JSON.
			report = "";
		}
		// clean runs whether or not the report was built, so a failed report is not carried into
		// the next call.
		clean();
		return report;
	}

	/**
	 * Creates fresh sections instead of resetting their fields, so the defaults shown in each
	 * class apply again.
	 */
	private void clean() {
		mSinglemediainfo = new SingleMediaInfo();
		mHangupinfo = new HangupInfo();
		mCallringinfo = new CallRingInfo();
		mAnswerinfo = new AnswerInfo();
		mUgocallinfo = new UgoCallInfo();
		mPhoneinfo = new PhoneInfo();
		callid = "";
		signalTrace = "";
		emodel = "";
		netmode = 0;
	}
}
