/*
 * Hosts ArtFilterFragment so an art style can be applied to one image, and closes when the
 * fragment signals through one of two subjects. Any bitmap on bitmapSubject simply finishes the
 * activity. A pair on saveSubject copies the fragment's cached render for the chosen style into
 * the photo directory and passes it to the media manager's scan. It then reports an analytics
 * event and finishes with RESULT_OK, or with RESULT_CANCELED when no cached file exists. Both
 * subscriptions are cancelled in onDestroy.
 */
package com.ss.android.eyeu.edit.artfilter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.bytedance.article.common.utility.ToastUtils2;
import com.bytedance.common.utility.Logger2;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.BaseActivity;
import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;
import com.ss.android.eyeu.common.main.AppSettings;
import com.ss.android.eyeu.edit.artfilter.model.ArtFilter;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.IllustratorHelper;
import com.ss.android.eyeu.event.EventReporter;
import com.ss.android.eyeu.gallery.MediaInfoManager;
import com.ss.android.eyeu.model.MediaInfo;
import com.ss.android.eyeu.share.util.FileCopyUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.Observable;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ArtFilterActivity extends BaseActivity {

    /**
     * Emissions only trigger finish; the bitmap value itself is not used.
     */
    private PublishSubject<Bitmap> bitmapSubject = PublishSubject.create();
    /**
     * Pairs of source media and style URL; the URL is the key the fragment's cache is looked up
     * by.
     */
    private PublishSubject<Pair<MediaInfo, String>> saveSubject = PublishSubject.create();

    private Subscription finishSubscription, saveSubscription;

    /**
     * Launches for a result, so the caller learns from the result code whether an image was saved.
     */
    public static void start(Activity context, String path, String from, int requestCode) {
        Intent intent = new Intent(context, ArtFilterActivity.class);
        intent.putExtra("extra_path", path);
        intent.putExtra("from", from);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_art_filter);

        final Intent intent = getIntent();
        final String path = intent.getStringExtra("extra_path");
        final String from = intent.getStringExtra("from");
        // Without a path there is nothing to edit, so the activity closes at once.
        if (TextUtils.isEmpty(path)) {
            finish();
        } else {
            EventReporter.onEvent("editing_art_enter", "from", from);

            List<ArtFilter> filters = new ArrayList<>();
            // Entry 0 is the untouched image, with the source path as its url and an empty third
            // argument.
            filters.add(new ArtFilter(path, getString(R.string.original_image), ""));
            // Filters stored in settings take priority over the built-in presets.
            if (AppSettings.getInstance().hasArtFilters()) {
                filters.addAll(AppSettings.getInstance().getArtFilters());
            } else {
                filters.addAll(ArtFilter.getPreset());
            }
            // Selects the first style after the original; this needs at least one filter from
            // settings or presets, or index 1 is out of range.
            filters.get(1).selected = true;
            final ArtFilterFragment fragment = new ArtFilterFragment();
            fragment.setStyleArgs(bitmapSubject, saveSubject, filters, path);
            getSupportFragmentManager().beginTransaction().replace(R.id.parent, fragment)
                    .commit();

            // finish must run on the main thread, so emissions are moved there first.
            finishSubscription = bitmapSubject.observeOn(AndroidSchedulers.mainThread()).subscribe((Action1<Bitmap>) bitmap -> finish());

            // Save work starts on the io scheduler; the inner callable has no subscribeOn, so it
            // runs on that same io thread when subscribed.
            saveSubscription = saveSubject.observeOn(Schedulers.io()).subscribe((Action1<Pair<MediaInfo, String>>) pair -> {
                Observable.fromCallable(() -> {
                    MediaInfo mediaInfo = null;
                    String styleUrl = pair.second;
                    // With no cache entry, mediaInfo stays null, which leads to RESULT_CANCELED
                    // below.
                    File cacheFile = fragment.getCachedFile(styleUrl);
                    if (cacheFile != null) {
                        // Works on a clone, so the media object sent by the fragment keeps its own
                        // paths.
                        mediaInfo = pair.first.clone();

                        final File output = EyeUResourceUtils.getPhotoDir();
                        final Date now = new Date();
                        final String timestamp =
                                new SimpleDateFormat("yyyyMMdd_HHmmss").format(now);
                        // Seconds-resolution name, so two saves within the same second target the
                        // same file.
                        final File file = new File(output, "eyeu_" + timestamp + ".jpg");
                        FileCopyUtils.copyFile(cacheFile, file);

                        mediaInfo.path = file.getAbsolutePath();
                        mediaInfo.originalPath = file.getAbsolutePath();
                        // Hands the copied file to the media manager's scan, with null as the
                        // second argument.
                        MediaInfoManager.getInstance().scanMediaFile(mediaInfo, null);
                    }
                    return mediaInfo;
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(currentMediaInfo -> {
                    if (currentMediaInfo != null) {
                        ToastUtils2.showToastById(getApplicationContext(),
                                R.string.success_saved_to_gallery);
                        // The analytics event is sent only when the fragment reports a non-empty
                        // selected style name.
                        String style = fragment.getSelectedStyle();
                        if (!TextUtils.isEmpty(style) && !TextUtils.isEmpty(style)) {
                            try {
                                JSONObject event = new JSONObject();
                                event.put("art_filter_name", style);
                                event.put("from", from);
                                EventReporter.onEventWithParams("editing_save_art", event);
                            } catch (JSONException e) {
                                //ignore
                            }
                        }
                        setResult(RESULT_OK);
                    } else {
                        setResult(RESULT_CANCELED);
                    }
                    // Finishes in both outcomes; the result code tells the caller which one
                    // happened.
                    finish();
                }, throwable -> {
                    // A failure during the copy also closes the activity, without setting a
                    // result.
                    finish();
                    Logger2.e("ArtFilterActivity", Log.getStackTraceString(throwable));
                });
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // IllustratorHelper is notified on every resume of this activity.
        IllustratorHelper.onActivityResumed(this);
    }


    @Override
    protected void onDestroy() {
        if (finishSubscription != null && !finishSubscription.isUnsubscribed()) {
            finishSubscription.unsubscribe();
        }

        if (saveSubscription != null && !saveSubscription.isUnsubscribed()) {
            saveSubscription.unsubscribe();
        }

        // Clears the activity's references to both subjects after their subscriptions are
        // cancelled.
        bitmapSubject = null;
        saveSubject = null;

        super.onDestroy();
    }
}
