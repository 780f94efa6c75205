/*
 * Holds shared constants in two nested groups: CONFIG for app settings such as the log tag and
 * loading time, and SERV for result codes.
 */
package com.raldazo.jnlibs;

public class JnConstants {
	
	public static final class CONFIG {
		/**
		 * 操作系统类型标识
		 */
		public static final int OS = 1;
		/**
		 * 加载页面的最短时间
		 */
		public static final int LOAD_DISPLAY_TIME = 2000;
		/**
		 * 日志的TAG
		 */
		public static final String LOG_TAG = "com.raldazo.logger";
	}
	
	public static final class SERV {
		/**
		 * 自定义错误，非服务端错误
		 */
		public static final int CUSTOM_ERR = 9000;
		/**
		 * 服务端返回请求
		 */
		public static final int SUCCESS = 0;
	}

}
