/*
 * Callback for a pressed dial-pad key, passing the key's character and the view that was pressed.
 */
package com.yx.widget.dialplate;

import android.view.View;

/** 拨号盘按键：key 为 '0'-'9'、'*' 或 '#' */
public interface USDKDialPlateOnKeyListener {
	void onKeyListener(char key, View v);
}
