/*
 * Fills GalleryOptionView's four view fields from its layout and routes clicks on the background,
 * collage button and art-effect button to onBgClick, onCollageClick and onArtEffectClick. unbind
 * reverses this by nulling the fields and removing the three listeners, and it can be called once.
 */
package com.ss.android.eyeu.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;

public class GalleryOptionView_ViewBinding implements Unbinder {
    private GalleryOptionView target;

    /**
     * The three clickable views are held so unbind can remove their listeners after the target's
     * fields are cleared.
     */
    private View bgView;
    private View collageBtnView;
    private View artEffectBtnView;

    @UiThread
    public GalleryOptionView_ViewBinding(final GalleryOptionView target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, and the description names the field and
        // method in the message.
        view = Utils.findRequiredView(source, R.id.bg, "field 'mBg' and method 'onBgClick'");
        target.mBg = view;
        bgView = view;
        // The library's debouncing listener filters rapid repeat clicks before it calls the
        // target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBgClick();
            }
        });
        // The panel takes no clicks, so it is only looked up and gets no listener.
        target.mPanel = Utils.findRequiredView(source, R.id.panel, "field 'mPanel'");
        view = Utils.findRequiredView(source, R.id.collage_btn, "field 'mCollageBtn' and method 'onCollageClick'");
        target.mCollageBtn = view;
        collageBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCollageClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.art_effect_btn, "field 'mArtEffectBtn' and method 'onArtEffectClick'");
        target.mArtEffectBtn = view;
        artEffectBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onArtEffectClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GalleryOptionView target = this.target;
        // A second unbind throws here instead of failing on the views already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBg = null;
        target.mPanel = null;
        target.mCollageBtn = null;
        target.mArtEffectBtn = null;

        // Removing the listeners also drops their captured reference to the target view.
        bgView.setOnClickListener(null);
        bgView = null;
        collageBtnView.setOnClickListener(null);
        collageBtnView = null;
        artEffectBtnView.setOnClickListener(null);
        artEffectBtnView = null;
    }
}
