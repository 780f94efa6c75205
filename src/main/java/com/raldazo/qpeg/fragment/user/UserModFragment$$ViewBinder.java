/*
 * Connects UserModFragment to its inflated layout. bind stores the label TextView and the value
 * EditText found by id and routes clicks on the save button to save(). unbind nulls both fields
 * again. The save button is reached only through its listener, which holds the fragment.
 */
package com.raldazo.qpeg.fragment.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raldazo.qpeg.R;

public class UserModFragment$$ViewBinder<T extends com.raldazo.qpeg.fragment.user.UserModFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tvLabel, "field 'tvLabel'");
        target.tvLabel = finder.castView(view, R.id.tvLabel, "field 'tvLabel'");
        view = finder.findRequiredView(source, R.id.etValue, "field 'etValue'");
        target.etValue = finder.castView(view, R.id.etValue, "field 'etValue'");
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
        target.tvLabel = null;
        target.etValue = null;
    }
}
