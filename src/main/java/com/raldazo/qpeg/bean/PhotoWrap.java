/*
 * Server response holding photos in its list field.
 */
package com.raldazo.qpeg.bean;

import java.util.List;

public class PhotoWrap extends BaseBean {
	private List<PhotoBean> list;

	public List<PhotoBean> getList() {
		return list;
	}

}
