/*
 * Shows the photo at photoPath with Glide once the view exists, and publishes cancel and OK clicks
 * as empty events on two subjects.
 */
package com.ss.android.eyeu.camera.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.mvp.BaseScreen2;
import com.ss.android.eyeu.image.EyeuGlide;

import rx.subjects.PublishSubject;

public class PhotoShowScreen extends BaseScreen2 {

    @BindView(R.id.photo_view)
    ImageView mPhotoView;

    public PublishSubject<Void> cancelSignal = PublishSubject.create();
    public PublishSubject<Void> okSignal = PublishSubject.create();

    Activity activity;
    String photoPath;

    /**
     * The path is fixed at construction, so a different photo needs a new screen.
     */
    public PhotoShowScreen(Activity activity, View view, String photoPath) {
        this.activity = activity;
        this.photoPath = photoPath;

        ButterKnife.bind(this, view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Glide is tied to the activity, so the load follows that activity's lifecycle.
        EyeuGlide.with(activity).load(photoPath).into(mPhotoView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Null is the only value a Void subject can emit; subscribers get the event without data.
     */
    @OnClick(R.id.btn_cancel)
    void onCancelClick() {
        cancelSignal.onNext(null);
    }

    @OnClick(R.id.btn_ok)
    void onOKClick() {
        okSignal.onNext(null);
    }
}
