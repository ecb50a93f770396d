/*
 * Drives a media editing screen over a pager of photo, video and gif pages. The constructor binds
 * views with ButterKnife, and initViews then wires pager events and button clicks into
 * PublishSubjects that subclasses subscribe to. The art filter, text, sticker, music and painter
 * panels open through the transition controller's collapse callbacks, and each refuses to open
 * while another of those panel flags is set; crop uses fadeOut instead and has no such check.
 * Sizing flows from aspectRatio through computeEditSize into the edit layer and the content
 * layout. Result bitmaps combine the photo, the edit layer and an optional watermark, and one
 * MediaPlayer is shared by all video pages and recreated after each release.
 */
package com.ss.android.eyeu.edit.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.article.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.mvp.BaseScreen;
import com.ss.android.eyeu.common.main.AppSettings;
import com.ss.android.eyeu.common.ui.DialogFactory;
import com.ss.android.eyeu.edit.EditItem;
import com.ss.android.eyeu.edit.EditViewPager;
import com.ss.android.eyeu.edit.MediaPagerAdapter;
import com.ss.android.eyeu.edit.MediaPagerAdapter.PhotoHolder;
import com.ss.android.eyeu.edit.MediaPagerAdapter.VideoHolder;
import com.ss.android.eyeu.edit.animation.BottomLayoutListener;
import com.ss.android.eyeu.edit.animation.EditAnimation;
import com.ss.android.eyeu.edit.artfilter.ArtFilterFragment;
import com.ss.android.eyeu.edit.artfilter.model.ArtFilter;
import com.ss.android.eyeu.edit.crop.CropFragment;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.BitmapUtils;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.DensityUtils;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.ScreenUtils;
import com.ss.android.eyeu.edit.music.MusicFragment;
import com.ss.android.eyeu.edit.music.MusicTrack;
import com.ss.android.eyeu.edit.painter.PainterFragment;
import com.ss.android.eyeu.edit.sticker.StickerFragment;
import com.ss.android.eyeu.edit.text.TextFragment;
import com.ss.android.eyeu.event.EventReporter;
import com.ss.android.eyeu.gallery.MediaInfoManager;
import com.ss.android.eyeu.gallery.MediaItem;
import com.ss.android.eyeu.image.EyeuGlide;
import com.ss.android.eyeu.image.GlideUtils;
import com.ss.android.eyeu.model.MediaInfo;
import com.ss.android.eyeu.share.SharePopupView;
import com.ss.android.eyeu.subscription.SubscriptionTracker;
import com.ss.android.eyeu.util.Triple;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Base edit screen
 * <p>
 * Subclasses override abstract methods to load media with different type of
 * items The following view IDs are required to create this view <ul>
 * <li>R.id.viewPager</li> <li>R.id.layout_top</li> <li>R.id.iv_back</li>
 * <li>R.id.iv_delete</li> <li>R.id.layout_bottom_bar</li>
 * <li>R.id.item_filter</li> <li>R.id.item_sticker</li> <li>R.id.item_text</li>
 * <li>R.id.item_music</li> <li>R.id.item_graffiti</li> <li>R.id.item_crop</li>
 * <li>R.id.iv_share</li> <li>R.id.layout_edit</li> <li>R.id.edit_layer</li>
 * </ul>
 */
public abstract class BaseEditScreen extends BaseScreen {

    /**
     * Set by the constructor and nulled by destroy(); nearly every method here goes through it, so
     * nothing in this class may run after destroy().
     */
    FragmentActivity hostActivity;
    /**
     * The pager is disabled while a panel is open or a video is playing, and enabled again on
     * close or pause unless keepToolbar is set.
     */
    @BindView(R.id.viewPager) EditViewPager mPager;
    @BindView(R.id.layout_top) View mTopLayout;
    @BindView(R.id.iv_back) ImageView mBackView;
    @BindView(R.id.iv_delete) View mDeleteView;
    @BindView(R.id.layout_bottom_bar) View mBottomLayout;
    @BindView(R.id.item_art_filter) View mArtFilterView;
    @BindView(R.id.item_filter) View mFilterView;
    @BindView(R.id.item_sticker) View mStickerView;
    @BindView(R.id.item_text) View mTextView;
    @BindView(R.id.item_music) View mMusicView;
    @BindView(R.id.item_graffiti) View mPainterView;
    @BindView(R.id.item_crop) View mCropView;
    @BindView(R.id.iv_share) View mShareView;
    /**
     * Takes backgroundColor when a panel finishes showing and goes back to transparent when it
     * hides.
     */
    @BindView(R.id.layout_edit) FrameLayout mEditLayout;
    /**
     * Resized by applyContentSize while a panel is open on a video page, and restored to
     * MATCH_PARENT by resetContentSize.
     */
    @BindView(R.id.layout_content) FrameLayout mContentLayout;
    /**
     * Holds the overlay bitmap drawn over the page. It is sized by layoutEditLayer, and
     * createResultBitmap uses its measured width and height as the photo output size.
     */
    @BindView(R.id.edit_layer) ImageView mEditLayer;
    /**
     * Inflated on the first share() call and cached in sharePopupView, because a ViewStub removes
     * itself from its parent when it inflates and cannot inflate a second time.
     */
    @BindView(R.id.share_popup_stub) ViewStub mSharePopupStub; // stub for lazy
    // load
    SharePopupView sharePopupView;
    /**
     * Latest computeEditSize result for the full screen, written by layoutEditLayer. setEditBitmap
     * scales bitmaps to it, so layoutEditLayer must have run before any overlay is composed.
     */
    private Pair<Integer, Integer> editSize;

    /**
     * Created on the first open of each panel and reused afterwards. cropFragment is the
     * exception: it is rebuilt on every openCrop and nulled by closeCrop.
     */
    CropFragment cropFragment;
    StickerFragment stickerFragment;
    TextFragment textFragment;
    MusicFragment musicFragment;
    PainterFragment painterFragment;
    ArtFilterFragment artFilterFragment;

    /**
     * Holds every subscription made through subscribe(); destroy() unsubscribes all of them at
     * once.
     */
    SubscriptionTracker subscriptions;

    /**
     * Request subjects: the click handlers in initViews emit on them with null payloads or small
     * pairs, and subclasses subscribe to act on them.
     */
    PublishSubject<Void> toolbarToggles = PublishSubject.create();
    PublishSubject<Pair<Integer, Uri>> imageUriResults = PublishSubject.create();
    PublishSubject<Pair<MediaInfo, Integer>> deleteRequests = PublishSubject
            .create();
    PublishSubject<Void> filterRequests = PublishSubject.create();
    PublishSubject<Void> stickerRequests = PublishSubject.create();
    PublishSubject<Void> textRequests = PublishSubject.create();
    PublishSubject<Void> musicRequests = PublishSubject.create();
    PublishSubject<Void> graffitiRequests = PublishSubject.create();
    PublishSubject<Void> rotateRequests = PublishSubject.create();
    /**
     * Bitmap and done subjects are not emitted here. They are handed to the panel fragments in
     * setup, configure, setEditArgs or setSubjects, and the fragments push results back through
     * them.
     */
    PublishSubject<Bitmap> cropBitmaps = PublishSubject.create();
    PublishSubject<Void> cropDone = PublishSubject.create();
    PublishSubject<Bitmap> painterBitmaps = PublishSubject.create();
    PublishSubject<Void> painterDone = PublishSubject.create();
    PublishSubject<Bitmap> textBitmaps = PublishSubject.create();
    PublishSubject<Void> textDone = PublishSubject.create();
    PublishSubject<Bitmap> stickerBitmaps = PublishSubject.create();
    PublishSubject<Bitmap> artFilterBitmaps = PublishSubject.create();
    PublishSubject<Bitmap> artFilterMasks = PublishSubject.create();
    PublishSubject<Void> artFilterRequests = PublishSubject.create();
    PublishSubject<Void> stickerSelections = PublishSubject.create();
    PublishSubject<Bitmap> stickerDone = PublishSubject.create();
    PublishSubject<Void> musicSelections = PublishSubject.create();
    PublishSubject<Pair<MusicTrack, Integer>> musicDone = PublishSubject.create();
    /**
     * Each Triple carries a video holder, a flag that the calls here always pass as false, and a
     * view visibility value. The calls here pass View.GONE, from videoReadyEvents and from the
     * panel-opening path.
     */
    PublishSubject<Triple<MediaPagerAdapter.VideoHolder, Boolean, Integer>> pageShowRequests = PublishSubject
            .create();
    PublishSubject<Triple<MediaPagerAdapter.VideoHolder, Boolean, Integer>> pageHideRequests = PublishSubject
            .create();
    PublishSubject<String> shareRequests = PublishSubject.create();
    PublishSubject<MediaInfo> mediaSelections = PublishSubject.create();
    PublishSubject<Pair<MediaInfo, MusicTrack>> musicMediaSelections = PublishSubject
            .create();
    MediaPagerAdapter pagerAdapter;

    /**
     * When true, createWatermarkBitmap returns null and addWatermark hands back its input
     * unchanged.
     */
    boolean watermarkDisabled = false;
    /**
     * topHidden is set by prepareForPanel and cleared by showContent, and taps do not toggle the
     * toolbars while it is set. topVisible records the state at the end of the last toolbar
     * animation, and toolbarAnimating blocks a new toggle while a fade is running.
     */
    boolean topHidden = false;
    boolean topVisible = true;
    boolean toolbarAnimating = false;

