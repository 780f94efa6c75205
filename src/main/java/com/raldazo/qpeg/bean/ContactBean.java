/*
 * Contact with uid, name and logo, grouped by name for pinyin lists. py stays null until setPy is
 * called.
 */
package com.raldazo.qpeg.bean;

import com.raldazo.jnlibs.grouper.JnGroupByPyHandler;

public class ContactBean implements JnGroupByPyHandler.GroupByPyDataInterface {
	private String uid;
	private String name;
	private String logo;
	private String py;

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}

	public String getGroupTitle() {
		return name;
	}

}
