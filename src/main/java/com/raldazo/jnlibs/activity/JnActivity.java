/*
 * Base activity that subclasses extend to get keyboard helpers, one reusable toast, one progress
 * dialog and a double-back-to-exit check. onCreate caches the context, input method manager,
 * inflater and action bar, then calls the abstract initActionBar, so subclasses can already use
 * actionBar there. The hud field is shared state: showLoading creates it or only updates its
 * message, hideLoading dismisses and clears it, and onKeyDown, doubleBackToExit, showToast and
 * onDestroy all check it, so a visible dialog takes one back press before anything else happens.
 */
package com.raldazo.jnlibs.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.github.johnpersano.supertoasts.SuperToast;
import com.raldazo.jnlibs.R;
import com.raldazo.jnlibs.view.JnProgressHUD;

public abstract class JnActivity extends FragmentActivity {
	
	protected Activity activity;
	protected Context context;
	
	protected ActionBar actionBar;
	
	protected LayoutInflater inflater;
	protected InputMethodManager imm;
	
	/**
	 * Time of the last back press that showed the exit hint; starting at 0, the first press is
	 * always more than 2000 past it.
	 */
	protected long exitTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = this;
		context = this;
		
		imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		inflater = LayoutInflater.from(context);
		
		actionBar = getActionBar();
		
		// Runs after actionBar is fetched, so subclasses may read it there; it is null when the
		// window has no action bar.
		initActionBar();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// hideLoading does nothing once finishing, so a dialog still showing is dismissed here.
		if (hud != null && hud.isShowing()) {
			hud.dismiss();
		}
	}

	/**
	 * 用于进入该activity时，设置actionBar
	 */
	protected abstract void initActionBar();
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A showing cancelable dialog takes the back press: it is dismissed and super is not
		// called, so the activity stays open.
		if(keyCode == KeyEvent.KEYCODE_BACK && hud != null && hud.isShowing() && hud.isCancelable()) {
			if(hideLoading()) {
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		hideKeyboard(event);
		return super.onTouchEvent(event);
	}
	
	/**
	 * 隐藏软键盘
	 * 
	 * @param event
	 */
	public void hideKeyboard(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {// 如果是手指按着才会关闭键盘
			hideKeyboard();
		}
	}
	
	/**
	 * 隐藏软键盘
	 * 
	 */
	public void hideKeyboard() {
		// Without a focused view there is no window token to hide the keyboard from, so nothing
		// happens.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}
	
	/**
	 * 显示&隐藏软键盘
	 * 
	 */
	public void toggleKeyboard() {
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public interface DoubleBackCallBack {
		void onDoubleClick();
	}
	
	/**
	 * 双击返回键退出
	 * 
	 * @param keyCode
	 * @param event
	 * @param callBack
	 *            狂点数次后的回调doubleClick()
	 * @return true-拦截/false-不拦截
	 */
	protected Boolean doubleBackToExit(int keyCode, KeyEvent event, DoubleBackCallBack callBack) {
		// Any showing dialog, cancelable or not, is dismissed first, and that press does not count
		// toward the double press.
		if (hideLoading()) {// 隐藏进度框
			return false;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: presses 1500 apart call onDoubleClick; presses 2500 apart only show the
			// hint again and restart the timer.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				showToast(getString(R.string.press_again_to_exit));
				exitTime = System.currentTimeMillis();
			} else {
				callBack.onDoubleClick();
			}
			// Both branches consume the back press; callBack must be non-null once a second press
			// comes within the window.
			return true;
		}
		return false;
	}
	

	///////////////////////////////////////////////////////////////////////////
	/**
	 * Toast提示
	 */
	
	protected SuperToast superToast;
	
	public void showToast(int msgId) {
		showToast(getString(msgId));
	}
	
	public void showToast(final CharSequence msg) {
		// Posted to the UI thread so background threads can call it; it also dismisses any loading
		// dialog first.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				hideLoading();
				// One toast is created lazily and reused, with its text and duration reset on
				// every call.
				if (superToast == null) {
					superToast = SuperToast.create(context != null ? context : getParent()
							, msg
							, SuperToast.Duration.MEDIUM);
				}
				superToast.setText(msg);
				superToast.setDuration(SuperToast.Duration.MEDIUM);
				// A toast still on screen is cancelled so the new message replaces it.
				if (superToast.isShowing()) {
					SuperToast.cancelAllSuperToasts();
				}
				superToast.show();
			}
		});
	}

	
	///////////////////////////////////////////////////////////////////////////
	/**
	 * 加载进度条
	 */
	protected JnProgressHUD hud;
	
	public void showLoading() {
		showLoading(R.string.loading);
	}
	
	public void showLoading(DialogInterface.OnCancelListener listener) {
		showLoading(getString(R.string.loading), listener);
	}
	
	public void showLoading(int msgId) {
		showLoading(getString(msgId));
	}

	public void showLoading(CharSequence msg) {
		// Nothing is shown while finishing; a visible dialog only gets its message updated instead
		// of a second dialog being opened.
		if (!isFinishing()) {
			if (hud == null || !hud.isShowing())
				hud = JnProgressHUD.show(context != null ? context : getParent(), msg);
			else
				hud.setMessage(msg);
		}
	}
	
	public void showLoading(CharSequence msg, DialogInterface.OnCancelListener listener) {
		if (!isFinishing()) {
			// When a dialog is already showing, only the message is replaced and the dialog keeps
			// the listener it was created with.
			if (hud == null || !hud.isShowing())
				hud = JnProgressHUD.show(context != null ? context : getParent(), msg, listener);
			else
				hud.setMessage(msg);
		}
	}

	public boolean hideLoading() {
		// Returns true only when it actually dismissed a dialog, which callers use to consume a
		// back press; while finishing it does nothing and onDestroy dismisses instead.
		if (!isFinishing() && hud != null && hud.isShowing()) {// 如果属于该activity的进度框正显示着，则拦截一次退出事件
			hud.dismiss();
			hud = null;
			return true;
		}
		return false;
	}
	
}
