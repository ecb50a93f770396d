/*
 * Shows a recorded gif at one of two speeds, lets the user overlay one line of text, then encodes
 * a final gif to save or share. A centered horizontal chooser sets selectedSpeed and swaps the
 * preview between the fast and normal gif paths taken from the Intent. On save or share, the text
 * and watermark are rendered to bitmaps on the UI thread. GenerateMediaTask then draws them onto
 * every frame in the temp directory, encodes a new gif and scans it through MediaInfoManager, then
 * shows a toast or the share popup. The edited and generatedPaths arrays, indexed by
 * selectedSpeed, let a repeat save or share of an unchanged speed reuse its file. Any text change
 * clears edited, so leaving asks for confirmation again.
 */
package com.ss.android.eyeu.edit;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bytedance.article.common.utility.Logger;
import com.bytedance.article.common.utility.ToastUtils2;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.BaseActivity;
import com.ss.android.eyeu.camera.GifMaker;
import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;
import com.ss.android.eyeu.common.ui.DialogFactory;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.IllustratorHelper;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.ScreenUtils;
import com.ss.android.eyeu.event.EventReporter;
import com.ss.android.eyeu.gallery.MediaInfoManager;
import com.ss.android.eyeu.image.EyeuGlide;
import com.ss.android.eyeu.model.MediaInfo;
import com.ss.android.eyeu.share.SharePopupView;
import com.ss.android.eyeu.util.DialogHelper;
import com.ss.android.eyeu.util.FileUriProvider;
import com.ss.android.eyeu.view.AutoHorizontalCenterRecycleView;
import com.ss.android.eyeu.view.SpeedyScrollCenterLinearLayoutManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for editing a gif before saving or sharing it.
 */
public class EditGifActivity extends BaseActivity {


    /**
     * Index of the normal entry in speedLabels; index 0 is the quick label, so a selectedSpeed of
     * 0 means the fast gif.
     */
    private final static int NORMAL_SPEED = 1;

    // Directory holding the gif frames
    private String tempDir;

    // params from the media generated from camera module, deliver to the gallery module for display.
    private MediaInfo mediaInfo;

    @BindView(R.id.iv_water_mark)
    ImageView mWaterMark;

    @BindView(R.id.gif_simpleDraweeView)
    ImageView mGifImageView;

    /**
     * Preview gif for each speed, read from the launching Intent and used only for display; the
     * saved or shared output is re-encoded from the frames in tempDir.
     */
    private String normalGifPath;

    private String fastGifPath;

    @BindView(R.id.fl_painter_writer_capture_layer)
    FrameLayout mPainterWriterCaptureLayer;

    @BindView(R.id.rl_speed_chooser)
    RelativeLayout mSpeedChooserLayout;

    @BindView(R.id.rv_speed_chooser)
    AutoHorizontalCenterRecycleView mSpeedChooser;

    private SpeedyScrollCenterLinearLayoutManager speedLayoutManager;

    private String[] speedLabels;

    private TextAdapter speedAdapter;

    /**
     * Half the screen width, used as outer padding on the first and last chooser items so either
     * end can scroll into the middle; a 1080 px wide screen gives 540.
     */
    private int centerPadding;

    int edgePadding;

    int verticalPadding;

    @BindView(R.id.tv_text_add)
    EditText mTextAdd;

    @BindView(R.id.bottomActionBar)
    RelativeLayout mBottomActionBar;

    @BindView(R.id.shelter)
    View mShelter;

    @BindView(R.id.iv_back)
    ImageView mBack;

    @BindView(R.id.iv_share)
    ImageView mShare;

    @BindView(R.id.iv_save)
    ImageView mSave;

    @BindView(R.id.share_popup_stub)
    ViewStub mSharePopupStub;
    private SharePopupView sharePopup;

    /**
     * Whether the gif of each speed has been generated (saved/shared) since the last text change
     */
    private boolean[] edited = new boolean[2];
    /**
     * Output file for each speed index, recorded when that speed is encoded and reused while its
     * edited flag is still true.
     */
    private String[] generatedPaths = new String[2];
    /**
     * Index into edited and generatedPaths; set by the chooser when an item is centered or tapped.
     */
    private int selectedSpeed;

    /**
     * Overlays built on the UI thread just before a GenerateMediaTask starts and then read by it
     * in the background; textBitmap stays null when the field is empty.
     */
    private Bitmap textBitmap;
    private Bitmap waterMarkBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName("editGif");
        setContentView(R.layout.fragment_gif_edit);

        ButterKnife.bind(this);

