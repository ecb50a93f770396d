/*
 * Connects the six view fields of CollageActivity to views found by id in the inflated layout. The
 * constructor assigns each field from the source root view. unbind nulls them again and may run
 * only once: a second call finds target already cleared and throws IllegalStateException.
 */
package com.ss.android.eyeu.collage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.collage.view.CollageView;

public class CollageActivity_ViewBinding implements Unbinder {
    private CollageActivity target;

    @UiThread
    public CollageActivity_ViewBinding(CollageActivity target, View source) {
        this.target = target;

        target.mTemplateRecyclerView = Utils.findRequiredViewAsType(source, R.id.templateRecyclerView, "field 'mTemplateRecyclerView'", RecyclerView.class);
        target.mCollageView = Utils.findRequiredViewAsType(source, R.id.collageView, "field 'mCollageView'", CollageView.class);
        target.mOkImageView = Utils.findRequiredViewAsType(source, R.id.ok_action, "field 'mOkImageView'", ImageView.class);
        target.mCancelImageView = Utils.findRequiredViewAsType(source, R.id.cancel_action, "field 'mCancelImageView'", ImageView.class);
        // This field is typed as a plain View, so it is looked up without a type check.
        target.mRatioChangeLayout = Utils.findRequiredView(source, R.id.ll_ratioChange, "field 'mRatioChangeLayout'");
        target.mRatioChangeView = Utils.findRequiredViewAsType(source, R.id.ratioChangeView, "field 'mRatioChangeView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CollageActivity target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTemplateRecyclerView = null;
        target.mCollageView = null;
        target.mOkImageView = null;
        target.mCancelImageView = null;
        target.mRatioChangeLayout = null;
        target.mRatioChangeView = null;
    }
}
