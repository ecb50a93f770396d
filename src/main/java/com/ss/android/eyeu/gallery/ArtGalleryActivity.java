/*
 * Acts as a router with no layout of its own. It opens the single-image picker at once, hands the
 * chosen path to ArtFilterActivity, and returns to the picker whenever that filter screen comes
 * back. Request code 1 marks the picker and 2 the filter. Cancelling the picker finishes the
 * activity, and that is the only way out of the loop.
 */
package com.ss.android.eyeu.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.BaseActivity;
import com.ss.android.eyeu.edit.artfilter.ArtFilterActivity;

/**
 * 美图的相册页
 */
public class ArtGalleryActivity extends BaseActivity {

    public static void launch(Activity activity, String from) {
        Intent intent = new Intent(activity, ArtGalleryActivity.class);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker opens only on a fresh start, so a recreated instance does not open a second
        // one.
        if (savedInstanceState == null) {
            pickImage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // Relies on data being non-null whenever the picker returns RESULT_OK.
                String path = data.getStringExtra("path");
                ArtFilterActivity.start(this, path, "album_feature_button", 2);
            } else {
                finish();
            }
        } else if (requestCode == 2) {
            pickImage();
        }

    }

    private void pickImage() {
        SingleImageSelectActivity.start(this, 1, getString(R.string.art), getString(R.string.choose_1_photo));
    }


}
