/*
 * Shows a saved image and turns the screen's cancel and OK signals into events that carry the
 * image path. setImagePath must be called before the view is created, because onCreateView passes
 * imagePath to PhotoShowScreen; onViewCreated then subscribes to signals that exist only once
 * onCreateView has assigned screen.
 */
package com.ss.android.eyeu.camera.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.mvp.MvpFragment;

import rx.subjects.PublishSubject;

public class PhotoShowFragment extends MvpFragment<PhotoShowController, PhotoShowScreen> {
    public String imagePath;
    /**
     * Emits imagePath when cancelSignal fires, and secondaryClicks emits it for okSignal; the
     * field is read when each event fires, so a later setImagePath changes what subscribers
     * receive.
     */
    public PublishSubject<String> primaryClicks = PublishSubject.create();
    public PublishSubject<String> secondaryClicks = PublishSubject.create();
    public PhotoShowFragment() {
    }

    public void setImagePath(String path) {
        this.imagePath = path;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_show, container, false);
        screen = new PhotoShowScreen(getActivity() , view , imagePath);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subscribe(screen.cancelSignal, (v) -> primaryClicks.onNext(imagePath));
        subscribe(screen.okSignal, (v) -> secondaryClicks.onNext(imagePath));
    }
}