    int screenWidth;    // 屏幕宽度
    int screenHeight;   // 屏幕高度

    /**
     * Width divided by height of the current media. 9/16F is 0.5625, which the constructor
     * replaces at once through updateAspectRatio.
     */
    float aspectRatio = 9 / 16F;
    int backgroundColor;

    /**
     * keepToolbar makes every panel-close path leave the pager disabled and non-clickable.
     * skipToggle is one-shot: the next tap clears it instead of toggling the toolbars.
     */
    boolean keepToolbar = false;
    boolean skipToggle = false;

    /**
     * Seven entries; the last one has an empty name. watermarkBitmap is decoded in the constructor
     * from the first drawable, whatever selectedWatermark is.
     */
    List<EditItem> watermarks;
    int watermarkMarginRight;
    int watermarkMarginBottom;
    EditItem selectedWatermark;
    Bitmap watermarkBitmap;

    /**
     * Backing list for the pager adapter; currentPage indexes into it and is updated by
     * onPageSelected and setMediaList.
     */
    List<MediaItem> mediaList = new ArrayList<>();
    int currentPage = 0;

    /**
     * At most one of the five flags checked by the open methods stops any other panel from
     * opening. Each flag is set in onShowStart and cleared once the hide finishes, or at once in
     * closeCrop.
     */
    boolean textOpen = false;
    boolean musicOpen = false;
    boolean stickerOpen = false;
    boolean painterOpen = false;
    boolean cropOpen = false;
    boolean artFilterOpen = false;

    MusicTrack selectedMusic; // 选中的音乐
    int musicPosition; // 选中的音乐位置
    float volume = 1; // 音量
    boolean hasAudio = false;
    MediaInfo mediaInfo;

    // edit logs
    boolean hasText;
    /**
     * Feed buildLogParams, gate the per-feature events in reportSave and reportCancel, and pick
     * the branch in resetOrKeepEdits; resetEditState clears all of them together.
     */
    boolean hasMusic;
    boolean hasEmoji;
    boolean hasGraffiti;
    boolean hasRotate;
    boolean hasArtFilter;

    /**
     * Set to -1 when a fresh prepare starts or the player is released, and to the player's
     * position in ms after a pause.
     */
    private int pausedPosition;
    private String fromSource; // 打开相册的来源

    /**
     * panelHeight is the pixel height of the panel being opened. contentWidth and contentHeight
     * come from computeContentSize, where -1 means fill that dimension of the container.
     */
    int panelHeight; // 底部面板高度
    int contentWidth;
    int contentHeight;

    /**
     * mediaInfo must be non-null, because updateAspectRatio reads it right away. initViews runs
     * last and calls the abstract loadMediaInfo, so a subclass override runs before the subclass's
     * own field initializers and constructor body have run.
     */
    public BaseEditScreen(FragmentActivity activity, MediaInfo mediaInfo,
                          String from) {
        this.hostActivity = activity;
        this.mediaInfo = mediaInfo;
        subscriptions = new SubscriptionTracker();
        screenWidth = ScreenUtils.screenWidth;
        screenHeight = ScreenUtils.screenHeight;
        this.fromSource = from;
        updateAspectRatio(mediaInfo.width, mediaInfo.height);
        // 255 * 0.11 is 28.05, and the int cast truncates it to 28, so the panel background is
        // rgb(28, 28, 28).
        backgroundColor = Color.rgb((int) (255 * 0.11), (int) (255 * 0.11),
                (int) (255 * 0.11));
        watermarkMarginRight = hostActivity.getResources()
                .getDimensionPixelOffset(R.dimen.watermark_margin_right);
        watermarkMarginBottom = hostActivity.getResources()
                .getDimensionPixelOffset(R.dimen.watermark_margin_bottom);
        watermarks = new ArrayList<EditItem>();
        watermarks.add(new EditItem("watermark_1", R.drawable.water_mark));
        watermarks.add(new EditItem("watermark_2", R.drawable.water_mark_2));
        watermarks.add(new EditItem("watermark_3", R.drawable.water_mark_3));
        watermarks.add(new EditItem("watermark_4", R.drawable.water_mark_4));
        watermarks.add(new EditItem("watermark_5", R.drawable.water_mark_5));
        watermarks.add(new EditItem("watermark_6", R.drawable.water_mark_6));
        watermarks.add(new EditItem("", R.drawable.watermark_none));
        // The stored index is used as it is, so AppSettings must return a value from 0 to 6 or
        // get() throws.
        selectedWatermark = watermarks.get(AppSettings.getInstance()
                .getLastSelectedWatermark());
        watermarkBitmap = BitmapFactory.decodeResource(
                hostActivity.getResources(), R.drawable.water_mark);
        // Binding has to happen before initViews, which sets the adapter and click listeners on
        // the bound views.
        ButterKnife.bind(this, activity.getWindow().getDecorView());
        // Created before initViews so a player already exists when the first page's events start
        // arriving.
        mediaPlayer = new MediaPlayer();
        initViews();
    }

    /**
     * Load the given media item into view
     *
     * @param mediaInfo MediaInfo
     */
    public abstract void loadMediaInfo(MediaInfo mediaInfo);

    protected abstract void bindVideoPage(MediaPagerAdapter.VideoHolder message,
                                          boolean async, int i);

    protected abstract void bindImagePage(MediaPagerAdapter.VideoHolder message,
                                          boolean async, int i);

    protected abstract void onBack();

    /**
     * Get the transition controller
     */
    public abstract EditAnimation getTransitionController();

    /**
     * Clear all edits
     */
    public abstract void clearEdits();

    public abstract void clearEditState();

    /**
     * Goes through the tracker so that destroy() can drop every subscription made here in one
     * call.
     */
    protected <T> void subscribe(Observable<T> c, Action1<? super T> subscriber) {
        subscriptions.subscribe(c, subscriber);
    }