        // initData runs first because the speed chooser's decoration and centering callback read
        // the paddings and gif paths it sets.
        initData();
        setupListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();
        EventReporter.logEvent("camera_gif_enter");
        IllustratorHelper.onActivityResumed(this);
        // Re-centers the speed chooser each time the activity resumes.
        mSpeedChooser.snapToCenter();
    }

    private void initData() {
        edgePadding = (int) ToastUtils2.dpToPx(this, 32);
        verticalPadding = (int) ToastUtils2.dpToPx(this, 3);

        tempDir = EyeUResourceUtils.getGifTempDir(this);

        Intent intent = getIntent();
        fastGifPath = intent.getStringExtra("FAST_GIF_PATH");
        normalGifPath = intent.getStringExtra("NORMAL_GIF_PATH");
        mediaInfo = (MediaInfo) intent.getSerializableExtra("media_param");
    }

    private void setupListeners() {
        setupSpeedChooser();

        final InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        // The shelter is visible only while the text field has focus; tapping it ends editing and
        // hides the keyboard.
        mShelter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTextAdd.clearFocus();
                inputManager.hideSoftInputFromWindow(mTextAdd.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        mTextAdd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                IllustratorHelper.onActivityResumed(EditGifActivity.this);
                EditText text = (EditText) v;
                if (hasFocus) {
                    // Clears hint
                    text.setHint("");
                    showShelter();
                } else {
                    text.setHint(getResources().getString(R.string.tap_to_add_text));
                    hideShelter();
                }
            }
        });
        // The drawing cache is kept enabled so createTextBitmap can capture the field as it is
        // drawn.
        mTextAdd.setDrawingCacheEnabled(true);
        mTextAdd.setSingleLine();
        mTextAdd.addTextChangedListener(new TextWatcher() {
            // The text is capped at 240 dp of rendered width.
            float maxWidth = ToastUtils2.dpToPx(getApplicationContext(), 240);
            String lastText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger.d("EditGifActivity", "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.d("EditGifActivity", "onTextChanged");
                Editable editable = mTextAdd.getText();
                // Controls length of text
                float width = mTextAdd.getPaint().measureText(editable.toString());
                // Removes one character before the cursor at a time until the measured width fits,
                // so an over-long paste is trimmed from the cursor backwards.
                while (width > maxWidth) {
                    int position = Selection.getSelectionEnd(editable);
                    editable.delete(position - 1, position);
                    width = mTextAdd.getPaint().measureText(editable.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.d("EditGifActivity", "afterTextChanged");
                // Only a real change of content resets the flags, so callbacks that leave the same
                // string do not force a new encode.
                if (!s.toString().equals(lastText)) {
                    Logger.d("EditGifActivity", "text has changed");
                    // Both speeds are marked stale, since each output would now have different
                    // text.
                    Arrays.fill(edited, false);
                    lastText = s.toString();
                }
            }
        });
        // Single-line field with a Done action; NO_EXTRACT_UI keeps the keyboard from opening its
        // full-screen editor.
        mTextAdd.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        mTextAdd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mTextAdd.clearFocus();
                    inputManager.hideSoftInputFromWindow(mTextAdd.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returning false leaves the framework's default handling of the action in place.
                return false;
            }
        });

    }

    /**
     * Builds the final gif for the current selectedSpeed off the UI thread; action 0 shares the
     * result, and any other value, such as the save button's 1, saves it.
     */
    static class GenerateMediaTask extends AsyncTask<Void, Void, Void> {

        final int action;
        /**
         * A weak reference, so the running task does not keep a closed activity alive; each stage
         * fetches it again and stops if it is gone, destroyed or finishing.
         */
        private final WeakReference<EditGifActivity> activityRef;
        private Dialog progressDialog;

        public GenerateMediaTask(EditGifActivity application, int action) {
            this.action = action;
            this.activityRef = new WeakReference<>(application);
        }

        @Override
        protected void onPreExecute() {
            EditGifActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            progressDialog = DialogHelper.showProgressDialog(activity);
        }

        @Override
        protected Void doInBackground(Void... params) {
            EditGifActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return null;
            }
            generateFinalMediaFile(activity);
            return null;
        }

        private void generateFinalMediaFile(EditGifActivity activity) {
            Logger.d("EditGifActivity", "generateFinalMediaFile>>");
            // Skips encoding when this speed was already generated since the last text change, so
            // the file previously generated for this speed is reused.
            if (activity.edited[activity.selectedSpeed]) {
                // don't need to generate a new Gif media if current speed has been edited.
                activity.mediaInfo.path = activity.generatedPaths[activity.selectedSpeed];
                return;
            }

            File inputFolder = new File(activity.tempDir);
            // A new encode writes a fresh file with this prefix, and its path becomes both the
            // media path and the cached path for this speed.
            activity.mediaInfo.path = EyeUResourceUtils.createGifFile("eyeu_single_")
                    .getAbsolutePath();
            activity.generatedPaths[activity.selectedSpeed] = activity.mediaInfo.path;
            GifMaker gifMaker = new GifMaker(activity, activity.selectedSpeed, activity.mediaInfo.path);
            for (File child : inputFolder.listFiles()) {
                // Decoded frames are copied into mutable ARGB_8888 bitmaps because a Canvas can
                // only draw onto a mutable bitmap.
                Bitmap picBit = BitmapFactory.decodeFile(child.getAbsolutePath())
                        .copy(Bitmap.Config.ARGB_8888, true);
                Canvas picCavas = new Canvas(picBit);

                // The watermark goes at fixed fractions of outputSize, 0.6 across and about 0.03
                // down, so its position scales with the output size.
                picCavas.drawBitmap(activity.waterMarkBitmap, (int) (0.6f * GifMaker.outputSize),
                        (int) (0.02962963f * GifMaker.outputSize), null);

                // The text field's offset from the capture layer is converted to dp, divided by
                // 270 and multiplied by outputSize; an offset of 135 dp lands at half of
                // outputSize.
                int x = (int) (ToastUtils2.pxToDp(activity.getApplicationContext(),
                        (activity.mTextAdd.getX() - activity.mPainterWriterCaptureLayer.getX())) /
                        270d * GifMaker.outputSize);
                int y = (int) (ToastUtils2.pxToDp(activity.getApplicationContext(),
                        (activity.mTextAdd.getY() - activity.mPainterWriterCaptureLayer.getY())) /
                        270d * GifMaker.outputSize);
                if (activity.textBitmap != null) {
                    picCavas.drawBitmap(activity.textBitmap, x, y, null);
                }
                // Frames are added in the order listFiles returns them, and the encoder is
                // finished only after the last one.
                gifMaker.addBitmap(picBit);
            }
            gifMaker.finishEncoding();
            Logger.d("EditGifActivity", "generateFinalMediaFile<<");
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onMediaGenerated(aVoid);
        }

        protected void onMediaGenerated(Void aVoid) {
            EditGifActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            // Setting the edited flag and dismissing the dialog wait for the scan callback, and
            // runOnUiThread moves that work onto the UI thread because it touches views.
            MediaInfoManager.getInstance().scanMediaFile(activity.mediaInfo, mediaFile -> {
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    activity.edited[activity.selectedSpeed] = true;
                    DialogHelper.dismissDialog(progressDialog);
                    if (action == 0) {// create temp Uri for sharing
                        // The share popup stub is inflated on the first share, and the same view
                        // is reused after that.
                        if (activity.sharePopup == null) {
                            activity.sharePopup = (SharePopupView) activity.mSharePopupStub.inflate();
                        }
                        activity.sharePopup.slideIn();
                        activity.sharePopup.show(activity, new int[]{activity.mediaInfo.type},
                                new Uri[]{FileUriProvider.getUri(activity, new File(activity.mediaInfo.path))}
                                , null);
                        // The event is logged only when buildStatsJson succeeds; it returns null
                        // on failure.
                        JSONObject jsonObject = activity.buildStatsJson();
                        if (jsonObject != null) {
                            EventReporter.logEvent("camera_gif_share", jsonObject);
                        }
                    } else {// show toast for saved to gallery
                        ToastUtils2.showToast(activity, R.string.success_saved_to_gallery);
                        JSONObject jsonObject = activity.buildStatsJson();
                        if (jsonObject != null) {
                            EventReporter.logEvent("camera_gif_save", jsonObject);
                        }
                    }
                    Logger.d("EditGifActivity", mediaFile.path + " saved!");
                });
            });
        }

    }

    private void setupSpeedChooser() {
        centerPadding = ScreenUtils.screenWidth / 2;
        speedLayoutManager = new SpeedyScrollCenterLinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        mSpeedChooser.setup(centerPadding, speedLayoutManager,
                new AutoHorizontalCenterRecycleView.CenterScrollListener() {
                    @Override
                    public void onItemCentered(int pos) {
                        // The centered item sets the speed and the preview. Glide skips both
                        // caches, so the gif is read from its path again on each change.
                        selectedSpeed = pos;
                        speedAdapter.setSelectedPosition(pos);
                        EyeuGlide.with(EditGifActivity.this)
                                .load(pos == NORMAL_SPEED ? normalGifPath : fastGifPath)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .transition(new DrawableTransitionOptions().crossFade(300))
                                .into(mGifImageView);
                    }

                    @Override
                    public void onScrolled2(int dx, int dy) {

                    }
                });

        mSpeedChooser.setLayoutManager(speedLayoutManager);
        speedLabels = new String[]{
                getString(R.string.quick_speed),
                getString(R.string.normal_speed)
        };
        speedAdapter = new TextAdapter(this, Arrays.asList(speedLabels),
                ((selectPosition, scrollTo) -> {
                    selectedSpeed = selectPosition;
                    // Tapping a label selects it at once and smooth-scrolls by scrollTo minus
                    // centerPadding to move it toward the center.
                    mSpeedChooser.smoothScrollBy(scrollTo - centerPadding, 0);
                }));
        speedAdapter.setTextSize(16);
        speedAdapter.setFixedHeight((int) ToastUtils2.dpToPx(this, 32));
        mSpeedChooser.setAdapter(speedAdapter);
        // The first item gets centerPadding on its left and the last gets it on its right, so
        // either end can reach the center. Items between are spaced by edgePadding (32 dp), with 3
        // dp above and below each.
        mSpeedChooser.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                    RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                if (pos == 0) {
                    outRect.left = centerPadding;
                } else {
                    outRect.left = edgePadding;
                }
                if (pos == parent.getAdapter().getItemCount() - 1) {
                    outRect.right = centerPadding;
                } else {
                    outRect.right = 0;
                }
                outRect.bottom = verticalPadding;
                outRect.top = verticalPadding;
            }
        });
    }

    @OnClick({R.id.iv_save, R.id.iv_share})
    void onSaveOrShareClick(View view) {
        // Save maps to action 1 and share to action 0.
        int type = view.getId() == R.id.iv_save ? 1 : 0;
        // Both bitmaps are built here on the UI thread because they read view state; the task only
        // draws them. createTextBitmap also clears the text field's focus.
        textBitmap = createTextBitmap();
        waterMarkBitmap = createWaterMarkBitmap();
        // THREAD_POOL_EXECUTOR lets the task run in parallel instead of queuing on AsyncTask's
        // default serial executor.
        new GenerateMediaTask(this, type).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @OnClick({R.id.iv_back})
    void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back first ends text editing, then closes a visible share popup, and only after that
        // asks to leave.
        if (mTextAdd.hasFocus()) {
            mTextAdd.clearFocus();
        } else if (sharePopup != null && sharePopup.getVisibility() == View.VISIBLE) {
            sharePopup.slideOut();
        } else {
            onExitRequested();
        }
    }

    private void onExitRequested() {
        // Leaving without a prompt happens only when the current speed was saved or shared since
        // the last text change. Otherwise a dialog asks; its keep button just closes it.
        if (edited[selectedSpeed]) {
            finish();
        } else {
            DialogFactory.createDialogBuilder(this)
                    .setTitle(R.string.discard_this_shot)
                    .setMessage("")
                    .setPositiveButton(R.string.keep_shot, (dialog, which) -> {
                    })
                    .setNegativeButton(R.string.discard_shot, (dialog, which) -> {
                        finish();
                    }).show();
        }

    }

    private void showShelter() {
        if (mShelter != null) {
            mShelter.setVisibility(View.VISIBLE);
        }
    }

    private void hideShelter() {
        if (mShelter != null) {
            mShelter.setVisibility(View.GONE);
        }
    }

    private Bitmap createTextBitmap() {
        Bitmap textBitmap = null;

        // Empty text yields null, which the task treats as no text overlay.
        if (!mTextAdd.getText().toString().isEmpty()) {
            // Dropping the old cache makes getDrawingCache render the current text, and focus is
            // cleared first so the capture is taken unfocused.
            mTextAdd.destroyDrawingCache();
            mTextAdd.clearFocus();

            Bitmap bitmap = mTextAdd.getDrawingCache();

            // Scales the whole field so its width equals outputSize while keeping its aspect
            // ratio; a 240 px wide field with an outputSize of 480 is doubled.
            float scale = GifMaker.outputSize / (float) bitmap.getWidth();
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);

            textBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        }
        return textBitmap;
    }

    private Bitmap createWaterMarkBitmap() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.water_mark);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // The target width is outputSize times 0.37037036, truncated to an int, and both axes use
        // the same scale so the watermark keeps its proportions.
        float scale = (int) (GifMaker.outputSize * 0.37037036f) / (float) width;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    private JSONObject buildStatsJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Records the speed as "normal" or "fast" and whether any text was added; on a
            // JSONException the method returns null.
            jsonObject.put("speed", selectedSpeed == NORMAL_SPEED ? "normal" : "fast");
            jsonObject.put("text",
                    TextUtils.isEmpty(mTextAdd.getText().toString()) ? "false" : "true");
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }
}
