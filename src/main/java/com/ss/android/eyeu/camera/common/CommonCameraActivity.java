/*
 * Runs the camera flow for a result: the camera fragment shows first, and a picture path brings a
 * photo preview fragment on the back stack. Fragment events arrive through RxJava subscriptions
 * kept in a list and released in onDestroy. Cancel ends with RESULT_CANCELED; the preview's
 * secondary click ends with RESULT_OK and the path under "imagePath", and its primary click hands
 * the path to FileCopyUtils and pops back to the camera.
 */
package com.ss.android.eyeu.camera.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.bytedance.article.common.utility.Logger;
import com.bytedance.common.utility.CollectionUtils;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.BaseActivity;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.IllustratorHelper;
import com.ss.android.eyeu.share.util.FileCopyUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class CommonCameraActivity extends BaseActivity {
    private static final String TAG = CommonCameraActivity.class.getSimpleName();
    final String cameraTag = "CAMERA";
    final String photoShowTag = "PHOTO_SHOW";

    public CameraFragment cameraFragment;
    public PhotoShowFragment photoShowFragment;

    public boolean inPhotoShow = false;

    private List<Subscription> subscriptions = new ArrayList<>();

    /**
     * Packs from and needMask into the extras that CameraFragment reads; a null activity throws
     * IllegalArgumentException.
     */
    public static final void start(Activity activity, boolean needMask, String from, int requestCode)
            throws IllegalArgumentException {
        if (activity == null) {
            throw new IllegalArgumentException("input data Illegal");
        }
        Intent intent = new Intent(activity, CommonCameraActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("needMask", needMask);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_camera);
        initFragments();
        showCameraFragment();

    }

    /**
     * Both fragments and their subscriptions exist before any is shown, so showPhotoShow can use
     * the preview fragment at once.
     */
    private void initFragments() {
        initCameraFragment();
        initPhotoShowFragment();
    }

    private void initCameraFragment() {
        Logger.d(TAG, "initCameraFragment");
        // Subscribes only when the fragment is first created, so the same events are never handled
        // twice.
        if (cameraFragment == null) {
            cameraFragment = new CameraFragment();
            Subscription subscription1 = cameraFragment.cancelSignal.subscribe(cancelSignalCallback);
            subscriptions.add(subscription1);
            Subscription subscription2 = cameraFragment.pathSignal.subscribe(new Action1<String>() {
                @Override
                public void call(String path) {
                    showPhotoShow(path);
                }
            });
            subscriptions.add(subscription2);
        }
    }

    /**
     * Cancel finishes without a result intent.
     */
    private Action1<Void> cancelSignalCallback = new Action1<Void>() {
        @Override
        public void call(Void aVoid) {
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    private void initPhotoShowFragment() {
        Logger.d(TAG, "initPhotoShowFragment");
        if (photoShowFragment == null) {
            photoShowFragment = new PhotoShowFragment();
            Subscription subscription1 = photoShowFragment.primaryClicks.subscribe(new Action1<String>() {
                @Override
                public void call(String path) {
                    FileCopyUtils.handlePath(path);
                    // Pops the back stack entry added in showPhotoShow, which returns to the
                    // camera.
                    getSupportFragmentManager().popBackStack();
                }
            });
            subscriptions.add(subscription1);
            Subscription subscription2 = photoShowFragment.secondaryClicks.subscribe(new Action1<String>() {
                @Override
                public void call(String path) {
                    Intent intent = new Intent();
                    intent.putExtra("imagePath", path);
                    setResult(RESULT_OK, intent);
                    finish();

                }
            });
            subscriptions.add(subscription2);
        }
    }

    public void showCameraFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets the swap run even after state has been saved, and the
        // change is then lost if the activity is restored.
        transaction.replace(R.id.fragment_content, cameraFragment, cameraTag);
        transaction.commitAllowingStateLoss();
        inPhotoShow = false;
    }

    public void showPhotoShow(String path) {
        // The path is set before the asynchronous transaction commits, so the fragment already
        // holds it when shown.
        photoShowFragment.setImagePath(path);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The back stack entry lets back or popBackStack return to the camera fragment.
        transaction.addToBackStack(cameraTag);
        transaction.replace(R.id.fragment_content, photoShowFragment, photoShowTag);
        transaction.commitAllowingStateLoss();
        inPhotoShow = true;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Each active subscription is ended so the fragments' subjects no longer call into the
        // finished activity.
        if (!CollectionUtils.isEmpty(subscriptions)) {
            for (Subscription subscription : subscriptions) {
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IllustratorHelper.onActivityResumed(this);
    }
}
