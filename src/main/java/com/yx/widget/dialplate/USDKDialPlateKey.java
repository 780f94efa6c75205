/*
 * A dial-pad key view with centred text that accepts clicks.
 */
package com.yx.widget.dialplate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 拨号盘的一个按键（在布局里声明，文字为按键符号），点击由 USDKDialPlateBody 处理。
 */
public class USDKDialPlateKey extends TextView {

	public USDKDialPlateKey(Context context, AttributeSet attrs) {
		// Default style attribute 0 means no theme style is applied beyond the XML attributes.
		super(context, attrs, 0);
		setGravity(Gravity.CENTER);
		setClickable(true);
	}
}
