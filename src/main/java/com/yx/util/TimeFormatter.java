/*
 * Formats epoch milliseconds as date, time and milliseconds in the default time zone, with US
 * locale digits, creating a new formatter on each call.
 */
package com.yx.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * QoS 报告里的时间文本
 */
public class TimeFormatter {

	public static String format(long timeMillis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(timeMillis));
	}
}
