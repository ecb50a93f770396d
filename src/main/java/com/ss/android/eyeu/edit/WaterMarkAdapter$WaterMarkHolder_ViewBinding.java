/*
 * Binds the selection indicator and watermark image of one watermark row into a WaterMarkHolder,
 * and nulls both fields on unbind. It keeps no listeners; click handling is set by the adapter
 * when it binds the row.
 */
package com.ss.android.eyeu.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;

public class WaterMarkAdapter$WaterMarkHolder_ViewBinding implements Unbinder {

    private WaterMarkAdapter.WaterMarkHolder target;

    @UiThread
    public WaterMarkAdapter$WaterMarkHolder_ViewBinding(WaterMarkAdapter.WaterMarkHolder target, View source) {
        this.target = target;

        // Both views are required, so a row layout without either id fails while the holder is
        // being constructed.
        target.mSelectedIndicator = Utils.findRequiredViewAsType(source, R.id.iv_selected_indicator, "field 'mSelectedIndicator'", ImageView.class);
        target.mWaterMarkImage = Utils.findRequiredViewAsType(source, R.id.iv_water_mark, "field 'mWaterMarkImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WaterMarkAdapter.WaterMarkHolder target = this.target;
        // Unbind works only once; a second call throws because the target is already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mSelectedIndicator = null;
        target.mWaterMarkImage = null;
    }
}
