/*
 * Response wrapper whose only added field, top, carries a list of ShopBean items.
 */
package com.raldazo.qpeg.bean;

import java.util.List;

public class CarWrap extends BaseBean{
	private List<ShopBean> top;

	public List<ShopBean> getTop() {
		return top;
	}

	public void setTop(List<ShopBean> top) {
		this.top = top;
	}
	
}
