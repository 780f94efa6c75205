/*
 * Server response holding contacts in its list field.
 */
package com.raldazo.qpeg.bean;

import java.util.List;

public class ContactWrap extends BaseBean {
	private List<ContactBean> list;

	public List<ContactBean> getList() {
		return list;
	}

}
