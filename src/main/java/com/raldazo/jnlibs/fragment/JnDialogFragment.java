/*
 * Dialog fragment base that sizes its dialog window to a fraction of the screen, or to fill it, on
 * each start. It reports resume and pause to the analytics agent and forwards toast, keyboard,
 * loading and broadcast calls to the host JnActivity. The size settings are plain fields read in
 * onStart, so a setter takes effect on the next start.
 */
package com.raldazo.jnlibs.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.raldazo.jnlibs.activity.JnActivity;
import com.raldazo.jnlibs.utils.JnUtils;

public class JnDialogFragment extends DialogFragment {

    public static final float DEFAULT_WIDTH_SCALE = 0.95f;
    public static final float DEFAULT_HEIGHT_SCALE = 0.95f;

    /**
     * Fractions of screen width and height applied in onStart; ignored while fullScreen is true.
     */
    private float widthScale = DEFAULT_WIDTH_SCALE;
    private float heightScale = DEFAULT_HEIGHT_SCALE;
    private boolean fullScreen = false;

    protected LayoutInflater inflater;
    protected Context context;
    protected JnActivity jnActivity;
    protected JnDialogFragment jnFragment;

    /**
     * The host activity must be a JnActivity, or the cast below throws ClassCastException. Every
     * delegating method relies on jnActivity being set here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getActivity();
        inflater = LayoutInflater.from(this.getActivity());
        jnActivity = (JnActivity) this.getActivity();
        jnFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Runs on every start, so a changed scale or fullScreen flag applies when the dialog is next
     * shown. Example: a 1080 x 1920 screen with the 0.95 defaults gives 1026 x 1824 pixels.
     */
    @Override
    public void onStart() {
        super.onStart();
        int heightPixel = JnUtils.getScreenHeight(jnActivity);
        int widthPixel = JnUtils.getScreenWidth(jnActivity);
        if (fullScreen) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            // The int cast truncates, so fractional pixels are dropped.
            getDialog().getWindow().setLayout((int) (widthPixel * widthScale), (int) (heightPixel * heightScale));
        }
    }

    /**
     * Pairs with onPause so the analytics agent records the span this dialog is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
    }

    public void sendBroadcast(Intent intent) {
        jnActivity.sendBroadcast(intent);
    }

    /**
     * Keeps the current theme from getTheme() and changes only the style. Call it before the
     * dialog is created for it to apply.
     */
    public void setStyle(int style) {
        setStyle(style, getTheme());
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setWidthScale(float widthScale) {
        this.widthScale = widthScale;
    }

    public void setHeightScale(float heightScale) {
        this.heightScale = heightScale;
    }

    public void hideKeyboard() {
        jnActivity.hideKeyboard();
    }

    public void hideKeyboard(MotionEvent event) {
        jnActivity.hideKeyboard(event);
    }
    public void showToast(int resId) {
        jnActivity.showToast(resId);
    }

    public void showToast(CharSequence text) {
        jnActivity.showToast(text);
    }

    public void showLoading() {
        jnActivity.showLoading();
    }

    public void showLoading(DialogInterface.OnCancelListener onCancelListener) {
        jnActivity.showLoading(onCancelListener);
    }

    public void showLoading(CharSequence msg) {
        jnActivity.showLoading(msg);
    }

    public void showLoading(CharSequence msg, DialogInterface.OnCancelListener onCancelListener) {
        jnActivity.showLoading(msg, onCancelListener);
    }

    public void hideLoading() {
        jnActivity.hideLoading();
    }

}
