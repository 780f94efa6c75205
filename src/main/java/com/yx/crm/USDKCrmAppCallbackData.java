/*
 * Immutable holder for the CRM HTML string passed to callbacks.
 */
package com.yx.crm;

/** CRM 数据：服务端给出的 HTML 文本 */
public class USDKCrmAppCallbackData {

	private final String crmData;

	public USDKCrmAppCallbackData(String crmData) {
		this.crmData = crmData;
	}

	public String getCrmData() {
		return crmData;
	}
}
