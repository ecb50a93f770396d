/*
 * Opens the single-image picker, then starts EditActivity for the chosen photo, and reopens the
 * picker whenever the edit screen returns. The picked path is first registered with
 * MediaInfoManager as a single gallery item. A MediaInfoDbModel stored for that path is then
 * looked up with DBFlow. When a stored row exists, its MediaInfo is passed to the editor.
 * Otherwise a MediaInfo is built here from the path and passed through BucketIds.readMediaInfo
 * first. Cancelling the picker finishes the activity.
 */
package com.ss.android.eyeu.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.common.utility.Logger2;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.BaseActivity;
import com.ss.android.eyeu.edit.activity.EditActivity;
import com.ss.android.eyeu.model.MediaInfo;
import com.ss.android.eyeu.util.BucketIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 美颜的相册页
 */
public class BeautityGalleryActivity extends BaseActivity {

    private static final String TAG = BeautityGalleryActivity.class.getSimpleName();

    public static void launch(Activity activity, String from) {
        Intent intent = new Intent(activity, BeautityGalleryActivity.class);
        intent.putExtra("from", from);
        activity.startActivity(intent);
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
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String path = data.getStringExtra("path");
                // The path is wrapped as a one-item list with type 1 and handed to
                // MediaInfoManager before the database is queried.
                MediaItem mediaItem  = new MediaItem();
                mediaItem.path = path;
                mediaItem.type = 1;
                List<MediaItem> items = new ArrayList<>();
                items.add(mediaItem);
                MediaInfoManager.getInstance().updateGalleryItems(items);
                // querySingle returns the first row whose PATH equals the picked path, or null
                // when there is none.
                MediaInfoDbModel model = SQLite.select().from(MediaInfoDbModel.class).where(MediaInfoDbModelAdapter.PATH.eq(path)).querySingle();
                if (model != null) {
                    Logger2.debug(TAG, "start editing " + path);
                    // Request code 2, so returning from the editor reaches the requestCode == 2
                    // branch and reopens the picker.
                    EditActivity.startForResult(this, model.getMediaInfo(), 0, 2, "store_beautify");
                    Logger2.debug(TAG, "mediaInfo --> " + model.getMediaInfo().toAppLogParams());
                } else  {
                    Logger2.debug(TAG, "db not found");
                    // Fallback when no stored row exists: type, path and mediaSource are set here,
                    // then readMediaInfo is given the application context and the path.
                    MediaInfo mediaInfo = new MediaInfo();
                    mediaInfo.type = 1;
                    mediaInfo.path =  path;
                    mediaInfo.mediaSource = 1;
                    BucketIds.readMediaInfo(FlowManager.getContext(), mediaInfo, path);
                    EditActivity.startForResult(this, mediaInfo, 0, 2, "store_beautify");

                }
            } else {
                finish();
            }
        } else if (requestCode == 2) {
            pickImage();
        }

    }

    private void pickImage() {
        SingleImageSelectActivity.start(this, 1, getString(R.string.beautify), getString(R.string.choose_1_photo));
    }


}
