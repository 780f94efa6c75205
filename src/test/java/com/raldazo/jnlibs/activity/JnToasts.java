package com.raldazo.jnlibs.activity;

/** Reads the text of the toast an activity showed last (tests only). */
public class JnToasts {
	public static String last(JnActivity activity) {
		return activity.superToast == null ? null : activity.superToast.getText().toString();
	}
}
