/*
 * Hosts the collage gallery fragment declared in its layout and forwards every activity result to
 * that fragment. launch starts it for a result, so the caller learns when a collage was completed.
 */
package com.ss.android.eyeu.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.BaseActivity;

public class CollageGalleryActivity extends BaseActivity {

    /**
     * The parameter named resultCode is used as the request code for startActivityForResult.
     */
    public static void launch(Activity activity, int resultCode, String from) {
        Intent intent = new Intent(activity, CollageGalleryActivity.class);
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_gallery);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded whatever their request code; the fragment acts on resultCode
        // alone.
        super.onActivityResult(requestCode, resultCode, data);
        // CollageActivity.launch starts the collage from this activity, so its result reaches the
        // fragment only through here.
        getSupportFragmentManager().findFragmentById(R.id.collage_gallery_fragment)
                .onActivityResult(requestCode, resultCode, data);
    }

}