    /**
     * Creates the adapter over mediaList, which is usually empty at this point; setMediaList fills
     * it later. After wiring the listeners, it loads the initial mediaInfo through the subclass.
     */
    protected void initViews() {
        pagerAdapter = new MediaPagerAdapter(mediaList);
        mPager.setAdapter(pagerAdapter);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Skips a reselect of the same page. The order matters: the old page's prepared
                // flag is cleared, currentPage moves, a background load of the new page's info
                // starts, and then the player is released. releaseMediaPlayer therefore looks up
                // the holder at the new index while mediaInfo still belongs to the previous page.
                if (currentPage != arg0) {
                    clearVideoFlag(currentPage);
                    currentPage = arg0;
                    loadPageMedia(arg0);
                    releaseMediaPlayer();
                }
            }
        });

        subscribe(pagerAdapter.tapEvents, c -> {
            toggleToolbar();
        });

        // A video surface that reports ready is handed on as a show request with the surface
        // visibility set to GONE.
        subscribe(pagerAdapter.videoReadyEvents, message -> {
            pageShowRequests
                    .onNext(new Triple<VideoHolder, Boolean, Integer>(message,
                            false, View.GONE));
        });
        subscribe(pagerAdapter.surfaceDestroyedEvents, c -> {
            releaseMediaPlayer();
        });

        mBackView.setOnClickListener(v -> {
            onBack();
        });
        mDeleteView.setOnClickListener(v -> {
            // mediaInfo can be null here because loadPageMedia assigns null when the lookup fails,
            // so it is rebuilt from the current page before its type is read.
            ensureMediaInfo();
            // Type 2 picks the video confirmation text, type 3 the gif text, and every other type
            // the photo text.
            int message = mediaInfo.type == 2 ? R.string.gallery_confirm_to_delete_this_video
                    : mediaInfo.type == 3 ? R.string.gallery_confirm_to_delete_this_gif
                    : R.string.gallery_confirm_to_delete_this_photo;
            DialogFactory
                    .createDialogBuilder(hostActivity)
                    .setTitle(message)
                    .setMessage("")
                    .setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
                    })
                    .setPositiveButton(R.string.delete,
                            (dialogInterface, i) -> {
                                EventReporter.onEvent("editing_click_delete_button",
                                        "from", fromSource);
                                // The request carries currentPage as it is when the user confirms,
                                // not when the dialog opened.
                                deleteRequests
                                        .onNext(new Pair<MediaInfo, Integer>(
                                                mediaInfo, currentPage));
                            }).show();

        });
        // Unlike the other tool buttons, the filter button reports no event before it emits.
        mFilterView.setOnClickListener(v -> {
            filterRequests.onNext(null);
        });
        mStickerView.setOnClickListener(v -> {
            EventReporter.onEvent("editing_click_emoji_button", "from", fromSource);
            stickerRequests.onNext(null);
        });
        mTextView.setOnClickListener(v -> {
            EventReporter.onEvent("editing_click_text_button", "from", fromSource);
            textRequests.onNext(null);
        });
        mMusicView.setOnClickListener(v -> {
            EventReporter.onEvent("editing_click_music_button", "from", fromSource);
            musicRequests.onNext(null);
        });
        mPainterView.setOnClickListener(v -> {
            EventReporter.onEvent("editing_click_graffiti_button", "from", fromSource);
            graffitiRequests.onNext(null);
        });
        mCropView.setOnClickListener(v -> {
            EventReporter.onEvent("editing_click_rotate_button", "from", fromSource);
            rotateRequests.onNext(null);
        });
        mArtFilterView.setOnClickListener(v -> {
            if (mediaInfo != null) {
                // Comic mode is true only for a person photo with no sticker name, or with the
                // name "none". The event is skipped when mediaInfo is null, but the request is
                // still emitted.
                boolean comic = mediaInfo.isPerson
                        && (TextUtils.isEmpty(mediaInfo.stickerName) || mediaInfo.stickerName
                        .equals("none"));
                try {
                    JSONObject params = new JSONObject();
                    params.put("comic_mode", comic + "");
                    params.put("from", fromSource);
                    EventReporter.onEvent("editing_click_art_button", params);
                } catch (JSONException e) {
                }
            }
            artFilterRequests.onNext(null);
        });
        loadMediaInfo(mediaInfo);
    }

    /**
     * Report the save action
     */
    public void reportSave(long saveTime) {
        // Starts from the shared summary params, sends one event per text colour, graffiti colour,
        // sticker and chosen art style, and sends the summary save event last with text_number
        // added when text was used.
        JSONObject params = buildLogParams(saveTime);
        if (textFragment != null && hasText) {
            // first is the number of texts and goes into the summary; second is the set of
            // colours, and each colour gets its own event.
            Pair<Integer, Set<Integer>> result = textFragment.getTextStats();
            try {
                params.put("text_number", result.first);
            } catch (JSONException e) {
            }
            for (Integer color : result.second) {
                EventReporter.onEvent("editing_save_text", "text_color",
                        color.intValue());
            }
        }
        if (painterFragment != null && hasGraffiti) {
            Set<Integer> colors = painterFragment.getUsedColors();
            if (colors != null) {
                for (Integer color : colors) {
                    EventReporter.onEvent("editing_save_graffiti",
                            "graffiti_color", color.intValue());
                }
            }
        }
        if (stickerFragment != null && hasEmoji) {
            List<JSONObject> emojiLogs = buildEmojiLogs();
            if (emojiLogs != null) {
                for (JSONObject emojiLog : emojiLogs) {
                    EventReporter.onEvent("editing_save_emoji", emojiLog);
                }
            }
        }
        if (artFilterFragment != null && hasArtFilter) {
            String artFilter = artFilterFragment.getSelectedStyle();
            if (!TextUtils.isEmpty(artFilter)) {
                try {
                    JSONObject artLog = new JSONObject();
                    artLog.put("art_filter_name", artFilter);
                    artLog.put("from", fromSource);
                    EventReporter.onEvent("editing_save_art", artLog);
                } catch (JSONException e) {
                }
            }
        }
        EventReporter.onEvent("editing_click_save_button", params);
    }

    public void reportCancel() {
        // Mirrors reportSave with cancel event names. Passing -1 leaves save_time out, and the art
        // cancel event sends only the style name, without the "from" key.
        JSONObject params = buildLogParams(-1);
        if (textFragment != null && hasText) {
            Pair<Integer, Set<Integer>> result = textFragment.getTextStats();
            try {
                params.put("text_number", result.first);
            } catch (JSONException e) {
            }
            for (Integer color : result.second) {
                EventReporter.onEvent("editing_cancel_text", "text_color", color.intValue());
            }
        }
        if (painterFragment != null && hasGraffiti) {
            Set<Integer> colors = painterFragment.getUsedColors();
            if (colors != null) {
                for (Integer color : colors) {
                    EventReporter.onEvent("editing_cancel_graffiti",
                            "graffiti_color", color.intValue());
                }
            }
        }
        if (stickerFragment != null && hasEmoji) {
            List<JSONObject> emojiLogs = buildEmojiLogs();
            if (emojiLogs != null) {
                for (JSONObject emojiLog : emojiLogs) {
                    EventReporter.onEvent("editing_cancel_emoji", emojiLog);
                }
            }
        }
        if (artFilterFragment != null && hasArtFilter) {
            String artFilter = artFilterFragment.getSelectedStyle();
            if (!TextUtils.isEmpty(artFilter)) {
                EventReporter.onEvent("editing_cancel_art", "art_filter_name",
                        artFilter);
            }
        }

        EventReporter.onEvent("editing_click_cancel_button", params);
    }

    /**
     * mediaInfo must be non-null because its app-log params are the base object. Example: no track
     * selected and musicPosition 0 give music_name "none" and music_position 1. A JSONException is
     * logged, and the params put so far are still returned.
     */
    private JSONObject buildLogParams(long saveTime) {
        JSONObject params = mediaInfo.toAppLogParams();
        try {
            // A track with an empty localPath is logged as "none", the same as having no track.
            String musicName = selectedMusic == null ? "none"
                    : TextUtils.isEmpty(selectedMusic.localPath) ? "none"
                    : selectedMusic.name;
            params.put("music_name", musicName);
            params.put("music_position", musicPosition + 1);
            if (saveTime != -1) {
                params.put("save_time", saveTime);
            }
            params.put("graffiti", hasGraffiti + "");
            params.put("text", hasText + "");
            params.put("music", hasMusic + "");
            params.put("emoji", hasEmoji + "");
            // Counts stickers only when hasEmoji is set and the sticker fragment exists; otherwise
            // 0.
            int emojiNumber = hasEmoji && stickerFragment != null ? stickerFragment
                    .getStickers().size() : 0;
            params.put("emoji_number", emojiNumber);
            params.put("art", hasArtFilter + "");
            params.put("rotate", hasRotate + "");
            params.put("from", fromSource);
        } catch (JSONException e) {
            Logger.e("BaseEditScreen", Log.getStackTraceString(e));
        }
        return params;
    }

    /**
     * Builds one JSON object per sticker Triple, holding name, tag and position. If a put fails,
     * the partly filled object is still added, so the result always has one entry per sticker.
     */
    private List<JSONObject> buildEmojiLogs() {
        List<Triple<String, String, Integer>> emojis = stickerFragment
                .getStickers();
        int len = emojis.size();
        List<JSONObject> objects = new ArrayList<JSONObject>(len);
        JSONObject params;
        Triple<String, String, Integer> emoji;
        for (int i = 0; i < len; i++) {
            params = new JSONObject();
            emoji = emojis.get(i);
            try {
                params.put("emoji_name", emoji.first);
                params.put("emoji_tag", emoji.second);
                params.put("emoji_position", emoji.third);
            } catch (JSONException e) {
                Logger.e("BaseEditScreen", Log.getStackTraceString(e));
            }
            objects.add(params);
        }
        return objects;
    }

    /**
     * Show the art filter panel
     */
    public void showArtFilter() {
        // Does not check artFilterOpen itself; it returns only when one of the other five panels
        // is open.
        if (painterOpen || textOpen || musicOpen || cropOpen || stickerOpen) {
            return;
        }

        panelHeight = ScreenUtils.dp2px(hostActivity, 160);
        // A fragment from an earlier open receives a fresh composite without watermark before the
        // collapse starts; the last argument is 0 once an art filter has been applied and 1
        // otherwise.
        if (artFilterFragment != null) {
            artFilterFragment.applyResult(createResultBitmap(false),
                    mediaInfo, hasArtFilter ? 0 : 1);
        }
        getTransitionController().collapse(panelHeight,
                new BottomLayoutListener() {

                    @Override
                    public void onShowStart() {
                        artFilterOpen = true;
                        mPager.setEnabled(false);
                        pagerAdapter.setClickable(false);
                        // The only panel that reports true to onEditModeChanged; every other open
                        // path passes false.
                        onEditModeChanged(true);
                    }

                    @Override
                    public void onShowEnd() {
                        try {
                            // On first open the list starts with the original image, then the
                            // saved filters or the presets. Index 1 is marked selected, so the
                            // saved or preset list must be non-empty.
                            if (artFilterFragment == null) {
                                List<ArtFilter> artFilters = new ArrayList<ArtFilter>();
                                artFilters.add(new ArtFilter(
                                        mediaInfo.path,
                                        hostActivity
                                                .getString(R.string.original_image),
                                        ""));
                                if (AppSettings.getInstance().hasArtFilters()) {
                                    artFilters.addAll(AppSettings.getInstance()
                                            .getArtFilters());
                                } else {
                                    artFilters.addAll(ArtFilter.getPreset());
                                }
                                artFilters.get(1).selected = true;
                                FragmentManager fragmentManager = hostActivity
                                        .getSupportFragmentManager();
                                artFilterFragment = new ArtFilterFragment();
                                // The fragment reports through artFilterBitmaps, stickerBitmaps
                                // and artFilterMasks, and gets its own composite of the current
                                // page.
                                artFilterFragment.setEditArgs(artFilterBitmaps,
                                        stickerBitmaps, artFilterMasks, artFilters,
                                        createResultBitmap(false), mediaInfo);
                                fragmentManager
                                        .beginTransaction()
                                        .add(R.id.fragment_container,
                                                artFilterFragment)
                                        .show(artFilterFragment).commit();
                            } else {
                                hostActivity
                                        .getSupportFragmentManager()
                                        .beginTransaction()
                                        .show(artFilterFragment)
                                        .commit();
                            }
                        } catch (Throwable t) {
                            Logger.e("BaseEditScreen", Log.getStackTraceString(t));
                        }
                        // Runs even when the fragment transaction threw, so the background still
                        // changes.
                        mEditLayout.setBackgroundColor(backgroundColor);
                    }

                    @Override
                    public void onShowComplete() {
                    }
                });
    }

    /**
     * Hide the art filter panel
     */
    public void hideArtFilter() {
        // Does nothing when the fragment was never created. The fragment drives the hide animation
        // and calls back through this listener.
        if (artFilterFragment != null) {
            artFilterFragment.setTransition(new BottomLayoutListener() {
                @Override
                public void onHideStart() {
                }

                @Override
                public void onHideEnd() {

                    try {
                        hostActivity
                                .getSupportFragmentManager()
                                .beginTransaction()
                                .hide(artFilterFragment)
                                .commit();
                    } catch (Throwable t) {
                        Logger.e("BaseEditScreen", Log.getStackTraceString(t));
                    }
                    artFilterOpen = false;
                    mEditLayout.setBackgroundColor(Color.TRANSPARENT);
                    if (artFilterFragment != null) {
                        // Passing null bitmap and media tells the fragment the panel has closed;
                        // the mode value follows hasArtFilter, as in showArtFilter.
                        artFilterFragment.applyResult(null, null, hasArtFilter ? 0 : 1);
                    }

                }

                @Override
                public void onHideComplete() {
                    if (!keepToolbar) {
                        enablePageZoom();
                        mPager.setEnabled(true);
                        pagerAdapter.setClickable(true);
                    }
                    // Reports true here, while the other panel closes and closeCrop report false.
                    onToolbarVisibilityChanged(true);
                }
            });
        }
    }

    /**
     * Reloads the current page's file at screen size through Glide. When the bitmap arrives and a
     * photo holder exists, the aspect ratio is updated before layoutEditLayer reads it. mediaInfo
     * is then changed in place with the decoded size, unlike applyEditedBitmap, which clones it
     * first.
     */
    void reloadPageImage() {
        try {

            EyeuGlide
                    .with(hostActivity)
                    .asBitmap()
                    .dontAnimate()
                    .override(screenWidth, screenHeight)
                    .load(mediaList.get(currentPage).path)
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource,
                                      com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            PhotoHolder holder = pagerAdapter
                                    .getPhotoHolder(currentPage);
                            if (holder != null) {
                                updateAspectRatio(resource.getWidth(),
                                        resource.getHeight());
                                layoutEditLayer();
                                mediaInfo.width = resource.getWidth();
                                mediaInfo.height = resource.getHeight();
                                holder.photoView.setScale(1);
                                holder.photoView.setImageBitmap(resource);
                            }
                        }
                    });
        } catch (Throwable t) {
            Logger.e("BaseEditScreen", Log.getStackTraceString(t));
        }
    }

    /**
     * Set the current media list.
     *
     * @param mediaItems List<MediaItem>
     */
    public void setMediaList(List<MediaItem> mediaItems, int index) {
        // A null list is ignored. An empty list is passed to the adapter, but mediaList and
        // currentPage keep their old values and the hook is not called.
        if (mediaItems == null) {
            return;
        }
        if (mediaItems.isEmpty()) {
            pagerAdapter.setItems(mediaItems);
        } else {
            this.mediaList = mediaItems;
            pagerAdapter.setItems(mediaItems);
            currentPage = index;
            // false jumps without the scroll animation; onPageSelected sees the same currentPage
            // and skips its reload.
            mPager.setCurrentItem(currentPage, false);
            onMediaListChanged(mediaItems, index);
        }
    }

    /**
     * Hook for subclasses; it runs after the pager has moved to index.
     */
    protected void onMediaListChanged(List<MediaItem> mediaItems, int index) {

    }

    /**
     * Toggle the toolbar
     */
    private void toggleToolbar() {
        // A pending skipToggle consumes this tap. Otherwise the toolbars fade toward the opposite
        // of topVisible, unless a panel has hidden the top or a fade is already running.
        if (skipToggle) {
            skipToggle = false;
        } else if (!topHidden && !toolbarAnimating) {
            animateToolbar(!topVisible);
        }
    }

    /**
     * Looks up the page's MediaInfo on the io scheduler and assigns it to the field there, which
     * may leave it null. Layout and loadMediaInfo then run on the main thread only when the lookup
     * succeeded. The aspect ratio is also updated on the io thread, before layoutEditLayer reads
     * it.
     */
    protected void loadPageMedia(int index) {
        Observable
                .just(index)
                .map(new Func1<Integer, MediaInfo>() {
                    @Override
                    public MediaInfo call(Integer index) {
                        MediaItem item = mediaList.get(index);
                        mediaInfo = MediaInfoManager.getInstance()
                                .getMediaInfo(hostActivity, item.path,
                                        item.type);
                        if (mediaInfo != null) {
                            Logger.d("BaseEditScreen", "mediaInfo --> "
                                    + mediaInfo.toAppLogParams());
                            updateAspectRatio(mediaInfo.width, mediaInfo.height);
                            return mediaInfo;
                        } else {
                            return null;
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    if (info != null) {
                        layoutEditLayer();
                        loadMediaInfo(mediaInfo);
                    }
                }, t -> {
                    Logger.e("BaseEditScreen", Log.getStackTraceString(t));
                });
    }


    /**
     * Refreshes the given info on the io scheduler, stores the result in the field, and reloads
     * the view on the main thread when the result is non-null. Unlike loadPageMedia, it does not
     * change the aspect ratio or relayout the edit layer.
     */
    protected void reloadMedia(MediaInfo info) {
        Observable
                .just(info)
                .map((Func1<MediaInfo, MediaInfo>) mediaInfo -> {
                    this.mediaInfo = MediaInfoManager.getInstance().refreshMediaInfo(hostActivity, info);
                    if (this.mediaInfo != null) {
                        Logger.d("BaseEditScreen", "mediaInfo --> "
                                + this.mediaInfo.toAppLogParams());
                        return this.mediaInfo;
                    } else {
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result != null) {
                        loadMediaInfo(mediaInfo);
                    }
                }, t -> {
                    Logger.e("BaseEditScreen", Log.getStackTraceString(t));
                });
    }

    /**
     * Example: a 1080 x 1920 media gives 1080 / 1920 = 0.5625.
     */
    protected void updateAspectRatio(int width, int height) {
        float ratio = (float) width / height;
        try {
            aspectRatio = ratio;
        } catch (Throwable t) {
            aspectRatio = 9 / 16F;
        }
    }

    /**
     * Fades both bars over 200 ms. Bars are made visible at the start of a show and set to GONE at
     * the end of a hide, so they stay touchable during the fade. topVisible changes only when the
     * animation ends. The bottom bar is left alone for type 3 media.
     */
    private void animateToolbar(boolean show) {
        // The update and end listeners read mediaInfo.type, so it has to be non-null before the
        // animation starts.
        ensureMediaInfo();
        ValueAnimator animator = ValueAnimator
                .ofFloat(show ? 0 : 1, show ? 1 : 0).setDuration(200);
        animator.addUpdateListener(animation -> {
            // get current value
            float val = (Float) animation.getAnimatedValue();
            mTopLayout.setAlpha(val);
            if (mediaInfo.type != 3) {
                mBottomLayout.setAlpha(val);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                toolbarAnimating = true;
                if (show) {
                    mTopLayout.setVisibility(View.VISIBLE);
                    if (mediaInfo.type != 3) {
                        mBottomLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                toolbarAnimating = false;
                if (!show) {
                    mTopLayout.setVisibility(View.GONE);
                    if (mediaInfo.type != 3) {
                        mBottomLayout.setVisibility(View.GONE);
                    }
                }
                topVisible = show;
            }
        });
        animator.start();
    }

    /**
     * Undoes prepareForPanel when a panel closes on a video page: shows the top bar, clears
     * topHidden and fits the video texture back to the full screen.
     */
    private void showContent() {
        mTopLayout.setVisibility(View.VISIBLE);
        topHidden = false;
        VideoHolder holder = currentVideoPage();
        if (holder != null) {
            holder.textureView.adjustAspectRatio(screenWidth, screenHeight,
                    holder.videoWidth, holder.videoHeight);
        }
    }

    /**
     * Sizes the content to the screen minus the panel height. Example: a 1080 x 1920 screen with a
     * 480 px panel and ratio 0.5625 gives a 1080 x 1440 container; 1080 / 0.5625 = 1920 > 1440, so
     * the width shrinks to 810 and the height becomes -1.
     */
    private void prepareForPanel() {
        ensureMediaInfo();
        computeContentSize(screenWidth, screenHeight - panelHeight);
        resetPageZoom();
        topHidden = true;
    }

    protected void resetPageZoom() {
        PhotoHolder holder = currentImagePage();
        if (holder != null) {
            holder.photoView.setScale(1);
            holder.photoView.setZoomable(false);
        }
    }

    protected void enablePageZoom() {
        PhotoHolder holder = currentImagePage();
        if (holder != null) {
            holder.photoView.setZoomable(true);
        }
    }

    /**
     * Acts only on a video page whose surface is ready and which is not playing; it makes the
     * texture opaque and asks subscribers to show the page.
     */
    protected void dismissVideoLayer(int surfaceViewVisibility) {
        VideoHolder holder = currentVideoPage();
        if (holder != null && holder.surfaceReady) {
            if (holder.selected || holder.textureView == null) {
                return;
            }
            holder.textureView.setAlpha(1);
            pageShowRequests.onNext(new Triple<VideoHolder, Boolean, Integer>(
                    holder, false, surfaceViewVisibility));
        }
    }

    /**
     * Acts only while the page's video is selected, which startVideo sets; it asks subscribers to
     * hide the page with the given surface visibility.
     */
    protected void stopVideoPage(int surfaceViewVisibility) {
        VideoHolder pageHolder = currentVideoPage();
        if (pageHolder != null) {
            if (!pageHolder.selected || pageHolder.textureView == null) {
                return;
            }
            pageHideRequests
                    .onNext(new Triple<VideoHolder, Boolean, Integer>(
                            pageHolder, false, surfaceViewVisibility));
        }
    }

    protected PhotoHolder currentImagePage() {
        // Type 1 pages map to a photo holder; any other type, or a null mediaInfo, yields null.
        return mediaInfo != null && mediaInfo.type == 1 ? pagerAdapter
                .getPhotoHolder(currentPage) : null;
    }

    protected VideoHolder currentVideoPage() {
        return mediaInfo != null && mediaInfo.type == 2 ? pagerAdapter
                .getVideoHolder(currentPage) : null;
    }

    /**
     * Fits aspectRatio into the container. The height for full width is computed first, and a
     * difference of 2 px or less keeps the full container. Example: a 1080 x 1920 container at
     * 0.75 gives h = 1440, which is under 1920, so the result is 1080 x 1440. At 0.5625, h = 1920
     * and the container is kept.
     */
    private Pair<Integer, Integer> computeEditSize(
            int containerWidth, int containerHeight) {
        Logger.d("BaseEditScreen", "maxWidth:\t" + containerWidth);
        Logger.d("BaseEditScreen", "maxHeight:\t" + containerHeight);
        int targetWidth = containerWidth;
        int targetHeight = containerHeight;
        int h = (int) (containerWidth / aspectRatio + 0.5f);
        Logger.d("BaseEditScreen", "calculate\t" + h);
        if (Math.abs(h - containerHeight) <= 2) {
            // nearly equals, skip
        } else if (h > containerHeight) {
            // The full-width height would overflow, so the height is kept and the width is
            // narrowed, rounded to the nearest pixel by adding 0.5.
            targetWidth = (int) (containerHeight * aspectRatio + 0.5f);
        } else {
            targetHeight = h;
        }
        Logger.d("BaseEditScreen", "targetWidth\t" + targetWidth);
        Logger.d("BaseEditScreen", "targetHeight\t" + targetHeight);
        return new Pair<Integer, Integer>(targetWidth, targetHeight);
    }

    /**
     * Centres the edit layer at the fitted size for the full screen. A dimension equal to the
     * screen becomes -1, which is MATCH_PARENT, so the layer follows its parent rather than a
     * fixed pixel value.
     */
    protected void layoutEditLayer() {
        editSize = computeEditSize(screenWidth, screenHeight);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mEditLayer
                .getLayoutParams();
        layoutParams.width = editSize.first;
        layoutParams.height = editSize.second;
        layoutParams.gravity = Gravity.CENTER;
        if (layoutParams.width == screenWidth) {
            layoutParams.width = -1;
        }
        if (layoutParams.height == screenHeight) {
            layoutParams.height = -1;
        }
        mEditLayer.setLayoutParams(layoutParams);
    }

    private void computeContentSize(int containerWidth, int containerHeight) {
        Pair<Integer, Integer> size = computeEditSize(containerWidth,
                containerHeight);
        contentWidth = size.first;
        contentHeight = size.second;
        // As in layoutEditLayer, -1 marks a dimension that fills the container; panel fragments
        // get these values, and applyContentSize maps -1 back to real pixels.
        if (contentWidth == containerWidth) {
            contentWidth = -1;
        }
        if (contentHeight == containerHeight) {
            contentHeight = -1;
        }
    }

    /**
     * Show the edited bitmap on the editLayer. If there is already data, you
     * need to draw the incoming data on the layer.
     *
     * @param result Bitmap
     */
    public void setEditBitmap(Bitmap result) {
        // A null result is ignored. With no current overlay the result is shown as it is.
        // Otherwise both bitmaps are scaled to editSize when their size differs, the result is
        // drawn at the origin over the existing overlay, and that combined bitmap replaces the
        // drawable.
        if (result != null) {
            Drawable drawable = mEditLayer.getDrawable();
            if (drawable == null) {
                mEditLayer.setImageBitmap(result);
            } else {
                Bitmap originBitmap = GlideUtils
                        .drawableToBitmap(drawable);
                if (originBitmap == null) {
                    mEditLayer.setImageBitmap(result);
                } else {
                    if (originBitmap.getWidth() != editSize.first
                            || originBitmap.getHeight() != editSize.second) {
                        originBitmap = BitmapUtils.scaleBitmapToPair(
                                originBitmap, editSize);
                    }
                    if (result.getWidth() != editSize.first
                            || result.getHeight() != editSize.second) {
                        result = BitmapUtils.scaleBitmapToPair(result, editSize);
                    }
                    Canvas canvas = new Canvas(originBitmap);
                    canvas.drawBitmap(result, 0, 0, null);
                    mEditLayer.setImageBitmap(originBitmap);
                }
            }
        }
    }

    /**
     * Apply result and display the result on the PhotoView
     *
     * @param result Bitmap
     */
    public void applyEditedBitmap(Bitmap result) {
        // Only acts when the current page has a photo holder, and result must be non-null. The
        // overlay is cleared, the layer is resized to the new ratio, and mediaInfo is cloned
        // before its width and height change, so other references to the old object keep the old
        // size.
        PhotoHolder holder = pagerAdapter.getPhotoHolder(currentPage);
        if (holder != null) {
            holder.photoView.setScale(1);
            holder.photoView.setZoomable(false);
            holder.photoView.setImageBitmap(result);
            mEditLayer.setImageDrawable(null);
            updateAspectRatio(result.getWidth(), result.getHeight());
            layoutEditLayer();

            mediaInfo = mediaInfo.clone();
            mediaInfo.width = result.getWidth();
            mediaInfo.height = result.getHeight();
            resetContentSize();
        }
    }

    /**
     * Open the crop panel with the background panel.
     */
    public void openCrop() {
        // Unlike the other panels there is no exclusivity check; it fades the toolbars out and adds
        // the panel when the fade ends. A new CropFragment is created on every open, and closeCrop
        // removes it.
        ensureMediaInfo();
        getTransitionController().fadeOut(new BottomLayoutListener() {

            @Override
            public void onShowStart() {
                cropOpen = true;
                mPager.setEnabled(false);
                pagerAdapter.setClickable(false);
                onEditModeChanged(false);
            }

            @Override
            public void onShowEnd() {
                try {
                    FragmentManager fragmentManager = hostActivity
                            .getSupportFragmentManager();
                    // Receives the media path and a composite without watermark. Crop results come
                    // back on cropBitmaps and cropDone.
                    cropFragment = new CropFragment();
                    cropFragment.setup(mediaInfo.path,
                            createResultBitmap(false), cropBitmaps,
                            cropDone);
                    fragmentManager.beginTransaction()
                            .add(R.id.fragment_container, cropFragment)
                            .show(cropFragment).commit();
                } catch (Throwable t) {
                    Logger.e("BaseEditScreen", Log.getStackTraceString(t));
                }
            }

        });
    }

    /**
     * Loads or creates the info synchronously on the calling thread when it is null. mediaList
     * must be non-empty and currentPage in range, or get() throws.
     */
    private void ensureMediaInfo() {
        if (mediaInfo == null) {
            MediaItem item = mediaList.get(currentPage);
            mediaInfo = MediaInfoManager
                    .getInstance()
                    .loadOrCreateMediaInfo(hostActivity,
                            item.path, item.type);
        }
    }

    /**
     * Close the crop panel.
     */
    public void closeCrop() {
        // Unlike the other close methods, it removes the fragment and clears its state at once
        // rather than waiting for hide callbacks, then lets the transition controller bring the
        // toolbars back.
        if (cropFragment != null) {
            try {
                hostActivity.getSupportFragmentManager().beginTransaction()
                        .remove(cropFragment).commit();
            } catch (Throwable t) {
                Logger.e("BaseEditScreen", Log.getStackTraceString(t));
            }
            cropFragment = null;
            cropOpen = false;
            if (!keepToolbar) {
                mPager.setEnabled(true);
                pagerAdapter.setClickable(true);
            }
            getTransitionController().show();
            onToolbarVisibilityChanged(false);
        }
    }

    /**
     * Resets every panel fragment that exists, drops the music choice, volume and edit flags, and
     * clears the overlay. When clearState is true, the subclass's clearEditState also runs. It
     * ends by restoring full-size content and releasing the player.
     */
    public void resetEditState(boolean clearState) {
        if (textFragment != null) {
            textFragment.reset();
        }
        if (stickerFragment != null) {
            stickerFragment.clearStickers();
        }
        if (painterFragment != null) {
            painterFragment.reset();
        }
        if (musicFragment != null) {
            musicFragment.resetMusic();
        }
        if (artFilterFragment != null) {
            artFilterFragment.resetFilter();
        }
        selectedMusic = null;
        musicPosition = 0;
        volume = 1;
        hasEmoji = false;
        hasMusic = false;
        hasText = false;
        hasGraffiti = false;
        hasRotate = false;
        hasArtFilter = false;
        mEditLayer.setImageDrawable(null);
        if (clearState) {
            clearEditState();
        }
        resetContentSize();
        releaseMediaPlayer();
    }

    /**
     * Update media size, and reset all edit state.
     *
     * @param result Bitmap
     */
    public void updateMediaSize(Bitmap result) {
        // result must be non-null. The ratio and layer are updated first, then the subclass clears
        // its edits, and only after that is mediaInfo cloned and resized.
        updateAspectRatio(result.getWidth(), result.getHeight());
        layoutEditLayer();
        clearEdits();
        mediaInfo = mediaInfo.clone();
        mediaInfo.width = result.getWidth();
        mediaInfo.height = result.getHeight();
        resetContentSize();
    }

    /**
     * Hook for subclasses: art filter opens pass true; text, sticker, music, painter and crop
     * opens pass false.
     */
    protected void onEditModeChanged(boolean edit) {

    }

    protected void onToolbarVisibilityChanged(boolean show) {

    }

    /**
     * Open the text panel with the background panel.
     */
    public void openText() {
        // Like the other bottom panels, it bails out when another panel is open. The panel is 120
        // dp tall.
        if (stickerOpen || musicOpen || painterOpen || cropOpen || artFilterOpen) {
            return;
        }
        panelHeight = DensityUtils.dp2px(hostActivity, 120);
        getTransitionController().collapse(panelHeight,
                new BottomLayoutListener() {

                    @Override
                    public void onShowStart() {
                        // Must run before onShowEnd, because it fills contentWidth and
                        // contentHeight, which the fragment's setup or setContentSize receives.
                        prepareForPanel();
                        textOpen = true;
                        mPager.setEnabled(false);
                        pagerAdapter.setClickable(false);
                        hideMediaView();
                        onEditModeChanged(false);
                    }

                    @Override
                    public void onShowEnd() {
                        try {
                            if (textFragment == null) {
                                FragmentManager fragmentManager = hostActivity
                                        .getSupportFragmentManager();
                                textFragment = new TextFragment();
                                textFragment.setup(contentWidth, contentHeight,
                                        textBitmaps, textDone);
                                fragmentManager.beginTransaction()
                                        .add(R.id.fragment_container, textFragment)
                                        .show(textFragment).commit();
                            } else {
                                hostActivity
                                        .getSupportFragmentManager()
                                        .beginTransaction()
                                        .show(textFragment)
                                        .commit();
                                // A reused fragment gets new sizes, since the page or its aspect
                                // ratio may have changed since the last open.
                                textFragment.setContentSize(contentWidth, contentHeight);
                            }
                        } catch (Throwable t) {
                            Logger.e("BaseEditScreen", Log.getStackTraceString(t));
                        }
                        mEditLayout.setBackgroundColor(backgroundColor);
                    }

                    @Override
                    public void onShowComplete() {
                        // Only a video page shrinks its content layout to the area above the panel
                        // and shows the video layer again.
                        if (mediaInfo != null
                                && mediaInfo.type == 2) {
                            VideoHolder holder = pagerAdapter
                                    .getVideoHolder(currentPage);
                            if (holder != null) {
                                applyContentSize(holder);
                            }
                            hidePanel();
                        }
                    }

                });
    }

    /**
     * Open the sticker panel with the background panel.
     */
    public void openSticker() {
        if (textOpen || musicOpen || painterOpen || cropOpen || artFilterOpen) {
            return;
        }
        panelHeight = ScreenUtils.dp2px(hostActivity, 160);
        // A missing or empty scene name is sent to the fragment as "NONE".
        final String sceneName = mediaInfo != null ? mediaInfo.scene : null;
        final String sceneNameTemp = TextUtils.isEmpty(sceneName) ? "NONE"
                : sceneName;
        getTransitionController().collapse(panelHeight,
                new BottomLayoutListener() {

                    @Override
                    public void onShowStart() {
                        // Unlike text and painter, the sticker panel does not disable the pager or
                        // its clicks here.
                        prepareForPanel();
                        stickerOpen = true;
                        hideMediaView();
                        onEditModeChanged(false);
                    }

                    @Override
                    public void onShowEnd() {
                        try {
                            if (stickerFragment == null) {
                                FragmentManager fragmentManager = hostActivity
                                        .getSupportFragmentManager();
                                stickerFragment = new StickerFragment();
                                stickerFragment.setup(contentWidth,
                                        contentHeight, sceneNameTemp,
                                        stickerSelections, stickerDone);
                                fragmentManager.beginTransaction()
                                        .add(R.id.fragment_container, stickerFragment)
                                        .show(stickerFragment).commit();
                            } else {
                                hostActivity
                                        .getSupportFragmentManager()
                                        .beginTransaction()
                                        .show(stickerFragment)
                                        .commit();
                                stickerFragment.reloadWithSize(contentWidth,
                                        contentHeight, sceneNameTemp);
                            }
                        } catch (Throwable t) {
                            Logger.e("BaseEditScreen", Log.getStackTraceString(t));
                        }
                        mEditLayout.setBackgroundColor(backgroundColor);
                    }

                    @Override
                    public void onShowComplete() {
                        if (mediaInfo != null
                                && mediaInfo.type == 2) {
                            VideoHolder holder = pagerAdapter
                                    .getVideoHolder(currentPage);
                            if (holder != null) {
                                applyContentSize(holder);
                            }
                            hidePanel();
                        }
                    }

                });
    }

    /**
     * Close the sticker panel
     */
    public void closeSticker() {
        if (stickerFragment != null) {
            // The fragment drives the hide through this listener. For video, onHideStart restores
            // the full-size content before the fragment is hidden.
            stickerFragment.showPanel(new BottomLayoutListener() {

                @Override
                public void onHideStart() {
                    hideMediaView();
                    if (mediaInfo != null
                            && mediaInfo.type == 2) {
                        resetContentSize();
                        showContent();
                    }
                }

                @Override
                public void onHideEnd() {
                    try {
                        hostActivity.getSupportFragmentManager()
                                .beginTransaction().hide(stickerFragment)
                                .commit();
                    } catch (Throwable t) {
                        Logger.e("BaseEditScreen", Log.getStackTraceString(t));
                    }
                    stickerOpen = false;
                    mEditLayout.setBackgroundColor(Color.TRANSPARENT);
                }

                @Override
                public void onHideComplete() {
                    if (!keepToolbar) {
                        enablePageZoom();
                        mPager.setEnabled(true);
                        pagerAdapter.setClickable(true);
                    }
                    onToolbarVisibilityChanged(false);
                }

            });
        }
    }

    /**
     * Open the music panel with the background panel.
     */
    public void openMusic() {
        if (textOpen || painterOpen || stickerOpen || cropOpen || artFilterOpen) {
            return;
        }
        // 160 dp, the same as the sticker and art filter panels.
        panelHeight = ScreenUtils.dp2px(hostActivity, 160);
        getTransitionController().collapse(panelHeight,
                new BottomLayoutListener() {

                    @Override
                    public void onShowStart() {
                        prepareForPanel();
                        musicOpen = true;
                        hideMediaView();
                        onEditModeChanged(false);
                    }

                    @Override
                    public void onShowEnd() {
                        try {
                            if (musicFragment == null) {
                                FragmentManager fragmentManager = hostActivity
                                        .getSupportFragmentManager();
                                musicFragment = new MusicFragment();
                                musicFragment.setSubjects(musicSelections,
                                        musicDone);
                                // Hands the fragment a callback that goes through setVolume, so
                                // the stored volume and the current player both change.
                                musicFragment
                                        .setInitialTrack(newVolume -> setVolume(newVolume));
                                fragmentManager
                                        .beginTransaction()
                                        .add(R.id.fragment_container,
                                                musicFragment)
                                        .show(musicFragment).commit();
                            } else {
                                hostActivity
                                        .getSupportFragmentManager()
                                        .beginTransaction()
                                        .show(musicFragment)
                                        .commit();
                            }
                        } catch (Throwable t) {
                            Logger.e("BaseEditScreen", Log.getStackTraceString(t));
                        }
                        mEditLayout.setBackgroundColor(backgroundColor);
                    }

                    @Override
                    public void onShowComplete() {
                        if (mediaInfo != null
                                && mediaInfo.type == 2) {
                            VideoHolder holder = pagerAdapter
                                    .getVideoHolder(currentPage);
                            if (holder != null) {
                                applyContentSize(holder);
                            }
                        }
                        // Sits outside the video check, unlike text and sticker; on other pages
                        // dismissVideoLayer finds no video holder and does nothing.
                        hidePanel();
                    }

                });
    }

    /**
     * Stores the choice used by buildLogParams; musicPosition is logged one higher.
     */
    public void setMusic(MusicTrack musicTrack, int selectedPosition) {
        selectedMusic = musicTrack;
        musicPosition = selectedPosition;
    }


    /**
     * Close the music panel
     */
    public void closeMusic() {
        if (musicFragment != null) {
            musicFragment.bindBottomLayout(new BottomLayoutListener() {

                @Override
                public void onHideStart() {
                    hideMediaView();
                    if (mediaInfo != null
                            && mediaInfo.type == 2) {
                        resetContentSize();
                        showContent();
                    }
                }

                @Override
                public void onHideEnd() {
                    try {
                        hostActivity.getSupportFragmentManager()
                                .beginTransaction().hide(musicFragment)
                                .commit();
                    } catch (Throwable t) {
                        Logger.e("BaseEditScreen", Log.getStackTraceString(t));
                    }
                    musicOpen = false;
                    mEditLayout.setBackgroundColor(Color.TRANSPARENT);
                }

                @Override
                public void onHideComplete() {
                    if (!keepToolbar) {
                        enablePageZoom();
                        mPager.setEnabled(true);
                        pagerAdapter.setClickable(true);
                    }
                    onToolbarVisibilityChanged(false);
                }

            });
        }
    }

    protected void reportShare() {
        if (mediaInfo != null) {
            // mediaInfo's app-log params gain a "from" key; a JSONException skips the event.
            JSONObject params = mediaInfo.toAppLogParams();
            try {
                params.put("from", fromSource);
                EventReporter.onEvent("editing_click_share_button", params);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * True only when the media already carries a watermark, music is set, and no sticker, graffiti
     * or text was added; rotation and art filter are not checked. mediaInfo must be non-null.
     */
    public boolean hasWatermarkOnly() {
        return mediaInfo.hasWaterMark && hasMusic && !hasEmoji && !hasGraffiti
                && !hasText;
    }

    public void resetOrKeepEdits() {
        // With no edit flag set, only the subclass's edit state is cleared; if any edit was made,
        // the subclass's clearEdits runs instead.
        if (!hasRotate && !hasGraffiti && !hasText && !hasMusic && !hasEmoji && !hasArtFilter) {
            clearEditState();
        } else {
            clearEdits();
        }
    }

    /**
     * Set volume
     */
    public void setVolume(float volume) {
        // The value is stored even when there is no player or setVolume throws, and startVideo
        // applies it again to whichever player is current.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setVolume(volume, volume);
            } catch (Throwable t) {
                Logger.e("BaseEditScreen", Log.getStackTraceString(t));
            }
        }
        this.volume = volume;
    }

    /**
     * Close the text panel
     */
    public void closeText() {
        if (textFragment != null) {
            // The fragment's dismiss animation calls back here. The fragment is hidden, not
            // removed, so the next openText reuses it.
            textFragment.dismiss(new BottomLayoutListener() {

                @Override
                public void onHideStart() {
                    hideMediaView();
                    if (mediaInfo != null
                            && mediaInfo.type == 2) {
                        resetContentSize();
                        showContent();
                    }
                }

                @Override
                public void onHideEnd() {
                    try {
                        hostActivity.getSupportFragmentManager()
                                .beginTransaction().hide(textFragment)
                                .commit();
                    } catch (Throwable t) {
                        Logger.e("BaseEditScreen", Log.getStackTraceString(t));
                    }
                    textOpen = false;
                    mEditLayout.setBackgroundColor(Color.TRANSPARENT);
                }

                @Override
                public void onHideComplete() {
                    if (!keepToolbar) {
                        enablePageZoom();
                        mPager.setEnabled(true);
                        pagerAdapter.setClickable(true);
                    }
                    onToolbarVisibilityChanged(false);
                }

            });
        }
    }

    /**
     * Open the painter panel with the background panel.
     */
    public void openPainter() {
        if (musicOpen || stickerOpen || textOpen || cropOpen || artFilterOpen) {
            return;
        }
        // 120 dp, the same height as the text panel.
        panelHeight = ScreenUtils.dp2px(hostActivity, 120);
        getTransitionController().collapse(panelHeight,
                new BottomLayoutListener() {

                    @Override
                    public void onShowStart() {
                        prepareForPanel();
                        painterOpen = true;
                        // Like text, painting locks the pager and page taps until onHideComplete
                        // re-enables them.
                        mPager.setEnabled(false);
                        pagerAdapter.setClickable(false);
                        hideMediaView();
                        onEditModeChanged(false);
                    }

                    @Override
                    public void onShowEnd() {
                        try {
                            if (painterFragment == null) {
                                FragmentManager fragmentManager = hostActivity
                                        .getSupportFragmentManager();
                                painterFragment = new PainterFragment();
                                painterFragment.configure(contentWidth,
                                        contentHeight, painterBitmaps,
                                        painterDone);
                                fragmentManager.beginTransaction()
                                        .add(R.id.fragment_container, painterFragment)
                                        .show(painterFragment).commit();
                            } else {
                                hostActivity
                                        .getSupportFragmentManager()
                                        .beginTransaction()
                                        .show(painterFragment)
                                        .commit();
                                // A reused painter gets the content size for the current page.
                                painterFragment.setPainterSize(contentWidth,
                                        contentHeight);
                            }
                        } catch (Throwable t) {
                            Logger.e("BaseEditScreen", Log.getStackTraceString(t));
                        }
                        mEditLayout.setBackgroundColor(backgroundColor);
                    }

                    @Override
                    public void onShowComplete() {
                        if (mediaInfo != null
                                && mediaInfo.type == 2) {
                            VideoHolder holder = pagerAdapter
                                    .getVideoHolder(currentPage);
                            if (holder != null) {
                                applyContentSize(holder);
                            }
                        }
                        hidePanel();
                    }

                });
    }

    /**
     * A playing video is stopped through a hide request; a video that is not playing only loses
     * its play button. Non-video pages are left alone.
     */
    private void hideMediaView() {
        VideoHolder holder = currentVideoPage();
        if (holder != null) {
            if (holder.selected) {
                stopVideoPage(View.GONE);
            } else {
                holder.playButton.setVisibility(View.GONE);
            }
        }
    }

    private void hidePanel() {
        dismissVideoLayer(View.GONE);
    }

    /**
     * Centres the content layout at the panel-time size, passing -1 through as MATCH_PARENT. For
     * the texture, -1 is replaced by real pixels: example 810 x -1 on a 1920 px screen with a 480
     * px panel gives 810 x 1440.
     */
    private void applyContentSize(VideoHolder holder) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContentLayout
                .getLayoutParams();
        params.width = contentWidth;
        params.height = contentHeight;
        params.gravity = Gravity.CENTER;
        mContentLayout.setLayoutParams(params);
        int width = contentWidth == -1 ? screenWidth : contentWidth;
        int height = contentHeight == -1 ? screenHeight - panelHeight
                : contentHeight;
        holder.textureView.adjustAspectRatio(width, height,
                holder.videoWidth, holder.videoHeight);
    }

    /**
     * Only width and height change; the gravity set by applyContentSize stays.
     */
    private void resetContentSize() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContentLayout
                .getLayoutParams();
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        mContentLayout.setLayoutParams(params);
    }

    /**
     * Close the painter panel
     */
    public void closePainter() {
        if (painterFragment != null) {
            // The fragment's hidePainter animation drives the callbacks. The fragment is hidden
            // rather than removed, so strokes and used colours survive for reportSave.
            painterFragment.hidePainter(new BottomLayoutListener() {

                @Override
                public void onHideStart() {
                    hideMediaView();
                    if (mediaInfo != null
                            && mediaInfo.type == 2) {
                        resetContentSize();
                        showContent();
                    }
                }

                @Override
                public void onHideEnd() {
                    try {
                        hostActivity.getSupportFragmentManager()
                                .beginTransaction().hide(painterFragment)
                                .commit();
                    } catch (Throwable t) {
                        Logger.e("BaseEditScreen", Log.getStackTraceString(t));
                    }
                    painterOpen = false;
                    mEditLayout.setBackgroundColor(Color.TRANSPARENT);
                }

                @Override
                public void onHideComplete() {
                    if (!keepToolbar) {
                        enablePageZoom();
                        mPager.setEnabled(true);
                        pagerAdapter.setClickable(true);
                    }
                    onToolbarVisibilityChanged(false);
                }

            });
        }
    }

    /**
     * mediaInfo must be non-null. For type 1 it returns null when there is no photo holder, even
     * if a watermark is allowed. A missing photo bitmap gives the watermark-only image or null.
     * Otherwise the photo is scaled to the edit layer's measured size, and the layer view is drawn
     * on top. Example: rotation 90 becomes a 270 degree turn.
     */
    public Bitmap createResultBitmap(boolean allowWaterMark) {
        if (mediaInfo.type == 1) {
            PhotoHolder holder = pagerAdapter.getPhotoHolder(currentPage);
            if (holder != null) {
                Drawable photoDrawable = holder.photoView.getDrawable();
                if (photoDrawable != null
                        && photoDrawable instanceof BitmapDrawable) {
                    // mEditLayer must be laid out, because Bitmap.createBitmap rejects a zero
                    // width or height.
                    Bitmap resultBitmap = Bitmap.createBitmap(
                            mEditLayer.getWidth(), mEditLayer.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(resultBitmap);
                    Bitmap bitmap = GlideUtils
                            .drawableToBitmap((BitmapDrawable) photoDrawable);
                    if (bitmap == null) {
                        if (allowWaterMark) {
                            return createWatermarkBitmap();
                        } else {
                            return null;
                        }
                    } else {
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        if (w != mEditLayer.getWidth()
                                || h != mEditLayer.getHeight()) {
                            bitmap = BitmapUtils.scaleBitmapToPair(bitmap,
                                    new Pair<Integer, Integer>(mEditLayer
                                            .getWidth(), mEditLayer.getHeight()));
                        }
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        mEditLayer.draw(canvas);
                        resultBitmap = BitmapUtils.rotateBitmapFree(
                                resultBitmap, 360 - mediaInfo.rotation);
                        if (allowWaterMark) {
                            return addWatermark(resultBitmap);
                        } else {
                            return resultBitmap;
                        }
                    }
                } else {
                    if (allowWaterMark) {
                        return createWatermarkBitmap();
                    } else {
                        return null;
                    }
                }
            } else {
                return null;
            }
        } else {
            // Other types return the overlay scaled to the media size. When the sizes already
            // match, the returned bitmap is the one mEditLayer displays, so addWatermark draws on
            // it in place.
            Drawable drawable = mEditLayer.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (mediaInfo.width != bitmap.getWidth()
                        || mediaInfo.height != bitmap.getHeight()) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, mediaInfo.width,
                            mediaInfo.height, true);
                }
                if (allowWaterMark) {
                    return addWatermark(bitmap);
                } else {
                    return bitmap;
                }
            } else {
                if (allowWaterMark) {
                    return createWatermarkBitmap();
                } else {
                    return null;
                }
            }
        }
    }

    public Bitmap createWatermarkBitmap() {
        // Returns a transparent canvas carrying only the watermark. It is sized to the edit layer
        // for photos and to the media for other types, and is null when watermarking is off or
        // already applied.
        if (watermarkBitmap == null || watermarkDisabled || mediaInfo.hasWaterMark) {
            return null;
        }
        if (mediaInfo.type == 1) {
            Bitmap editBitmap = Bitmap.createBitmap(mEditLayer.getWidth(),
                    mEditLayer.getHeight(), Bitmap.Config.ARGB_8888);
            return addWatermark(editBitmap);
        } else {
            Bitmap editBitmap = Bitmap.createBitmap(mediaInfo.width,
                    mediaInfo.height, Bitmap.Config.ARGB_8888);
            return addWatermark(editBitmap);
        }
    }

    /**
     * Scales the watermark by watermarkScale, scales its margins too, and pins it to the
     * bottom-right corner, clamped at 0. Example: a 1080 x 1920 area on a 1080 px screen gives
     * ratio 1; a 200 x 60 mark with 30 and 40 px margins lands at (850, 1820). It sets
     * hasWaterMark, so later calls return their input unchanged.
     */
    public Bitmap addWatermark(Bitmap bitmap) {
        if (bitmap == null || watermarkBitmap == null || watermarkDisabled
                || mediaInfo.hasWaterMark) {
            return bitmap;
        }
        Pair<Integer, Integer> edge = watermarkArea();
        float ratio = watermarkScale(edge.first, edge.second);
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        Bitmap watermark = Bitmap.createBitmap(watermarkBitmap, 0, 0,
                watermarkBitmap.getWidth(), watermarkBitmap.getHeight(),
                matrix, true);
        int startX = edge.first - watermark.getWidth()
                - (int) (watermarkMarginRight * ratio);
        int startY = edge.second - watermark.getHeight()
                - (int) (watermarkMarginBottom * ratio);
        if (startX < 0) {
            startX = 0;
        }
        if (startY < 0) {
            startY = 0;
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(watermark, startX, startY, null);
        mediaInfo.hasWaterMark = true;
        return bitmap;
    }

    /**
     * Photos use the edit layer's measured size; other types use the media's own width and height,
     * matching the bitmap createResultBitmap builds.
     */
    protected Pair<Integer, Integer> watermarkArea() {
        int width = mEditLayer.getWidth();
        int height = mEditLayer.getHeight();
        if (mediaInfo.type != 1) {
            width = mediaInfo.width;
            height = mediaInfo.height;
        }
        return new Pair<Integer, Integer>(width, height);
    }

    /**
     * Portrait or square areas scale by width over screen width; landscape areas scale by that
     * ratio times 0.8. Example: 1920 wide on a 1080 px screen gives 1.42, and 720 wide portrait
     * gives 0.67.
     */
    protected float watermarkScale(int editWidth, int editHeight) {
        if (editWidth > editHeight) {
            return ((float) editWidth / screenWidth) * 0.8F;
        } else {
            return editWidth / (float) screenWidth;
        }
    }

    public void share(Activity activity, int mediaType, Uri mediaUri) {
        // Without network it only shows a toast; with network it slides in the cached popup for
        // the single uri.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (sharePopupView == null) {
                sharePopupView = (SharePopupView) mSharePopupStub.inflate();
            }
            sharePopupView.slideIn();
            sharePopupView.show(activity, new int[]{mediaType},
                    new Uri[]{mediaUri}, null);
        } else {
            UIUtils.displayToast(hostActivity, R.string.please_check_network);
        }
    }

    /**
     * Handles Back in priority order: a visible share popup first, then the open panel. The art
     * filter is not closed here; its fragment is asked to show the original. The screen's own
     * onBack runs only when nothing else applies.
     */
    public void handleBack() {
        if (sharePopupView != null && sharePopupView.getVisibility() == View.VISIBLE) {
            sharePopupView.slideOut();
        } else if (stickerOpen) {
            closeSticker();
        } else if (musicOpen) {
            closeMusic();
        } else if (textOpen) {
            closeText();
        } else if (painterOpen) {
            closePainter();
        } else if (cropOpen) {
            closeCrop();
        } else if (artFilterOpen && artFilterFragment != null) {
            artFilterFragment.showOriginal();
        } else {
            onBack();
        }
    }

    /**
     * One player serves every video page. playerStarted is true after a fresh prepare, until
     * release; isPlaying follows startVideo and pauseVideo.
     */
    MediaPlayer mediaPlayer;
    boolean playerStarted = false;
    public boolean isPlaying = false;

    /**
     * A holder that is already prepared just resumes. Otherwise the player loads the file,
     * prepares synchronously on the calling thread and loops. The cover image is hidden 100 ms
     * after start.
     */
    protected void startVideo(final VideoHolder holder) {
        try {
            holder.textureView.setVisibility(View.VISIBLE);
            holder.textureView.setAlpha(1);
            mediaPlayer.setSurface(holder.surface);
            if (holder.prepared) {
                mediaPlayer.start();
                isPlaying = true;
            } else {
                pausedPosition = -1;
                mediaPlayer.setDataSource(holder.videoPath);
                mediaPlayer.prepare();
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
                playerStarted = true;
                isPlaying = true;
            }
            if (holder.coverImage != null
                    && holder.coverImage.getVisibility() != View.GONE) {
                holder.coverImage.postDelayed(() -> {
                    holder.coverImage.setVisibility(View.GONE);
                }, 100);
            }
        } catch (Throwable t) {
            Logger.e("BaseEditScreen", Log.getStackTraceString(t));
        }
        // These steps run even when playback threw: the stored volume is applied, the holder is
        // marked selected and prepared, the pager is locked, and the music preview resumes
        // alongside the video.
        setVolume(volume);
        holder.selected = true;
        holder.prepared = true;
        mPager.setEnabled(false);
        if (musicFragment != null) {
            musicFragment.resumeMusic();
        }
    }

    /**
     * Records the position, shows the cover and makes the texture transparent. State flags are
     * updated and the pager unlocked even if the player calls threw.
     */
    protected void pauseVideo(VideoHolder holder) {
        try {
            mediaPlayer.pause();
            pausedPosition = mediaPlayer.getCurrentPosition();
            holder.coverImage.setVisibility(View.VISIBLE);
            holder.textureView.setAlpha(0);
        } catch (Throwable t) {
            Logger.e("BaseEditScreen", Log.getStackTraceString(t));
        }
        isPlaying = false;
        holder.selected = false;
        mPager.setEnabled(true);
        if (musicFragment != null) {
            musicFragment.pauseMusic();
        }
    }

    /**
     * Does nothing until a fresh prepare has happened. It pauses the current video holder and
     * clears its prepared and autoPlay flags, then stops and releases the player. A new idle
     * MediaPlayer is created so the next startVideo can call setDataSource.
     */
    private void releaseMediaPlayer() {
        if (playerStarted) {
            VideoHolder holder = currentVideoPage();
            if (holder != null) {
                pauseVideo(holder);
                holder.prepared = false;
                holder.autoPlay = false;
            }
            try {
                pausedPosition = -1;
                mediaPlayer.stop();
                mediaPlayer.release();
                playerStarted = false;
                mediaPlayer = new MediaPlayer();
            } catch (Throwable t) {
                Logger.e("BaseEditScreen", Log.getStackTraceString(t));
            }
        }
    }

    /**
     * Makes the next startVideo on that page run a full prepare instead of resuming.
     */
    private void clearVideoFlag(int page) {
        VideoHolder holder = pagerAdapter.getVideoHolder(page);
        if (holder != null) {
            holder.prepared = false;
        }
    }

    /**
     * Releases the player before nulling it, cancels running transitions, and drops the activity
     * and all subscriptions; subscribe() fails afterwards, because the tracker is gone.
     */
    @Override
    public void destroy() {
        releaseMediaPlayer();
        mediaPlayer = null;
        if (getTransitionController() != null) {
            getTransitionController().cancel();
        }
        hostActivity = null;
        subscriptions.unsubscribe();
        subscriptions = null;

    }
}
