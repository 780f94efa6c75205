/*
 * Fragment base that caches its host activity, context and inflater in onCreate and reports resume
 * and pause to the analytics agent. It forwards title, result, finish, broadcast, receiver,
 * keyboard, toast and loading calls to the host JnActivity. Every delegating method depends on
 * onCreate having run, since jnActivity is null before that.
 */
package com.raldazo.jnlibs.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import com.umeng.analytics.MobclickAgent;
import com.raldazo.jnlibs.activity.JnActivity;

public class JnFragment extends Fragment {

    protected LayoutInflater inflater;
    protected Context context;
    protected JnActivity jnActivity;
    protected JnFragment jnFragment;

    /**
     * The host must be a JnActivity, or the cast throws ClassCastException. context and jnActivity
     * hold the same object under two types.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getActivity();
        inflater = LayoutInflater.from(this.getActivity());
        jnActivity = (JnActivity)this.getActivity();
        jnFragment = this;
    }

    /**
     * Pairs with onPause so the analytics agent records the span this fragment is resumed.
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

    public void setTitle(CharSequence title) {
        jnActivity.setTitle(title);
    }

    public void setTitle(int titleId) {
        jnActivity.setTitle(titleId);
    }

    /**
     * Finishes the whole host activity, not just this fragment.
     */
    public void finish() {
        jnActivity.finish();
    }

    public void setResult(int resultCode) {
        jnActivity.setResult(resultCode);
    }

    public void setResult(int resultCode, Intent data) {
        jnActivity.setResult(resultCode, data);
    }

    public void sendBroadcast(Intent intent) {
        jnActivity.sendBroadcast(intent);
    }

    /**
     * Registers with the activity, so the receiver must be unregistered through the same activity,
     * for example with unregisterReceiver here, before that activity is destroyed.
     */
    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        jnActivity.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        jnActivity.unregisterReceiver(receiver);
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
