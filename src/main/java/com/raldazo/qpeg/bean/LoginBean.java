/*
 * Login response carrying the user's profile fields. yxtoken alone has a setter, so it is the only
 * field that code can change after parsing.
 */
package com.raldazo.qpeg.bean;

public class LoginBean extends BaseBean {
	private String uid;
	private String nickname;
	private String logo;
	private int kind;
	private String phone;
	private String yxtoken;

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getLogo() {
		return logo;
	}

	public int getKind() {
		return kind;
	}

	public String getPhone() {
		return phone;
	}

	public String getYxtoken() {
		return yxtoken;
	}

	public void setYxtoken(String yxtoken) {
		this.yxtoken = yxtoken;
	}

}
