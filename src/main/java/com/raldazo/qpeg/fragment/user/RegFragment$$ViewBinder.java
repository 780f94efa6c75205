/*
 * Connects RegFragment to its inflated layout. bind finds the five registration EditText views by
 * id (user name, nickname, phone, password, confirmation), stores them in the fragment and sends
 * clicks on the register button to register(). unbind nulls the same five fields. The button
 * itself is never stored, so only its listener refers to the fragment.
 */
package com.raldazo.qpeg.fragment.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raldazo.qpeg.R;

public class RegFragment$$ViewBinder<T extends com.raldazo.qpeg.fragment.user.RegFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etUname, "field 'etUname'");
    target.etUname = finder.castView(view, R.id.etUname, "field 'etUname'");
    view = finder.findRequiredView(source, R.id.etNickname, "field 'etNickname'");
    target.etNickname = finder.castView(view, R.id.etNickname, "field 'etNickname'");
    view = finder.findRequiredView(source, R.id.etPhone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.etPhone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.etUpass, "field 'etUpass'");
    target.etUpass = finder.castView(view, R.id.etUpass, "field 'etUpass'");
    view = finder.findRequiredView(source, R.id.etUpassRetry, "field 'etUpassRetry'");
    target.etUpassRetry = finder.castView(view, R.id.etUpassRetry, "field 'etUpassRetry'");
    view = finder.findRequiredView(source, R.id.bRegister, "method 'register'");
    // The debouncing listener ignores further clicks until the main thread has run again, so a
    // quick double tap yields a single register() call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.register();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.etUname = null;
    target.etNickname = null;
    target.etPhone = null;
    target.etUpass = null;
    target.etUpassRetry = null;
  }
}
