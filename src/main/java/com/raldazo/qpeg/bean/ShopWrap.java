/*
 * Server response holding shops in its list field.
 */
package com.raldazo.qpeg.bean;

import java.util.List;

public class ShopWrap extends BaseBean {
	private List<ShopBean> list;

	public List<ShopBean> getList() {
		return list;
	}

}
