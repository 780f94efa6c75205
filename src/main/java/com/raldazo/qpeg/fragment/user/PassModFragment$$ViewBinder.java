/*
 * Connects PassModFragment to its inflated layout. bind looks up the three password EditText views
 * by id and stores them in the fragment's fields, then routes clicks on the save button to save()
 * through a debouncing listener. unbind clears those three fields so the fragment keeps no views
 * after teardown.
 */
package com.raldazo.qpeg.fragment.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raldazo.qpeg.R;

public class PassModFragment$$ViewBinder<T extends com.raldazo.qpeg.fragment.user.PassModFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.etOldPass, "field 'etOldPass'");
        target.etOldPass = finder.castView(view, R.id.etOldPass, "field 'etOldPass'");
        view = finder.findRequiredView(source, R.id.etUpass, "field 'etUpass'");
        target.etUpass = finder.castView(view, R.id.etUpass, "field 'etUpass'");
        view = finder.findRequiredView(source, R.id.etUpassRetry, "field 'etUpassRetry'");
        target.etUpassRetry = finder.castView(view, R.id.etUpassRetry, "field 'etUpassRetry'");
        // The save button is looked up but never stored; only its listener keeps a reference to
        // the target fragment.
        view = finder.findRequiredView(source, R.id.bSave, "method 'save'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.save();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.etOldPass = null;
        target.etUpass = null;
        target.etUpassRetry = null;
    }
}
