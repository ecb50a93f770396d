/*
 * Binds GalleryFragment's options button, options stub and gallery page from its layout, sends
 * clicks on the button to onOptionsBtnClick, and clears those links on unbind. Unlike the floating
 * variant it binds no back view.
 */
package com.ss.android.eyeu.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;

public class GalleryFragment_ViewBinding implements Unbinder {
    private GalleryFragment target;

    /**
     * Kept only so unbind can remove the click listener.
     */
    private View optionsButtonView;

    @UiThread
    public GalleryFragment_ViewBinding(final GalleryFragment target, View source) {
        this.target = target;

        View view;
        // Throws if the layout lacks the id, and the error message names the field and method.
        view = Utils.findRequiredView(source, R.id.options_button, "field 'mOptionsBtn' and method 'onOptionsBtnClick'");
        target.mOptionsBtn = view;
        optionsButtonView = view;
        // The debouncing listener filters rapid repeat clicks before it reaches the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOptionsBtnClick();
            }
        });
        target.mOptionStub = Utils.findRequiredViewAsType(source, R.id.gallery_options_stub, "field 'mOptionStub'", ViewStub.class);
        target.mGalleryPage = Utils.findRequiredViewAsType(source, R.id.gallery_page, "field 'mGalleryPage'", GalleryPage.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GalleryFragment target = this.target;
        // A second unbind throws here instead of failing on the nulled views below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mOptionsBtn = null;
        target.mOptionStub = null;
        target.mGalleryPage = null;

        optionsButtonView.setOnClickListener(null);
        optionsButtonView = null;
    }
}
