/*
 * Builds the face-change views over the activity's decor view: a cover image, a strip of styles,
 * save and share buttons, and a share popup inflated on first use. User actions leave through four
 * PublishSubjects that the activity subscribes to, and the activity answers each preview by
 * calling one of the show methods. The click handler and the show methods share selectedIndex, the
 * items' selected flags, clickable and isDefaultSource. Each show method reports a
 * "change_effect_preview" event for the selected style, then enables or disables the buttons.
 */
package com.ss.android.eyeu.faceChange;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bytedance.article.common.utility.ToastUtils2;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.mvp.BaseScreen;
import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;
import com.ss.android.eyeu.common.main.AppSettings;
import com.ss.android.eyeu.event.EventReporter;
import com.ss.android.eyeu.faceChange.cache.FaceChangeCache;
import com.ss.android.eyeu.image.EyeuGlide;
import com.ss.android.eyeu.util.FileUriProvider;
import com.ss.android.eyeu.util.ScreenUtils;
import com.ss.android.eyeu.model.FaceChangeItem;
import com.ss.android.eyeu.share.SharePopupView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FaceChangeScreen extends BaseScreen {
    private static final String TAG = FaceChangeScreen.class.getSimpleName();

    private Activity activity;

    @BindView(R.id.cover_img)
    ImageView mCoverView;
    @BindView(R.id.rv_type)
    RecyclerView mRecyclerView;
    @BindView(R.id.save_button)
    TextView mSaveButton;
    @BindView(R.id.share_button)
    TextView mShareButton;

    @BindView(R.id.share_popup_stub)
    ViewStub mSharePopupStub;
    SharePopupView sharePopup;

    private FaceChangeAdapter adapter;

    /**
     * Starts at 0 to match loadItems, which marks the first item as selected.
     */
    private int selectedIndex = 0;
    private String imagePath;
    private String from;

    /**
     * Filled once by loadItems and given to the adapter by reference, so selection changes made
     * here are what the adapter draws.
     */
    List<FaceChangeItem> items = new ArrayList<>();
    /**
     * Cleared by showNetworkError and set again by showPreview. While it is false, tapping the
     * style that is already selected emits it again, which lets the user retry a style that
     * failed.
     */
    private boolean clickable = true;
    /**
     * True until the first preview outcome has been reported, so the first event says "default"
     * (the style emitted by showCover) and every later event says "select".
     */
    private boolean isDefaultSource = true;

    /**
     * PublishSubjects replay nothing, so an emission with no subscriber attached is lost.
     */
    public PublishSubject<Void> backSubject = PublishSubject.create();
    public PublishSubject<String> previewSubject = PublishSubject.create();
    public PublishSubject<String> saveSubject = PublishSubject.create();
    public PublishSubject<String> shareSubject = PublishSubject.create();

    public FaceChangeScreen(Activity activity, String path, String from) {
        this.activity = activity;
        this.imagePath = path;
        this.from = from;

        // Binding comes first because setupViews uses the bound views.
        ButterKnife.bind(this, activity.getWindow().getDecorView());
        loadItems();
        setupViews();

    }

    private void loadItems() {
        // Items saved in AppSettings take priority over the FaceChangeItem presets; the first item
        // is then marked selected.
        if (AppSettings.getInstance().hasFaceChangeItems()) {
            items.addAll(AppSettings.getInstance().getFaceChangeItems());
        } else {
            items.addAll(FaceChangeItem.getPreset());
        }

        if (items.get(0) != null) {
            items.get(0).selected = true;
        }
    }

    private void setupViews() {
        EyeuGlide.with(activity).load(imagePath).into(mCoverView);

        adapter = new FaceChangeAdapter(activity, items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(activity));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        // Unmarks the old item, marks the new one, redraws both rows and moves selectedIndex, then
        // emits the name so the activity loads that preview.
        adapter.setOnItemClickListener((position, item) -> {
            if (clickable && position == selectedIndex) {
                return;
            }

            items.get(selectedIndex).selected = false;
            item.selected = true;
            adapter.notifyItemChanged(selectedIndex);
            adapter.notifyItemChanged(position);
            selectedIndex = position;
            previewSubject.onNext(item.name);
        });

        // The two buttons share the screen width minus a 10dp margin on each side and a 12dp gap,
        // split in half. At 1080px wide and density 3 that is (1080 - 60 - 36) / 2 = 492.
        int buttonWidth =
                (ScreenUtils.getScreenSize(activity).x - (int) ToastUtils2.dip2Px(activity, 10.0F) * 2 - (int) ToastUtils2.dip2Px(activity, 12.0F)) / 2;
        // The height keeps a 48:158 ratio with the width; integer division gives 492 * 48 / 158 =
        // 149.
        int buttonHeight = buttonWidth * 48 / 158;
        // Sizes that are not positive, for example from a zero screen width, leave the buttons as
        // laid out.
        if (buttonHeight > 0 && buttonWidth > 0) {
            resizeButton(buttonWidth, buttonHeight, mShareButton);
            resizeButton(buttonWidth, buttonHeight, mSaveButton);
        }

    }

    /**
     * 调整button的大小，保持比例一致
     */
    private void resizeButton(int buttonWidth, int buttonHeight, TextView tv) {
        // Edits the view's existing layout params in place, so the view must already have params
        // from its layout.
        ViewGroup.LayoutParams layoutParams = tv.getLayoutParams();
        layoutParams.width = buttonWidth;
        layoutParams.height = buttonHeight;
        tv.setLayoutParams(layoutParams);
        tv.invalidate();
    }

    /**
     * 显示封面
     */
    public void showCover() {
        if (items == null || items.size() < selectedIndex || items.get(selectedIndex) == null) {
            return;
        }

        // The decoded file replaces the cover that Glide loaded, and the emitted name then starts
        // the first preview.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

        mCoverView.setImageBitmap(bitmap);
        mCoverView.setVisibility(View.VISIBLE);

        previewSubject.onNext(items.get(selectedIndex).name);
    }

    /**
     * 换脸失败时disable分享和保存按钮
     */
    private void disableButtons() {
        mSaveButton.setEnabled(false);
        mSaveButton.setTextColor(activity.getResources().getColor(R.color.black_222_30));

        mShareButton.setEnabled(false);
        mShareButton.setTextColor(activity.getResources().getColor(R.color.white_alpha_30));
    }

    /**
     * enable 分享，保存按钮
     */
    private void enableButtons() {
        mSaveButton.setEnabled(true);
        mSaveButton.setTextColor(activity.getResources().getColor(R.color.black_222));

        mShareButton.setEnabled(true);
        mShareButton.setTextColor(activity.getResources().getColor(R.color.white));
    }

    /**
     * Does nothing when activity is null. Unlike the no-face and upload errors, it also clears
     * clickable, so the selected style can be tapped again to retry.
     */
    public void showNetworkError() {
        if (activity != null) {
            try {
                JSONObject props = new JSONObject();
                props.put("mode", "camera".equals(from) ? "camera" : "album");
                props.put("effect", items.get(selectedIndex).name);
                props.put("source", isDefaultSource ? "default" : "select");
                props.put("result","no");
                isDefaultSource = false;
                EventReporter.onEvent("change_effect_preview", props);
            } catch (Exception e) {

            }
            disableButtons();
            clickable = false;

            ToastUtils2.showToast(activity, R.string.please_check_network);
        }
    }

    /**
     * 显示特效预览
     */
    public void showPreview(Bitmap previewBitmap) {
        try {
            JSONObject props = new JSONObject();
            props.put("mode", "camera".equals(from) ? "camera" : "album");
            props.put("effect", items.get(selectedIndex).name);
            props.put("source", isDefaultSource ? "default" : "select");
            props.put("result","yes");
            isDefaultSource = false;
            EventReporter.onEvent("change_effect_preview", props);
        } catch (Exception e) {

        }
        // The preview bitmap takes the cover's place; clickable is restored and both buttons are
        // enabled for save and share.
        mCoverView.setImageBitmap(previewBitmap);
        mCoverView.setVisibility(View.VISIBLE);

        clickable = true;
        enableButtons();
    }

    /**
     * 显示换脸不成功
     */
    public void showNoFaceError() {
        try {
            JSONObject props = new JSONObject();
            props.put("mode", "camera".equals(from) ? "camera" : "album");
            props.put("effect", items.get(selectedIndex).name);
            props.put("source", isDefaultSource ? "default" : "select");
            props.put("result","no");
            isDefaultSource = false;
            EventReporter.onEvent("change_effect_preview", props);
        } catch (Exception e) {

        }

        disableButtons();
        ToastUtils2.showToast(activity, R.string.face_change_fail_no_face);
    }

    public void showUploadError() {
        try {
            JSONObject props = new JSONObject();
            props.put("mode", "camera".equals(from) ? "camera" : "album");
            props.put("effect", items.get(selectedIndex).name);
            props.put("source", isDefaultSource ? "default" : "select");
            props.put("result","no");
            EventReporter.onEvent("change_effect_preview", props);

            isDefaultSource = false;
        } catch (Exception e) {

        }

        disableButtons();
        ToastUtils2.showToast(activity, R.string.face_change_upload_fail);
    }

    /**
     * The popup is inflated from the stub on first use and reused after that. Its channel listener
     * is replaced on every call, so it always refers to the latest imageFile.
     */
    public void showSharePopup(File imageFile) {
        if (sharePopup == null) {
            ViewStub stub = mSharePopupStub;
            sharePopup = (SharePopupView) stub.inflate();
        }
        sharePopup.setChannelClickListener(new SharePopupView.ChannelClickListener() {
            @Override
            public void onChannelClick(String chnnel) {
                try {
                    JSONObject params = new JSONObject();
                    params.put("mode", "camera".equals(from) ? "camera" : "album");
                    params.put("effect", items.get(selectedIndex).name);
                    params.put("channel", chnnel);
                    EventReporter.onEvent("change_effect_share", params);
                } catch (Exception e) {

                } finally {

                }
            }

            @Override
            public void onChannelClickWithCallback(String channel, SharePopupView.DismissListener callback) {
                onChannelClick(channel);

                // Only for the Instagram channel, and only while the activity is alive: the image
                // is padded to a square off the main thread, saved as a JPEG at a fresh
                // FaceChangeCache path, and set as the popup's shared Uri. For other channels the
                // callback is not called here.
                if (callback != null &&
                        activity != null &&
                        !activity.isDestroyed() &&
                        activity.getResources().getString(R.string.app_instagram).equals(channel)) {

                    Observable.fromCallable(() -> {
                        File file = null;
                        if (imageFile != null && imageFile.exists()) {
                            // padToSquare receives a mutable ARGB_8888 copy of the decoded file.
                            Bitmap originBitmap = BitmapUtils.padToSquare(BitmapFactory.decodeFile(imageFile.getAbsolutePath())
                                    .copy(Bitmap.Config.ARGB_8888, true));
                            String sharedPath = FaceChangeCache.getInstance().renewSingleFile();
                            EyeUResourceUtils.saveBitmapAsJpeg(originBitmap, sharedPath);
                            file = new File(sharedPath);
                        }

                        return file;
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((Action1<File>) path -> {
                                if (path != null) {
                                    Uri[] uris = {FileUriProvider.getUri(activity, path)};
                                    sharePopup.setSharedMediaUri(uris);
                                }

                                // The callback runs even when no file was produced, so the popup's
                                // flow continues in either case.
                                callback.onDismiss();
                            });

                }
            }
        });

        sharePopup.show(activity, new int[]{1}, new Uri[]{FileUriProvider.getUri(activity, imageFile)},activity.getString(R.string.lemo_star));
        sharePopup.slideIn();
    }

    /**
     * Returns true only when a visible popup was slid out; the activity uses this to decide
     * whether back has been handled.
     */
    public boolean dismissSharePopup() {
        boolean result = false;

        if (sharePopup != null && sharePopup.getVisibility() == View.VISIBLE) {
            sharePopup.slideOut();
            result = true;
        }

        return result;
    }

    @OnClick(R.id.back)
    void onBackClick() {
        backSubject.onNext(null);
    }

    @OnClick(R.id.save_button)
    public void onSaveClick() {
        // Emits the selected style name, or null when selectedIndex does not point at an item; the
        // activity ignores null and empty names.
        if (items != null && items.size() > selectedIndex && items.get(selectedIndex) != null) {
            saveSubject.onNext(items.get(selectedIndex).name);
        } else {
            saveSubject.onNext(null);
        }
    }

    @OnClick(R.id.share_button)
    public void onSharedClick() {
        if (items != null && items.size() > selectedIndex && items.get(selectedIndex) != null) {
            shareSubject.onNext(items.get(selectedIndex).name);
        } else {
            shareSubject.onNext(null);
        }
    }

    @Override
    public void release() {
        super.release();

        if (sharePopup != null) {
            sharePopup.setChannelClickListener(null);
        }
    }
}
