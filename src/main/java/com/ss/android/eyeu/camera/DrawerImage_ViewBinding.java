/*
 * Fills DrawerImage's image and title fields from a source view, failing if either id is absent or
 * has the wrong type, and clears both fields again on unbind.
 */
package com.ss.android.eyeu.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;

public class DrawerImage_ViewBinding implements Unbinder {
    private DrawerImage target;

    @UiThread
    public DrawerImage_ViewBinding(DrawerImage target, View source) {
        this.target = target;

        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DrawerImage target = this.target;
        // Target is nulled by the first unbind, so a second call throws instead of silently
        // succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the view references lets the bound views be released with the layout.
        target.image = null;
        target.title = null;
    }
}
