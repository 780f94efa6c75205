/*
 * ButterKnife view binder for LoginFragment. bind looks up three required views and assigns them
 * to the target's fields. It also attaches debounced click listeners that call login and reg.
 * unbind clears only the three fields, and the click listeners stay on their views.
 */
package com.raldazo.qpeg.fragment.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raldazo.qpeg.R;

public class LoginFragment$$ViewBinder<T extends com.raldazo.qpeg.fragment.user.LoginFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.etUname, "field 'etUname'");
    target.etUname = finder.castView(view, R.id.etUname, "field 'etUname'");
    view = finder.findRequiredView(source, R.id.etUpass, "field 'etUpass'");
    target.etUpass = finder.castView(view, R.id.etUpass, "field 'etUpass'");
    view = finder.findRequiredView(source, R.id.tvVersion, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tvVersion, "field 'tvVersion'");
    view = finder.findRequiredView(source, R.id.bLogin, "method 'login'");
    // DebouncingOnClickListener drops extra taps that arrive in quick succession, so a double tap
    // calls login once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view
      ) {
        target.login();
      }
    });
    view = finder.findRequiredView(source, R.id.bReg, "method 'reg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view
      ) {
        target.reg();
      }
    });
  }

  @Override public void unbind(T target) {
    target.etUname = null;
    target.etUpass = null;
    target.tvVersion = null;
  }
}
