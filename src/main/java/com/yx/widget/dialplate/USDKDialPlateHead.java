/*
 * Number display of the dial pad: init looks up its text view by resource name and empties it,
 * onKey appends one character per press, and clearKey empties it again.
 */
package com.yx.widget.dialplate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.util.ResourceHelper;

/**
 * 拨号盘的头布局
 */
public class USDKDialPlateHead extends LinearLayout
{
	/**
	 * 数字输入框
	 */
	private TextView dialNum;

	public USDKDialPlateHead(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public USDKDialPlateHead(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public USDKDialPlateHead(Context context)
	{
		super(context);
	}

	public void init(Context context)
	{
		dialNum = (TextView)ResourceHelper.getInstance().getView(context,"uxin_call_sdk_call_layout_dialplate_head_dialNum" , this);
		clearKey();
	}
	
	/**
	 * 按下按键
	 * @param key 键值信号
	 */
	public void onKey(char key)
	{
		// Before init, or if the view was not found, presses are ignored; for example, text "13"
		// plus '5' becomes "135".
		if(dialNum != null)
		{
			String oldNum = dialNum.getText().toString();
			String num = oldNum + key;
			dialNum.setText(num);
		}
	}
	
	/**
	 * 清除输入
	 */
	public void clearKey()
	{
		if(dialNum != null)
		{
			dialNum.setText("");
		}
	}
}
