/*
 * Shop record used in server responses and lists. Most fields are read-only. isfavor, isblack,
 * is_delivery and remark have setters, so they can be changed in place after parsing. lastphone is
 * the only long field.
 */
package com.raldazo.qpeg.bean;

public class ShopBean extends BaseBean {
	private String id;
	private String sid;
	private String uid;
	private String suid;
	private String name;
	private String logo;
	/**
	 * Cover image. TopPagerAdapter shows the logo instead when this is null or empty.
	 */
	private String cover;
	private String tel;
	private String phone;
	private String number;
	private String addr;
	private String intro;
	private String prod;
	private long lastphone;
	private String calltype;
	/**
	 * isfavor, isblack and is_delivery are ints, so callers compare them as numbers rather than
	 * strings.
	 */
	private int isfavor;
	private int isblack;
	private int is_delivery;
	private String remark;

	public String getId() {
		return id;
	}

	public String getSid() {
		return sid;
	}

	public String getUid() {
		return uid;
	}

	public String getSuid() {
		return suid;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getCover() {
		return cover;
	}

	public String getTel() {
		return tel;
	}

	public String getPhone() {
		return phone;
	}

	public String getNumber() {
		return number;
	}

	public String getAddr() {
		return addr;
	}

	public String getIntro() {
		return intro;
	}

	public String getProd() {
		return prod;
	}

	public long getLastphone() {
		return lastphone;
	}

	public String getCalltype() {
		return calltype;
	}

	public int getIsfavor() {
		return isfavor;
	}

	public void setIsfavor(int isfavor) {
		this.isfavor = isfavor;
	}

	public int getIsblack() {
		return isblack;
	}

	public void setIsblack(int isblack) {
		this.isblack = isblack;
	}

	public int getIs_delivery() {
		return is_delivery;
	}

	public void setIs_delivery(int is_delivery) {
		this.is_delivery = is_delivery;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
