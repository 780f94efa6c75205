/*
 * Category item with pid, name and logo, carried in a TruckWrap list.
 */
package com.raldazo.qpeg.bean;

public class SortBean {
	private String pid;
	private String name;
	private String logo;

	public String getPid() {
		return pid;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

}
