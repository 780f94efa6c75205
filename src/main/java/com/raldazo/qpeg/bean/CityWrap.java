/*
 * Server response holding the city list in its list field.
 */
package com.raldazo.qpeg.bean;

import java.util.List;

public class CityWrap extends BaseBean {
	private List<CityBean> list;

	public List<CityBean> getList() {
		return list;
	}

}
