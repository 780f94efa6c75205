/*
 * Connects RemarkFragment to its layout. bind looks up four views by id, casts each to its field's
 * type and stores it in the fragment's fields, then attaches a debouncing click listener to bSave
 * that calls save. unbind clears the four fields.
 */
package com.raldazo.qpeg.fragment.shop;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raldazo.qpeg.R;

public class RemarkFragment$$ViewBinder<T extends RemarkFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws with the given description when the id is absent from source, so
        // a layout missing any of these views fails at bind time.
        view = finder.findRequiredView(source, R.id.etValue, "field 'etValue'");
        target.etValue = finder.castView(view, R.id.etValue, "field 'etValue'");
        view = finder.findRequiredView(source, R.id.rbNoDelivery, "field 'rbNoDelivery'");
        target.rbNoDelivery = finder.castView(view, R.id.rbNoDelivery, "field 'rbNoDelivery'");
        view = finder.findRequiredView(source, R.id.rbDelivery, "field 'rbDelivery'");
        target.rbDelivery = finder.castView(view, R.id.rbDelivery, "field 'rbDelivery'");
        view = finder.findRequiredView(source, R.id.rgDelivery, "field 'rgDelivery'");
        target.rgDelivery = finder.castView(view, R.id.rgDelivery, "field 'rgDelivery'");
        // bSave is not kept in a field; it is looked up only to attach the listener, and the
        // debouncing base class drops clicks that arrive in rapid succession.
        view = finder.findRequiredView(source, R.id.bSave, "method 'save'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.save();
                    }
                });
    }

    @Override
    public void unbind(T target) {
        target.etValue = null;
        target.rbNoDelivery = null;
        target.rbDelivery = null;
        target.rgDelivery = null;
    }
}
