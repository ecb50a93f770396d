/*
 * ButterKnife binding for EditScreen: after the base bindings it binds the required save view, and
 * unbind clears it before the base. A second unbind throws IllegalStateException.
 */
package com.ss.android.eyeu.edit.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.ss.android.eyeu.R;

public class EditScreen_ViewBinding extends BaseEditScreen_ViewBinding {
    private EditScreen target;

    @UiThread
    public EditScreen_ViewBinding(EditScreen target, View source) {
        super(target, source);

        this.target = target;

        target.mSaveView = Utils.findRequiredView(source, R.id.tv_save, "field 'mSaveView'");
    }

    @Override
    public void unbind() {
        EditScreen target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSaveView = null;

        super.unbind();
    }
}
