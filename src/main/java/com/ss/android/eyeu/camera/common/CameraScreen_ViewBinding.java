/*
 * Binds CameraScreen to its layout: the required views are found by id, the three view fields are
 * set, and the flip, cancel and take-picture views are wired to the screen's handlers through
 * debouncing listeners. unbind undoes all of it once, and a second call throws.
 */
package com.ss.android.eyeu.camera.common;

import android.opengl.GLSurfaceView;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;

public class CameraScreen_ViewBinding implements Unbinder {
    private CameraScreen screen;
    /**
     * Views kept only so unbind can remove their listeners.
     */
    private View flipView;
    private View cancelView;
    private View takePicView;

    @UiThread
    public CameraScreen_ViewBinding(final CameraScreen screen, View source) {
        this.screen = screen;
        View view;
        // findRequiredView throws if the id is missing, and the description names the field and
        // method in that error.
        view = Utils.findRequiredView(source, R.id.flip, "field 'mFlipView' and method 'onFlipClick'");
        screen.mFlipView = Utils.castView(view, R.id.flip, "field 'mFlipView'", ImageView.class);
        flipView = view;
        // The debouncing listener suppresses rapid repeat clicks, so a double tap does not flip
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                screen.onFlipClick();
            }
        });

        screen.mMaskView = Utils.findRequiredViewAsType(source, R.id.mask, "field 'mMaskView'", ImageView.class);
        screen.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.surface, "field 'mSurfaceView'", GLSurfaceView.class);

        view = Utils.findRequiredView(source, R.id.cancel, "method 'onCancelClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                screen.onCancelClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.take_pic, "method 'onTakePicClick'");
        takePicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                screen.onTakePicClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CameraScreen target = screen;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled here so a second unbind fails the check just above instead of touching cleared
        // views.
        screen = null;

        target.mFlipView = null;
        target.mMaskView = null;
        target.mSurfaceView = null;

        flipView.setOnClickListener(null);
        flipView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        takePicView.setOnClickListener(null);
        takePicView = null;
    }
}
