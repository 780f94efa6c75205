package com.yx.api.dial;

import com.yx.dial.interfaces.USDKDialStateCallbackI;

/**
 *  USDK 拨号回调
 * */
public interface USDKIDialStateCallback extends USDKDialStateCallbackI {
}
