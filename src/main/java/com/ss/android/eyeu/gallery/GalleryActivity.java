/*
 * Hosts the gallery layout and passes fragment attachment and the back key on to its
 * GalleryFragment.
 */
package com.ss.android.eyeu.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.BaseActivity;

public class GalleryActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Only GalleryFragment instances start loading here; other fragments attached to this
        // activity get no call.
        if (fragment instanceof GalleryFragment) {
            GalleryFragment galleryFragment = (GalleryFragment) fragment;
            galleryFragment.onAttachedToActivity();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity closes only when handleBack finishes
        // it.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.gallery_fragment);
        if (fragment != null && fragment instanceof GalleryFragment) {
            ((GalleryFragment) fragment).handleBack();
        }
    }
}
