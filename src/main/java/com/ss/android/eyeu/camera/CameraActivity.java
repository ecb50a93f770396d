/*
 * Hosts the camera screen: on creation it puts a NewUICameraFragment into the fragment_content
 * container under the tag camera_fragment. While that fragment reports a countdown that is not
 * idle, the activity blocks new touches. On each resume it passes itself to IllustratorHelper.
 */
package com.ss.android.eyeu.camera;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.BaseActivity;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.IllustratorHelper;

public class CameraActivity extends BaseActivity {

    private static final String TAG = CameraActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        showCameraFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IllustratorHelper.onActivityResumed(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Fragment f = getSupportFragmentManager().findFragmentByTag("camera_fragment");
        // The tag must match the one used in showCameraFragment. Only ACTION_DOWN is refused, so a
        // running countdown stops new gestures from reaching the views, while moves and ups still
        // pass through.
        if (f != null && f instanceof NewUICameraFragment && !((NewUICameraFragment) f).isCountdownIdle()
                && ev.getAction() == MotionEvent.ACTION_DOWN) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showCameraFragment() {
        NewUICameraFragment fragment = new NewUICameraFragment();
        fragment.setArguments(new Bundle());
        // commitAllowingStateLoss lets the replace run even after the activity's state was saved,
        // at the cost that the transaction may be missing from a restored state.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_content, fragment, "camera_fragment")
                .commitAllowingStateLoss();
    }

}
