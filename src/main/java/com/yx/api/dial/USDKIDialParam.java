package com.yx.api.dial;

import com.yx.dial.DialParam;

/** 拨号参数 **/
public class USDKIDialParam extends DialParam {
}
