/*
 * Brand entry read from local XML. decodeMap fills the fields from each entry's key map, py is set
 * separately through setPy, and brands are grouped by title.
 */
package com.raldazo.qpeg.bean;

import com.raldazo.jnlibs.bean.JnXmlBean;
import com.raldazo.jnlibs.grouper.JnGroupByPyHandler;

import java.util.HashMap;

/**
 * 汽车品牌，来自本地的 R.xml.data_brand
 */
public class BrandBean extends JnXmlBean implements JnGroupByPyHandler.GroupByPyDataInterface {
	private String id;
	private String title;
	private String logo;
	private String position;
	private String py;

	/**
	 * py is not read from the map and stays null until setPy is called. Keys missing from the map
	 * leave their fields null.
	 */
	@Override
	public void decodeMap(HashMap<String, String> map) {
		id = map.get("id");
		title = map.get("title");
		logo = map.get("logo");
		position = map.get("position");
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

	public String getPosition() {
		return position;
	}

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}

	/**
	 * Brands are grouped by their title.
	 */
	public String getGroupTitle() {
		return title;
	}

}
