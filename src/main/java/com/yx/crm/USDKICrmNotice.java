package com.yx.crm;

/**
 * 宿主应用的 CRM 通知对象（USDKCommonManager.setUSDKCrmNotice），由 CrmManager 保存。
 */
public interface USDKICrmNotice {
}
