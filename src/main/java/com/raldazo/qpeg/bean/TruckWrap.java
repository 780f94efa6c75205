/*
 * Index response: top holds the banner shops and list holds the categories.
 */
package com.raldazo.qpeg.bean;

import java.util.List;

public class TruckWrap extends BaseBean {
	private List<ShopBean> top;
	private List<SortBean> list;

	public List<ShopBean> getTop() {
		return top;
	}

	public List<SortBean> getList() {
		return list;
	}

}
