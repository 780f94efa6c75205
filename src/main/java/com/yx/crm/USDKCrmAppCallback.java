/*
 * Receives the CRM data that CrmManager found for the current call.
 */
package com.yx.crm;

/** CRM 数据回调 */
public interface USDKCrmAppCallback {
	void onCrmAppCallback(USDKCrmAppCallbackData data);
}
