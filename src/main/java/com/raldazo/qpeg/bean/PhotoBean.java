/*
 * One photo, holding only its uri string.
 */
package com.raldazo.qpeg.bean;

public class PhotoBean {
	private String uri;

	public String getUri() {
		return uri;
	}

}
