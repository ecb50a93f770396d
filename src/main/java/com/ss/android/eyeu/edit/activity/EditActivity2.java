/*
 * Base editing activity that builds the layout and views, then gets its screen and presenter from
 * subclass hooks and wires each screen stream to one presenter action through subscribe.
 * Subclasses supply the layout id, view setup, screen, presenter and an EditAnimation. Resume is
 * reported to IllustratorHelper, destroy clears the shared edit cache, and back presses go to the
 * screen instead of the default handling.
 */
package com.ss.android.eyeu.edit.activity;

import android.os.Bundle;

import com.ss.android.eyeu.base.mvp.MvpActivity;
import com.ss.android.eyeu.edit.animation.EditAnimation;
import com.ss.android.eyeu.edit.cache.EditCacheManager;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.IllustratorHelper;
import com.ss.android.eyeu.event.EventReporter;

public abstract class EditActivity2<P extends EditPresenter, S extends BaseEditScreen> extends MvpActivity<P, S> {
    /**
     * Sent as the "from" value of the editing_enter event in onCreate, so it has to be assigned no
     * later than initViews; otherwise the event carries null.
     */
    public String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(false);
        // The layout must be inflated before initViews and createScreen, since both run against
        // the views it creates.
        setContentView(getLayoutId());
        initViews();
        // The screen must exist before the presenter is created and before any subscribe call
        // below reads its streams.
        screen = createScreen();
        presenter = createPresenter();
        // Logged once per creation, after the presenter exists and before any stream is wired.
        EventReporter.onEvent("editing_enter", "from", source);
        // Each pairing follows the presenter bodies, not their names: textRequests goes to
        // getShowMusicAction, which opens the text panel, and stickerRequests goes to
        // getShowLoadingAction, which opens the sticker panel. Check the target action's body
        // before rewiring a stream.
        subscribe(screen.toolbarToggles, presenter.getFinishAction());
        subscribe(screen.rotateRequests, presenter.getShowLoadingActionCrop());
        subscribe(screen.cropBitmaps, presenter.getSaveBitmapAction());
        subscribe(screen.cropDone, presenter.getDismissAction());
        subscribe(screen.textRequests, presenter.getShowMusicAction());
        subscribe(screen.textBitmaps, presenter.getApplyMainBitmapAction());
        subscribe(screen.textDone, presenter.getRefreshAction());
        subscribe(screen.graffitiRequests, presenter.getEnableAction());
        subscribe(screen.painterBitmaps, presenter.getApplySecondBitmapAction());
        subscribe(screen.painterDone, presenter.getClearAction());
        subscribe(screen.stickerRequests, presenter.getShowLoadingAction());
        subscribe(screen.musicRequests, presenter.getShowStickerAction());
        subscribe(screen.imageUriResults, presenter.getReplaceMediaAction());
        subscribe(screen.deleteRequests, presenter.getRemoveMediaAction());
        subscribe(screen.artFilterRequests, presenter.getHideAction());
        subscribe(screen.artFilterBitmaps, presenter.getSetBitmapAction());
        subscribe(screen.stickerBitmaps, presenter.getResetBitmapAction());
        subscribe(screen.artFilterMasks, presenter.getApplyCropAction());
        subscribe(screen.stickerSelections, presenter.getShowTextAction());
        subscribe(screen.stickerDone, presenter.getSetMaskAction());
        subscribe(screen.musicSelections, presenter.getShowBrushAction());
        subscribe(screen.musicDone, presenter.getMusicSelectedAction());
        subscribe(screen.pageShowRequests, presenter.getShowItemAction());
        subscribe(screen.pageHideRequests, presenter.getHideItemAction());
        subscribe(screen.shareRequests, presenter.getUpdateTitleAction());
        subscribe(screen.mediaSelections, presenter.getMediaCallbackAction());
        subscribe(screen.musicMediaSelections, presenter.getProcessAction());
    }

    @Override
    protected void onResume() {
        super.onResume();
        IllustratorHelper.onActivityResumed(this);
    }

    @Override
    protected void onDestroy() {
        // The edit cache is cleared before the superclass teardown runs.
        EditCacheManager.getInstance().clearCache();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity closes only if the screen's
        // handleBack chooses to.
        this.screen.handleBack();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract S createScreen();

    public abstract P createPresenter();

    public abstract EditAnimation getEditorHelper();
}
