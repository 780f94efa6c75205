/*
 * Keypad that finds twelve key views by resource name, tags each with its index and shares one
 * click handler among them. A click turns the tag into a dial character, digits for tags below 10,
 * '*' for 10 and '#' for 11, and passes it with the view to the listener set by the owning dial
 * plate.
 */
package com.yx.widget.dialplate;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.yx.common.UxinSdkConfig;
import com.yx.util.Logger2;
import com.yx.util.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 拨号盘的键盘部分
 */
public class USDKDialPlateBody extends LinearLayout
{
	/**
	 * 拨号盘的 10 所代表的按键
	 */
	private final int KEY_TEN_VALUE = 10;
	/**
	 * 拨号盘的 10 所代表的信号
	 */
	private final String KEY_TEN_SIGN = "*";
	/**
	 * 拨号盘的 11 所代表的按键
	 */
	private final int KEY_ELEVENT_VALUE = 11;
	/**
	 * 拨号盘的 11 所代表的信号
	 */
	private final String KEY_ELEVENT_SIGN = "#";
	/**
	 * 拨号盘键盘按键
	 */
	private List<USDKDialPlateKey> keys = new ArrayList<USDKDialPlateKey>();
	/**
	 * 键盘按下事件监听器
	 */
	private USDKDialPlateOnKeyListener onKeyListener;
	
	/**
	 * 键盘点击事件监听器实现类
	 */
	private OnclickListenerImpl onclickListenerImpl = new OnclickListenerImpl();

	public USDKDialPlateBody(Context context)
	{
		super(context);
	}

	public USDKDialPlateBody(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public USDKDialPlateBody(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * 设置拨号盘键盘按下监听器
	 */
	public void setOnKeyListener(USDKDialPlateOnKeyListener onKeyListener)
	{
		this.onKeyListener = onKeyListener;
	}

	/**
	 * 初始化拨号盘键盘
	 */
	public void init(Context context)
	{
		// Cleared first so a repeated init does not add keys twice; keys that cannot be found are
		// skipped and logged, so the list may hold fewer than twelve.
		keys.clear();
		for (int i = 0; i <= 11; i++)
		{
			String keyId = "uxin_call_sdk_call_layout_dialplate_body_item_key_"+i;
			USDKDialPlateKey key = (USDKDialPlateKey)ResourceHelper.getInstance().getView(context,keyId , this);
			if(key != null)
			{
				// onClick reads this index back to choose the character.
				key.setTag(i);
				key.setOnClickListener(onclickListenerImpl);
				keys.add(key);
			}
			else
			{
				Logger2.error(UxinSdkConfig.logTagSdk, "DIALPLATE 寻找拨号盘KEY出错 keyId="+keyId);
			}
		}
		Logger2.info(UxinSdkConfig.logTagSdk, "DIALPLATE keys.size()="+keys.size());
	}

	/**
	 * 键盘按钮点击事件
	 *
	 */
	class OnclickListenerImpl implements OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			int tag = (Integer)view.getTag();
			String value = null;
			Logger2.info(UxinSdkConfig.logTagSdk, "DIALPLATE tag="+tag);
			// With no listener the click is only logged; for example, tag 7 gives "7" and
			// charAt(0) passes '7'.
			if(onKeyListener != null)
			{
				if(tag < KEY_TEN_VALUE)
				{
					value = tag+"";
				}
				else if(tag == KEY_TEN_VALUE)
				{
					value = KEY_TEN_SIGN;
				}
				else if(tag == KEY_ELEVENT_VALUE)
				{
					value = KEY_ELEVENT_SIGN;
				}
				
				// A tag above 11 leaves value null, and the click is ignored.
				if(!TextUtils.isEmpty(value))
				{
					onKeyListener.onKeyListener(value.charAt(0),view);
				}
			}
		}
	}
}
