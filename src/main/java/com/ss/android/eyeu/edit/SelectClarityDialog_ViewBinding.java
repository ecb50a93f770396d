/*
 * Fills the eleven view fields of SelectClarityDialog from its inflated layout and nulls them
 * again on unbind. The three row containers are bound as plain Views because the dialog only sets
 * click listeners on them. This binder sets no listeners itself; the dialog attaches them in its
 * own onCreate after binding.
 */
package com.ss.android.eyeu.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;

@SuppressWarnings("ALL")
public class SelectClarityDialog_ViewBinding implements Unbinder {

    /**
     * Dialog being bound; null after unbind, which makes a second unbind fail.
     */
    private SelectClarityDialog target;

    @UiThread
    public SelectClarityDialog_ViewBinding(SelectClarityDialog target, View source) {
        this.target = target;

        // Every lookup is required, so a layout missing any of these ids or holding a wrong view
        // type fails here.
        target.mSmallLayout = Utils.findRequiredView(source, R.id.small_layout, "field 'mSmallLayout'");
        target.mSmallText = Utils.findRequiredViewAsType(source, R.id.small_text, "field 'mSmallText'", TextView.class);
        target.mSmallIcon = Utils.findRequiredViewAsType(source, R.id.small_icon, "field 'mSmallIcon'", ImageView.class);
        target.mMediumLayout = Utils.findRequiredView(source, R.id.medium_layout, "field 'mMediumLayout'");
        target.mMediumText = Utils.findRequiredViewAsType(source, R.id.medium_text, "field 'mMediumText'", TextView.class);
        target.mMediumIcon = Utils.findRequiredViewAsType(source, R.id.medium_icon, "field 'mMediumIcon'", ImageView.class);
        target.mLargeLayout = Utils.findRequiredView(source, R.id.large_layout, "field 'mLargeLayout'");
        target.mLargeText = Utils.findRequiredViewAsType(source, R.id.large_text, "field 'mLargeText'", TextView.class);
        target.mLargeIcon = Utils.findRequiredViewAsType(source, R.id.large_icon, "field 'mLargeIcon'", ImageView.class);
        target.mCancelButton = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'mCancelButton'", TextView.class);
        target.mSaveButton = Utils.findRequiredViewAsType(source, R.id.save_button, "field 'mSaveButton'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectClarityDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is cleared before the fields, so the guard above already rejects any later
        // call.
        this.target = null;

        target.mSmallLayout = null;
        target.mSmallText = null;
        target.mSmallIcon = null;
        target.mMediumLayout = null;
        target.mMediumText = null;
        target.mMediumIcon = null;
        target.mLargeLayout = null;
        target.mLargeText = null;
        target.mLargeIcon = null;
        target.mCancelButton = null;
        target.mSaveButton = null;
    }
}
