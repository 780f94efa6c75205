/*
 * Mutable holder for one dial request. Its fields are public, so code may read them directly, as
 * DialCaller does with calledPhone, instead of through the getters.
 */
package com.yx.dial;

import com.yx.api.USDKCommonManager;

/**
 * 拨打电话入参的javabean
 * 
 * 
 */
public class DialParam {
  public String calledPhone = "";// 被叫号码 默认为空字符串
  public String calledNickName = "";// 被叫昵称

  public boolean isNeedRecord = false;// 是否需要录音，默认为false
  /**
   * OutCallRouter.startCall overwrites this for modes 0, 4, 5 and 1; the system-call mode leaves
   * it unchanged.
   */
  public int dialType = USDKCommonManager.DIALTYPE_OTT;// 拨打（计费）方式
  /**
   * 32767 equals 0x7fff, the upper bound that USDKDialManager.dial clamps to.
   */
  public long limitTalkTime = 32767L;

  public String getCalledNickName() {
    return calledNickName;
  }

  public void setCalledNickName(String calledNickName) {
    this.calledNickName = calledNickName;
  }


  public boolean isNeedRecord() {
    return isNeedRecord;
  }

  public int getDialType() {
    return dialType;
  }

  public String getCalledPhone() {
    return calledPhone;
  }

  public void setNeedRecord(boolean isNeedRecord) {
    this.isNeedRecord = isNeedRecord;
  }

  public void setDialType(int dialType) {
    this.dialType = dialType;
  }

  public void setCalledPhone(String calledPhone) {
    this.calledPhone = calledPhone;
  }

  public long getLimitTalkTime() {
    return limitTalkTime;
  }

  public void setLimitTalkTime(long limitTalkTime) {
    this.limitTalkTime = limitTalkTime;
  }
}
