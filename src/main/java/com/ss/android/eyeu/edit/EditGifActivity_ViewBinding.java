/*
 * Connects the GIF editing screen's layout to an EditGifActivity as a ButterKnife Unbinder. The
 * constructor looks up every view by resource id and stores it in the activity's fields;
 * ButterKnife's required lookups throw when a view is absent or has the wrong type. The back, save
 * and share views also get click handlers that call back into the activity. Those three views are
 * kept in this object's own fields so that unbind can detach their listeners after it nulls the
 * activity's fields. Unbind works only once.
 */
package com.ss.android.eyeu.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.view.AutoHorizontalCenterRecycleView;

@SuppressWarnings("ALL")
public class EditGifActivity_ViewBinding implements Unbinder {

    /**
     * Activity being bound; it is set to null in unbind, and that null is what marks the bindings
     * as cleared.
     */
    private EditGifActivity target;

    /**
     * This and the next two fields hold the clickable views only so that unbind can remove their
     * listeners.
     */
    private View backButtonView;

    private View saveButtonView;

    private View shareButtonView;

    @UiThread
    public EditGifActivity_ViewBinding(final EditGifActivity target, View source) {
        this.target = target;

        target.mGifImageView = Utils.findRequiredViewAsType(source, R.id.gif_simpleDraweeView, "field 'mGifImageView'", ImageView.class);
        target.mWaterMark = Utils.findRequiredViewAsType(source, R.id.iv_water_mark, "field 'mWaterMark'", ImageView.class);
        target.mPainterWriterCaptureLayer = Utils.findRequiredViewAsType(source, R.id.fl_painter_writer_capture_layer, "field 'mPainterWriterCaptureLayer'", FrameLayout.class);
        View view;
        // The view is looked up once and then cast, because the same view fills the field and gets
        // the listener; the description names both, so a lookup failure reports both.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mBack' and method 'onBackClicked'");
        target.mBack = Utils.castView(view, R.id.iv_back, "field 'mBack'", ImageView.class);
        backButtonView = view;
        // ButterKnife's debouncing listener drops clicks that arrive before the previous click's
        // reset has run on the main thread, so a quick double tap calls onBackClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_save, "field 'mSave' and method 'onSaveOrShareClick'");
        target.mSave = Utils.castView(view, R.id.iv_save, "field 'mSave'", ImageView.class);
        saveButtonView = view;
        // Save and share both call onSaveOrShareClick with the tapped view, so that one handler
        // can tell the two buttons apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSaveOrShareClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_share, "field 'mShare' and method 'onSaveOrShareClick'");
        target.mShare = Utils.castView(view, R.id.iv_share, "field 'mShare'", ImageView.class);
        shareButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSaveOrShareClick(p0);
            }
        });
        target.mBottomActionBar = Utils.findRequiredViewAsType(source, R.id.bottomActionBar, "field 'mBottomActionBar'", RelativeLayout.class);
        target.mSpeedChooser = Utils.findRequiredViewAsType(source, R.id.rv_speed_chooser, "field 'mSpeedChooser'", AutoHorizontalCenterRecycleView.class);
        target.mSpeedChooserLayout = Utils.findRequiredViewAsType(source, R.id.rl_speed_chooser, "field 'mSpeedChooserLayout'", RelativeLayout.class);
        target.mShelter = Utils.findRequiredView(source, R.id.shelter, "field 'mShelter'");
        target.mTextAdd = Utils.findRequiredViewAsType(source, R.id.tv_text_add, "field 'mTextAdd'", EditText.class);
        target.mSharePopupStub = Utils.findRequiredViewAsType(source, R.id.share_popup_stub, "field 'mSharePopupStub'", ViewStub.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditGifActivity target = this.target;
        // A second unbind call fails here rather than passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mGifImageView = null;
        target.mWaterMark = null;
        target.mPainterWriterCaptureLayer = null;
        target.mBack = null;
        target.mSave = null;
        target.mShare = null;
        target.mBottomActionBar = null;
        target.mSpeedChooser = null;
        target.mSpeedChooserLayout = null;
        target.mShelter = null;
        target.mTextAdd = null;
        target.mSharePopupStub = null;

        // Removing the listeners drops the anonymous classes that capture target, so the views no
        // longer reach the activity.
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        saveButtonView.setOnClickListener(null);
        saveButtonView = null;
        shareButtonView.setOnClickListener(null);
        shareButtonView = null;
    }
}
