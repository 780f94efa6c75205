/*
 * The actions the call screen's buttons report: hang up, answer, and the mute and speaker toggles.
 */
package com.yx.widget;

/** 通话界面按钮事件 */
public interface InCallUICallBack {
	void hangup();

	void answer();

	void mute(boolean isMute);

	void speaker(boolean isSpeaker);
}
