package com.ss.android.eyeu.edit.activity;

import android.os.Bundle;

import com.ss.android.eyeu.base.mvp.MvpActivity;
import com.ss.android.eyeu.edit.animation.EditAnimation;
import com.ss.android.eyeu.edit.cache.EditCacheManager;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.IllustratorHelper;
import com.ss.android.eyeu.event.EventReporter;

public abstract class EditActivity2<P extends EditPresenter, S extends BaseEditScreen> extends MvpActivity<P, S> {
    public String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(false);
        setContentView(getLayoutId());
        initViews();
        // The screen must exist before the presenter is created and before any bindAction call
        // below reads its streams.
        screen = createScreen();
        presenter = createPresenter();
        // Nothing in this method assigns source, so the event carries whatever value was set
        // before onCreate reached this line.
        EventReporter.onEvent("editing_enter", "from", source);
        // Each screen stream is wired to one presenter action. The action names do not always
        // match what they do, so check the presenter body before rewiring a pair.
        bindAction(screen.toolbarToggles, presenter.getFinishAction());
        bindAction(screen.rotateRequests, presenter.getShowLoadingActionCrop());
        bindAction(screen.cropBitmaps, presenter.getSaveBitmapAction());
        bindAction(screen.cropDone, presenter.getDismissAction());
        bindAction(screen.textRequests, presenter.getShowMusicAction());
        bindAction(screen.textBitmaps, presenter.getApplyMainBitmapAction());
        bindAction(screen.textDone, presenter.getRefreshAction());
        bindAction(screen.graffitiRequests, presenter.getEnableAction());
        bindAction(screen.painterBitmaps, presenter.getApplySecondBitmapAction());
        bindAction(screen.painterDone, presenter.getClearAction());
        bindAction(screen.stickerRequests, presenter.getShowLoadingAction());
        bindAction(screen.musicRequests, presenter.getShowStickerAction());
        bindAction(screen.imageUriResults, presenter.getReplaceMediaAction());
        bindAction(screen.deleteRequests, presenter.getRemoveMediaAction());
        bindAction(screen.artFilterRequests, presenter.getHideAction());
        bindAction(screen.artFilterBitmaps, presenter.getSetBitmapAction());
        bindAction(screen.stickerBitmaps, presenter.getResetBitmapAction());
        bindAction(screen.artFilterMasks, presenter.getApplyCropAction());
        bindAction(screen.stickerSelections, presenter.getShowTextAction());
        bindAction(screen.stickerDone, presenter.getSetMaskAction());
        bindAction(screen.musicSelections, presenter.getShowBrushAction());
        bindAction(screen.musicDone, presenter.getMusicSelectedAction());
        bindAction(screen.pageShowRequests, presenter.getShowItemAction());
        bindAction(screen.pageHideRequests, presenter.getHideItemAction());
        bindAction(screen.shareRequests, presenter.getUpdateTitleAction());
        bindAction(screen.mediaSelections, presenter.getMediaCallbackAction());
        bindAction(screen.musicMediaSelections, presenter.getProcessAction());
    }

    @Override
    protected void onResume() {
        super.onResume();
        IllustratorHelper.onActivityResumed(this);
    }

    @Override
    protected void onDestroy() {
        // Clears the shared edit cache before the superclass teardown, so cached split or
        // converted files do not outlive the editor.
        EditCacheManager.getInstance().clearCache();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back presses go to the screen, and super.onBackPressed is never called. Finishing the
        // activity is left to the screen's own handling.
        this.screen.handleBack();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract S createScreen();

    public abstract P createPresenter();

    public abstract EditAnimation getEditorHelper();
}
