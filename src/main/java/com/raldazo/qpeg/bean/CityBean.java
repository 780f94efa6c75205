/*
 * City entry grouped by its name for pinyin lists. py is written only through setPy.
 */
package com.raldazo.qpeg.bean;

import com.raldazo.jnlibs.grouper.JnGroupByPyHandler;

/**
 * 城市，按城市名的拼音分组
 */
public class CityBean implements JnGroupByPyHandler.GroupByPyDataInterface {
	private String id;
	private String name;
	private String py;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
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
