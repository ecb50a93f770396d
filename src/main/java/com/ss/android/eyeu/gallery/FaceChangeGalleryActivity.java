/*
 * Opens the single-image picker at once and returns the picked path to its caller under the
 * "imagePath" extra with RESULT_OK. When picking is cancelled, it finishes with RESULT_FIRST_USER
 * instead. Results for any other request code are ignored.
 */
package com.ss.android.eyeu.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.BaseActivity;

/**
 * 换脸的相册页
 */
public class FaceChangeGalleryActivity extends BaseActivity {

    public static void launch(Activity activity, String from, int requestCode) {
        Intent intent = new Intent(activity, FaceChangeGalleryActivity.class);
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            pickImage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relies on data being non-null whenever the picker returns RESULT_OK.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String path = data.getStringExtra("path");
                Intent intent = new Intent();
                intent.putExtra("imagePath", path);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                // Cancellation is reported as RESULT_FIRST_USER rather than RESULT_CANCELED, so a
                // caller must compare against RESULT_FIRST_USER to detect it.
                setResult(Activity.RESULT_FIRST_USER);
                finish();
            }
        }

    }

    private void pickImage() {
        SingleImageSelectActivity.start(this, 1, getString(R.string.face_change), getString(R.string.choose_1_photo));
    }
}
