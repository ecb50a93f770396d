/*
 * Hosts the plain camera screen and relays its cancel clicks and captured picture paths through
 * this fragment's own subjects, so the activity subscribes here and never touches the screen. The
 * needMask extra, true by default, decides whether the mask overlay shows.
 */
package com.ss.android.eyeu.camera.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.mvp.MvpFragment;

import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class CameraFragment extends MvpFragment<PhotoShowController, CameraScreen> {

    private String from;
    private boolean needMask;

    public PublishSubject<Void> cancelSignal = PublishSubject.create();
    public PublishSubject<String> pathSignal = PublishSubject.create();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read from the activity's intent as put by CommonCameraActivity.start, and a
        // missing needMask counts as true.
        Intent intent = getActivity().getIntent();
        from = intent.getStringExtra("from");
        needMask = intent.getBooleanExtra("needMask", true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_camera, container, false);
        // The screen and presenter are made together with the view, so a new view gets new ones.
        screen = new CameraScreen(getActivity(), view, needMask);
        presenter = new PhotoShowController();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each screen event is forwarded unchanged through the matching subject of this fragment.
        subscribe(screen.cancelSignal, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                cancelSignal.onNext(null);
            }
        });

        subscribe(screen.pathSignal, new Action1<String>() {
            @Override
            public void call(String path) {
                pathSignal.onNext(path);
            }
        });
    }
}
