/*
 * Binds PhotoShowScreen to its layout: mPhotoView is filled in, and the cancel and OK views are
 * routed to the screen's click handlers through debouncing listeners. unbind clears all of it once
 * and throws if called again.
 */
package com.ss.android.eyeu.camera.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;

public class PhotoShowScreen_ViewBinding implements Unbinder {
    private PhotoShowScreen screen;
    /**
     * Views kept only so unbind can remove their listeners.
     */
    private View cancelView;
    private View okView;

    @UiThread
    public PhotoShowScreen_ViewBinding(final PhotoShowScreen screen, View source) {
        this.screen = screen;

        // findRequiredViewAsType throws if the view is missing or is not an ImageView.
        screen.mPhotoView = Utils.findRequiredViewAsType(source, R.id.photo_view, "field 'mPhotoView'", ImageView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                screen.onCancelClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onOKClick'");
        okView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                screen.onOKClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PhotoShowScreen target = screen;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled so a second unbind fails the check above.
        screen = null;

        target.mPhotoView = null;

        // Removing the listeners stops clicks from reaching a screen that is no longer bound.
        cancelView.setOnClickListener(null);
        cancelView = null;
        okView.setOnClickListener(null);
        okView = null;
    }
}
