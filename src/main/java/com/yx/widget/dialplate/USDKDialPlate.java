/*
 * Dial pad container that inflates a number display head and a key body into itself and relays key
 * presses. init must run before setOnKeyListener, because the listener is wired to body only when
 * body exists; each press then appends the key to head before it reaches the caller's listener.
 * switchShow toggles visibility and empties the typed number when hiding.
 */
package com.yx.widget.dialplate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.yx.common.UxinSdkConfig;
import com.yx.util.Logger2;
import com.yx.util.ResourceHelper;

/**
 * 拨号盘
 */
public class USDKDialPlate extends LinearLayout
{
	/**
	 * 拨号盘的头部，也就是数字输入栏
	 */
	private USDKDialPlateHead head;
	/**
	 * 拨号盘键盘部分
	 */
	private USDKDialPlateBody body;

	/**
	 * 键盘按下事件监听器
	 */
	private USDKDialPlateOnKeyListener onKeyListener;

	public USDKDialPlate(Context context)
	{
		super(context);
	}

	public USDKDialPlate(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public USDKDialPlate(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * 切换显示
	 */
	public void switchShow()
	{
		try
		{
			if(getVisibility() == View.VISIBLE)
			{
				setVisibility(View.INVISIBLE);
				// Hiding empties the number so the pad reopens blank; if init has not run, head is
				// null and the exception is caught and logged.
				head.clearKey();
			}
			else
			{
				setVisibility(View.VISIBLE);
			}
		}
		catch(Exception e)
		{
			Logger2.error(UxinSdkConfig.logTagSdk, "switchShow e="+e.getLocalizedMessage());
		}
	}

	/**
	 * 初始化拨号盘视图
	 */
	public void init(Context context)
	{
		try
		{
			head = (USDKDialPlateHead)ResourceHelper.getInstance().getView(context,"uxin_call_sdk_call_layout_dialplate_head" , this);
			head.init(context);

			body = (USDKDialPlateBody)ResourceHelper.getInstance().getView(context,"uxin_call_sdk_call_layout_dialplate_body" , this);
			body.init(context);
		}
		catch(Exception e)
		{
			Logger2.error(UxinSdkConfig.logTagSdk, "拨号盘初始化body和head异常 e="+e.getLocalizedMessage());
		}
	}

	/**
	 * 设置拨号盘键盘按下监听器
	 */
	public void setOnKeyListener(USDKDialPlateOnKeyListener onKeyListener)
	{
		this.onKeyListener = onKeyListener;
		// Before init body is null, so the listener is stored but never gets key presses.
		if(body != null)
		{
			body.setOnKeyListener(new USDKDialPlateOnKeyListener()
			{
				@Override
				public void onKeyListener(char key,View view)
				{
					// With a null listener, presses neither reach the caller nor update the
					// display.
					if(USDKDialPlate.this.onKeyListener != null)
					{
						head.onKey(key);
						USDKDialPlate.this.onKeyListener.onKeyListener(key,view);
					}
				}
			});
		}
	}

}
