/*
 * Runs the camera preview screen: views are bound by Butter Knife, a CameraPreviewRenderer on the
 * GLSurfaceView follows the screen's lifecycle, and cancel clicks and saved picture paths are
 * published through two subjects. The renderer exists only from onViewCreated to onDestroy, so
 * lifecycle and click calls rely on that order.
 */
package com.ss.android.eyeu.camera.common;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bytedance.common.utility.Logger2;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.mvp.BaseScreen2;

import rx.subjects.PublishSubject;

public class CameraScreen extends BaseScreen2 {
    private static final String TAG = CameraScreen.class.getSimpleName();

    @BindView(R.id.flip)
    ImageView mFlipView;
    @BindView(R.id.mask)
    ImageView mMaskView;
    @BindView(R.id.surface)
    GLSurfaceView mSurfaceView;

    public PublishSubject<Void> cancelSignal = PublishSubject.create();
    public PublishSubject<String> pathSignal = PublishSubject.create();

    Activity activity;
    CameraPreviewRenderer controller;
    boolean needMask;

    /**
     * Binding here fills the view fields and click handlers before onViewCreated uses them.
     */
    public CameraScreen(Activity activity, View view, boolean needMask) {
        this.activity = activity;
        this.needMask = needMask;
        ButterKnife.bind(this, view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a mask the overlay is removed from layout; otherwise it stays as the layout
        // defines it.
        if (!needMask) {
            mMaskView.setVisibility(View.GONE);
        }

        controller = new CameraPreviewRenderer(activity, mSurfaceView);
    }

    @Override
    public void onResume() {
        super.onResume();
        controller.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        controller.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        controller.onDestroy();
        // References are dropped so the renderer, activity and subjects can be collected after the
        // screen ends.
        controller = null;
        activity = null;
        cancelSignal = null;
        pathSignal = null;
    }


    @OnClick(R.id.cancel)
    void onCancelClick() {
        cancelSignal.onNext(null);
    }

    @OnClick(R.id.flip)
    void onFlipClick() {
        controller.switchCamera();
    }

    @OnClick(R.id.take_pic)
    void onTakePicClick() {
        // The renderer calls back with the path of the saved picture.
        controller.takePicture(new CameraPreviewRenderer.Callback() {
            @Override
            public void onPictureSaved(String imagePath) {
                // Only a non-empty path is published; a null or empty one is dropped with no
                // signal.
                if (!TextUtils.isEmpty(imagePath)) {
                    Logger2.verbose(TAG, "onTakePicClick imagePath = " + imagePath);
                    pathSignal.onNext(imagePath);
                }
            }
        });
    }
}
