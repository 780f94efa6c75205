/*
 * Gives subclasses the current session's user id, nickname and phone as strings. When no one is
 * logged in, the id falls back to "0" and the nickname and phone fall back to empty strings.
 */
package com.raldazo.qpeg.bl;

import com.raldazo.qpeg.single.QpSession;

public class BaseBl {
	protected static String getUid() {
		return !QpSession.getInstance().isLogin() ? "0" : QpSession.getInstance()
				.getUid()
				+ "";
	}

	protected static String getUname() {
		return !QpSession.getInstance().isLogin() ? "" : QpSession.getInstance()
				.getNickname()
				+ "";
	}

	protected static String getUtel() {
		return !QpSession.getInstance().isLogin() ? "" : QpSession.getInstance()
				.getPhone()
				+ "";
	}
}
