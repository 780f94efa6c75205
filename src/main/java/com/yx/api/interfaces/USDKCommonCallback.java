package com.yx.api.interfaces;

import com.yx.common.interfaces.USDKAppCallback;

/**
 * 宿主应用设置给 SDK 的通用回调（USDKCommonManager.setUsdkAppCallback），收到 SDK 事件。
 */
public interface USDKCommonCallback extends USDKAppCallback {
}
