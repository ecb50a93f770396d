/*
 * Connects FloatingGalleryFragment's annotated fields and click methods to views in its inflated
 * layout, and undoes that on unbind. The constructor looks up each view by id and writes it into
 * the fragment's package-private fields. Clicks on the back and options views go to onViewClicked
 * and onOptionsBtnClick. unbind clears those fields and listeners and works once per binding.
 */
package com.ss.android.eyeu.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;

public class FloatingGalleryFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind; a null value here marks the binding as cleared.
     */
    private FloatingGalleryFragment target;

    /**
     * The two clickable views are kept here so unbind can detach their listeners after the
     * fragment's fields are nulled.
     */
    private View backView;
    private View optionsButtonView;

    @UiThread
    public FloatingGalleryFragment_ViewBinding(final FloatingGalleryFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks the id, and the description string names the
        // field and method in that error.
        view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
        target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
        backView = view;
        // The library's debouncing listener filters rapid repeat clicks before it calls the
        // fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.options_button, "field 'mOptionsBtn' and method 'onOptionsBtnClick'");
        target.mOptionsBtn = view;
        optionsButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOptionsBtnClick();
            }
        });
        // The stub and the page take no clicks, so they are only looked up and type-checked.
        target.mOptionStub = Utils.findRequiredViewAsType(source, R.id.gallery_options_stub, "field 'mOptionStub'", ViewStub.class);
        target.mGalleryPage = Utils.findRequiredViewAsType(source, R.id.gallery_page, "field 'mGalleryPage'", GalleryPage.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FloatingGalleryFragment target = this.target;
        // A second unbind throws here instead of failing on the views already nulled below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back = null;
        target.mOptionsBtn = null;
        target.mOptionStub = null;
        target.mGalleryPage = null;

        // Removing the listeners also drops their captured reference to the fragment.
        backView.setOnClickListener(null);
        backView = null;
        optionsButtonView.setOnClickListener(null);
        optionsButtonView = null;
    }
}
