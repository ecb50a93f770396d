/*
 * Lets the user lay out the photos whose paths arrive in the launch intent in a collage template,
 * switch the frame between 1:1 and 3:4, and save the rendered result. onCreate reads the paths and
 * loads the template lists for both ratios at once. setupViews then wires the horizontal template
 * list and the confirm, cancel and ratio buttons, and shows the first template. The fields
 * ratioType, templates and ratioTemplates are shared by the selection listener, the ratio toggle
 * and the renderer, so all three follow the current ratio. RESULT_OK is set only after the saved
 * file has been scanned, and onDestroy reports how the screen was left.
 */
package com.ss.android.eyeu.collage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.article.common.utility.Logger;
import com.bytedance.article.common.utility.ToastUtils2;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.BaseActivity;
import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;
import com.ss.android.eyeu.collage.CollageConstant.RatioType;
import com.ss.android.eyeu.collage.view.CollageView;
import com.ss.android.eyeu.common.main.AppSettings;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.IllustratorHelper;
import com.ss.android.eyeu.event.EventLogger;
import com.ss.android.eyeu.gallery.MediaInfoManager;
import com.ss.android.eyeu.gallery.MediaItem;
import com.ss.android.eyeu.model.CollageTemplate;
import com.ss.android.eyeu.model.MediaInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CollageActivity  extends BaseActivity {

    final String logTag = CollageActivity.class.getSimpleName();

    @BindView(R.id.templateRecyclerView)
    RecyclerView mTemplateRecyclerView;

    @BindView(R.id.collageView)
    CollageView mCollageView;

    @BindView(R.id.ok_action)
    ImageView mOkImageView;

    @BindView(R.id.cancel_action)
    ImageView mCancelImageView;

    @BindView(R.id.ll_ratioChange)
    View mRatioChangeLayout;

    @BindView(R.id.ratioChangeView)
    ImageView mRatioChangeView;

    private CollageTemplateAdapter templateAdapter;
    /**
     * Stays null unless the intent carried a non-empty path array, and the template and confirm
     * logic checks it before use.
     */
    private String[] mediaPaths = null;
    private List<CollageTemplate> templates = null;
    /**
     * Holds the lists for every ratio, filled once in onCreate, so a ratio toggle only swaps lists
     * and never reloads assets.
     */
    private Map<CollageConstant.RatioType, List<CollageTemplate>> ratioTemplates = null;
    private RatioType ratioType;
    /**
     * Set only inside the media scan callback, and read in onDestroy to report "confirm" or
     * "cancel".
     */
    private boolean saved = false;
    private int counter = 0;
    /**
     * Becomes true on the first toggle and stays true even if the user switches back to 1:1.
     */
    private boolean ratioSwitched = false;

    /**
     * Rejects a null activity, a null path array or an empty one before building the intent. The
     * paths travel under the "media_info" extra that readMediaFromIntent reads back, and the
     * caller gets RESULT_OK or RESULT_CANCELED under requestCode.
     */
    public static final void launch(Activity activity, String[] imagePaths, int requestCode) throws IllegalArgumentException {
        if (activity == null || imagePaths == null || imagePaths.length == 0) {
            throw new IllegalArgumentException("input data Illegal");
        }
        Intent intent = new Intent(activity, CollageActivity.class);
        intent.putExtra("media_info", imagePaths);

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage);
        ButterKnife.bind(this);
        readMediaFromIntent();
        // The default ratio must be set before the lookup below, which picks the list for this
        // ratio.
        ratioType = RatioType.oneToOne;
        // Templates are loaded only for 1 to 9 photos. With 10 paths, for example, templates stays
        // null, so applyFirstTemplate hides the collage and disables confirm.
        if (mediaPaths != null && mediaPaths.length > 0 && mediaPaths.length < 10) {
            ratioTemplates = CollageTemplateLoader.getInstance(this).loadAllTemplates(mediaPaths.length);
            this.templates = null == ratioTemplates ? null : ratioTemplates.get(ratioType);
        }
        setupViews();
    }

    public void setupViews() {
        mTemplateRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mTemplateRecyclerView.addItemDecoration(new TemplateSpacingDecoration(this));
        templateAdapter = new CollageTemplateAdapter(getApplicationContext());
        // The adapter copies the list into its own, so a null list becomes an empty adapter rather
        // than a crash.
        templateAdapter.setTemplates(templates, ratioType);

        mTemplateRecyclerView.setAdapter(templateAdapter);
        // The adapter also calls this listener when it binds the selected row, so the collage is
        // redrawn with the current ratioType after each list refresh.
        templateAdapter.setOnTemplateSelectedListener(template -> {
            mCollageView.applyTemplate(template).setRatio(ratioType).layoutCells();
        });

        mCancelImageView.setOnClickListener(v -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });

        // Renders 1080 pixels wide, and 1080 tall for 1:1 or 1440 tall for 3:4 (1080 × 4 / 3),
        // then writes the bitmap to a shared file named with the "eyeu_collage_" prefix.
        mOkImageView.setOnClickListener(v-> {
            long start = System.currentTimeMillis();
            Bitmap collage;
            if (ratioType == RatioType.oneToOne) {
                collage = mCollageView.renderCollage(1080, 1080);
            } else {
                collage = mCollageView.renderCollage(1080, 1440);
            }
            if (collage == null) {
                Log.e(logTag, "save picture fail");
            } else {
                String imagePath = EyeUResourceUtils.saveBitmapToShareFile(collage,"eyeu_collage_");
                Log.e(logTag, "onClick imagePath = " + imagePath + " time --> " + (System.currentTimeMillis() - start));
                // Width and height are read before recycle() so they can be stored in the
                // MediaInfo.
                int w = collage.getWidth();
                int h = collage.getHeight();
                Log.e(logTag, "onClick width = " + w + ", height = " + h);
                collage.recycle();
                final MediaInfo media = new MediaInfo();
                media.type = 1;
                media.mediaSource = 3;
                media.path = imagePath;
                media.width = w;
                media.height = h;
                media.hasWaterMark = true;
                MediaInfoManager mediaInfoManager = MediaInfoManager.getInstance();

                MediaItem mediaItem = new MediaItem();
                mediaItem.path = imagePath;
                mediaItem.type = 1;
                // Inserted at index 0 so the new collage is at the front of the gallery item list.
                mediaInfoManager.getGalleryItems().add(0, mediaItem);
                mediaInfoManager.scanMediaFile(media, (MediaInfo media1) -> {
                    // Posting to the confirm view runs the result handling on the UI thread. The
                    // finishing/destroyed check drops it if the screen has already gone.
                    mOkImageView.post(() -> {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        Logger.d(logTag, media1.path + " saved!");
                        AppSettings appSettings = AppSettings.getInstance();
                        // Increments the stored count of saved collages.
                        appSettings.setAppCollageNumber(appSettings.getAppCollageNumber() + 1);
                        ToastUtils2.showToast(getApplicationContext(), R.string.success_saved_to_gallery);
                        saved = true;
                        setResult(Activity.RESULT_OK);
                        finish();
                    });
                });
            }
        });

        // Flips between the two ratios and swaps in that ratio's list. The adapter keeps its
        // selected index, so the row at the same index is reselected and applied when it is
        // rebound.
        mRatioChangeLayout.setOnClickListener(view -> {
            ratioSwitched = true;
            if (ratioType == RatioType.oneToOne) {
                ratioType = RatioType.threeToFour;
                mRatioChangeView.setImageResource(R.drawable.collage_ratio_3_4);
            } else {
                ratioType = RatioType.oneToOne;
                mRatioChangeView.setImageResource(R.drawable.collage_ratio_1_1);
            }
            templates = null == ratioTemplates ? null : ratioTemplates.get(ratioType);
            templateAdapter.setTemplates(templates, ratioType);
            templateAdapter.notifyDataSetChanged();
        });
        // Must run after the confirm listener is set, because in the empty case it clears that
        // listener.
        applyFirstTemplate();
    }

    private void readMediaFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String[] imagePaths = intent.getStringArrayExtra("media_info");
            // An empty array is ignored, leaving mediaPaths null.
            if (imagePaths != null && imagePaths.length > 0) {
                mediaPaths = imagePaths;
            }
        }
    }

    private void applyFirstTemplate() {
        // A collage is shown only when both photos and at least one template exist. Otherwise the
        // view is hidden and confirm does nothing.
        CollageTemplate firstTemplate = templates != null && templates.size() > 0 ? templates.get(0) : null;
        if (mediaPaths != null && mediaPaths.length > 0 && firstTemplate != null) {
            //默认选中第一个模板
            mCollageView.loadPhotos(firstTemplate, mediaPaths, ratioType);
        } else {
            mCollageView.setVisibility(View.GONE);
            mOkImageView.setOnClickListener(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFinishing()) {
            IllustratorHelper.onActivityResumed(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Builds the leave event from the view's tracking JSON, adding a 1-based template position
        // (selected index 0 is reported as 1) and the final ratio. Any exception is caught so
        // super.onDestroy always runs.
        try {
            JSONObject event = mCollageView.getTrackEventJson();
            if (event != null) {
                event.put("action", saved ? "confirm" : "cancel");
                event.put("template_position", templateAdapter.getSelectedPosition() + 1);
                event.put("switch_ratio", ratioSwitched ? "true" : "false");
                event.put("aspect_ratio", (ratioType == RatioType.oneToOne) ? "1:1" : "3:4");

            }
            // Logged even when the view gave no JSON, in which case null is passed.
            EventLogger.logEvent("album_collage_leave", event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
