package com.yx.widget.dialplate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 拨号盘的一个按键（在布局里声明，文字为按键符号），点击由 USDKDialPlateBody 处理。
 */
public class USDKDialPlateKey extends TextView {

	public USDKDialPlateKey(Context context) {
		this(context, null);
	}

	public USDKDialPlateKey(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public USDKDialPlateKey(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setGravity(Gravity.CENTER);
		setClickable(true);
	}
}
