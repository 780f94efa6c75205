/*
 * Wraps an AlertDialog.Builder: callers set the title, message and buttons, then show it.
 * Declining by button and cancelling by back press both go to the negative listener.
 */
package com.yx.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 系统电话确认框：标题为号码，一个确认按钮和一个"取消"按钮。
 */
public class CallDialog {

	private final AlertDialog.Builder builder;

	public CallDialog(Context context) {
		builder = new AlertDialog.Builder(context);
	}

	public void setTitle(String title) {
		builder.setTitle(title);
	}

	public void setMessage(String message) {
		builder.setMessage(message);
	}

	/** 取消按钮（也用于点击外部取消） */
	public void setCancelListener(final DialogInterface.OnClickListener listener) {
		// A back press or outside tap fires onCancel, which forwards to the same listener as a
		// BUTTON_NEGATIVE click, so one handler covers both ways of declining.
		builder.setNegativeButton("取消", listener);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
			}
		});
	}

	public void setNegativeButton(DialogInterface.OnClickListener listener) {
		setCancelListener(listener);
	}

	public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(text, listener);
	}

	public void show() {
		// Each call builds and shows a new dialog from the builder's current settings.
		builder.show();
	}
}
