/*
 * Shows media items in a three-column grid, opens a tapped item in the editor, and offers a
 * selection mode in which chosen items can be shared or deleted. onFinishInflate binds the views
 * and builds the grid, and setData then supplies the list that both the adapter and openMedia
 * index into. The adapter reports taps and selection changes through adapterListener, which swaps
 * the header between its browsing and selecting states and enables or disables the action buttons.
 * Deletion asks for confirmation first, then runs DeleteTask on a worker thread, which leaves
 * selection mode when it succeeds.
 */
package com.ss.android.eyeu.gallery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bytedance.article.common.utility.async.AsyncTaskExecutor;
import com.bytedance.common.utility.Logger2;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.common.MediaConfig;
import com.ss.android.eyeu.common.ui.DialogFactory;
import com.ss.android.eyeu.edit.activity.EditActivity;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.ScreenUtils;
import com.ss.android.eyeu.event.EventLogger;
import com.ss.android.eyeu.model.MediaInfo;
import com.ss.android.eyeu.share.SharePopupView;
import com.ss.android.eyeu.util.BucketIds;
import com.ss.android.eyeu.util.DialogHelper;
import com.ss.android.eyeu.util.FileUriProvider;
import com.ss.android.eyeu.view.RecyclerViewFastScroller;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * getContext() is cast straight to GalleryActivity by the back button and to Activity when
 * sharing, so the page must be inflated with such an activity as its context.
 */
public class GalleryPage extends RelativeLayout {
    private final String TAG = "GalleryPage";
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.fast_scroller) RecyclerViewFastScroller mFastScroller;
    @BindView(R.id.back) ImageView mBack;
    @BindView(R.id.select) View mSelect;
    @BindView(R.id.title) TextView mTitleText;
    @BindView(R.id.sub_title) TextView mSubTitleText;
    @BindView(R.id.tv_no_photo) View mNoPhotoText;
    @BindView(R.id.edit_actions) View mEditActions;
    @BindView(R.id.share) View mShareBtn;
    @BindView(R.id.delete) View mDeleteBtn;
    @BindView(R.id.share_popup_stub) ViewStub mSharePopupStub;
    private GalleryAdapter adapter;
    /**
     * Starts empty and is replaced by setData; openMedia looks items up here by the index stored
     * in a cell's tag, so it must be the same list the adapter shows.
     */
    private List<MediaItem> items = new ArrayList<>();
    private SharePopupView sharePopup;

    public GalleryPage(Context context) {
        super(context);
    }

    public GalleryPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener stored here is told of every selection-mode change; if it is null, the change
     * only updates this page's own views.
     */
    public void setSelectionModeChangeListener(SelectionModeListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // Must run before anything below, because every @BindView field stays null until binding.
        ButterKnife.bind(this);

        Point displaySize = ScreenUtils.getScreenSize(getContext());
        int spacing = getResources().getDimensionPixelSize(R.dimen.gallery_grid_spacing);
        int colCount = 3;

        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), colCount);
        mRecyclerView.setLayoutManager(layoutManager);

        // Cells are square and fill the screen width minus the two gaps: a 1080 px wide screen
        // with 6 px spacing gives (1080 - 12) / 3 = 356 px per side.
        final int size = (displaySize.x - spacing * (colCount - 1)) / colCount;
        adapter = new GalleryAdapter(getContext(), size, size);
        adapter.setLongPressEnabled(true);

        mRecyclerView.setAdapter(adapter);
        mFastScroller.setRecyclerView(mRecyclerView);

        Logger2.debug(TAG, "grid spacing = " + spacing + ", mItemSquareSize=" + size);
        mRecyclerView.addItemDecoration(new GalleryAdapter.GridSpacingDecoration(colCount, spacing, false));

        // Runs after every layout pass and shows the fast scroller only when there are more items
        // than laid-out child views; for example, 40 items with 18 children on screen makes it
        // visible.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (adapter.getItemCount() > mRecyclerView.getChildCount()) {
                mFastScroller.setVisibility(VISIBLE);
            } else {
                mFastScroller.setVisibility(GONE);
            }
        });
        // adapterListener is a field initialised during construction, so it is already non-null
        // when inflation finishes.
        adapter.setListener(adapterListener);
    }

    /**
     * Static, and holding the page through a WeakReference, so a long deletion does not keep a
     * closed page alive; any step that finds the reference cleared skips its UI work.
     */
    static class DeleteTask extends AsyncTask<Void, Void, Boolean> {
        Set<MediaItem> selectedItems = new HashSet<>();
        private WeakReference<GalleryPage> pageRef;
        private Dialog progressDialog;

        DeleteTask(GalleryPage page, Set<MediaItem> items) {
            pageRef = new WeakReference<>(page);
            // Copies the selection so that later changes to the adapter's set do not change which
            // items get deleted.
            selectedItems.clear();
            selectedItems.addAll(items);
        }

        @Override protected void onPreExecute() {
            GalleryPage page = pageRef.get();
            if (page != null) {
                progressDialog = DialogHelper.showProgressDialog(page.getContext());
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            GalleryPage page = pageRef.get();
            // If the page has been collected, the task cancels itself, and AsyncTask then calls
            // onCancelled instead of onPostExecute.
            if (page == null) {
                cancel(true);
                return false;
            }

            for (MediaItem item : selectedItems) {
                // Runs on the worker thread, one MediaStore deletion per selected item, in the
                // set's iteration order.
                MediaInfoManager.getInstance().deleteFromMediaStore(item.path, item.type);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            onDeleteFinished(aBoolean);
        }

        protected void onDeleteFinished(Boolean success) {
            GalleryPage page = pageRef.get();
            // The progress dialog is dismissed and selection mode is left only when the page is
            // still alive and the result was true.
            if (page != null && success) {
                DialogHelper.dismissDialog(progressDialog);
                page.adapter.setSelectionMode(false);
            }
        }
    }

    /**
     * Replaces the list wholesale and refreshes the whole adapter; an empty list hides the select
     * button and shows the no-photo text instead.
     */
    public void setData(List<MediaItem> items) {
        this.items = items;
        adapter.setMediaList(this.items);
        adapter.notifyDataSetChanged();
        if (this.items.size() < 1) {
            mSelect.setVisibility(GONE);
            mNoPhotoText.setVisibility(VISIBLE);
        } else {
            mSelect.setVisibility(VISIBLE);
            mNoPhotoText.setVisibility(GONE);
        }
    }

    /**
     * Returns true when it consumed the action by leaving selection mode, so callers can treat it
     * as a handled back press.
     */
    public boolean exitSelectionMode() {
        if (adapter.isSelectionMode()) {
            adapter.setSelectionMode(false);
            return true;
        }
        return false;
    }

    /**
     * Disabled buttons are also dimmed to half opacity, so the user can see that nothing is
     * selected.
     */
    private void setActionsEnable(boolean enabled) {
        mDeleteBtn.setAlpha(enabled ? 1f : 0.5f);
        mDeleteBtn.setEnabled(enabled);
        mShareBtn.setAlpha(enabled ? 1f : 0.5f);
        mShareBtn.setEnabled(enabled);
    }

    @OnClick(R.id.back) public void onBackBtnClick() {
        // The first press while selecting only closes selection mode; only a press outside
        // selection mode reaches the activity's back handling.
        if (!exitSelectionMode()) {
            ((GalleryActivity) getContext()).onBackPressed();
        }
    }

    @OnClick(R.id.select) void onSelectBtnClick() {
        adapter.setSelectionMode(true);
        // Actions start disabled because nothing is selected yet; onSelectionChanged enables them
        // once something is picked.
        setActionsEnable(false);
        EventLogger.logEvent("album_select_photo", "action", "click_select");
    }

    @OnClick(R.id.delete) void onDeleteBtnClick() {
        int count = adapter.getSelectedItems().size();
        // A tap with nothing selected does nothing and logs no event.
        if (count != 0) {
            EventLogger.logEvent("album_click_delete_button", "number", count);
            confirmDelete();
        }
    }

    @OnClick(R.id.share) public void onShareBtnClick() {
        Set<MediaItem> selectedItems = adapter.getSelectedItems();
        int count = selectedItems.size();
        if (count != 0) {
            EventLogger.logEvent("album_click_share_button", "number", count);
            // types[i] and urisArray[i] describe the same item; the order follows the set's
            // iteration order.
            int[] types = new int[count];
            Uri[] urisArray = new Uri[count];

            int i = 0;
            for(MediaItem info : selectedItems) {
                types[i] = info.type;
                File file = new File(info.path);
                urisArray[i] = FileUriProvider.getUri(getContext(), file);
                i++;
            }

            // A ViewStub can be inflated only once, so the popup is inflated on the first share
            // and then reused.
            if (sharePopup == null) {
                sharePopup = (SharePopupView) mSharePopupStub.inflate();
            }
            sharePopup.show((Activity) getContext(), types, urisArray, null, 1);
            sharePopup.slideIn();
        }
    }

    private void confirmDelete() {
        // -1 marks "no message chosen", which happens only when the selection is empty; in that
        // case no dialog is shown.
        int stringRes = -1;
        Set<MediaItem> items = adapter.getSelectedItems();

        // Two or more items get the plural title; a single item of type 2 gets the video title,
        // type 3 the GIF title, and any other type the photo title.
        if (items.size() > 1) {
            stringRes = R.string.gallery_confirm_to_delete_these;
        } else {
            Iterator<MediaItem> iterator = items.iterator();
            if (iterator.hasNext()) {
                MediaItem item = iterator.next();
                if (item.type == 2) {
                    stringRes = R.string.gallery_confirm_to_delete_this_video;
                } else if (item.type == 3) {
                    stringRes = R.string.gallery_confirm_to_delete_this_gif;
                } else {
                    stringRes = R.string.gallery_confirm_to_delete_this_photo;
                }
            }
        }

        if (stringRes != -1) {
            DialogFactory.createDialogBuilder(getContext())
                    .setTitle(stringRes)
                    .setMessage("")
                    .setNegativeButton(R.string.cancel, (dialog, which) -> {
                        // do nothing
                    })
                    .setPositiveButton(R.string.delete, (dialog, which) -> {
                        // Deletion starts only from the positive button; the task copies the set
                        // it is given, so later changes to the selection do not affect it.
                        DeleteTask deleteTask = new DeleteTask(this, items);
                        AsyncTaskExecutor.execute(deleteTask, new Void[0]);
                    })
                    .show();
        }
    }

    /**
     * Receives the adapter's callbacks for taps, selection-mode switches, permission to toggle an
     * item, and changes to the selection set.
     */
    private GalleryAdapter.SelectionListener adapterListener = new GalleryAdapter.SelectionListener() {
        @Override
        public void onItemClick(View view) {
            try {
                // The cell's tag holds its index into items; a missing tag or an out-of-range
                // index throws, and the exception is caught and printed so the tap is simply
                // ignored.
                int dataIndex = (int) view.getTag();
                openMedia(dataIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSelectionModeChanged(boolean enabled) {
            if (selectionListener != null) {
                selectionListener.onSelectionModeChanged(enabled);
            }
            // Selection mode swaps the back arrow for a close icon and replaces the select button
            // and title with the edit actions; leaving it restores them and rebinds every cell.
            if (enabled) {
                mBack.setImageResource(R.mipmap.ic_close_black);
                mSelect.setVisibility(GONE);
                mTitleText.setVisibility(GONE);
                mEditActions.setVisibility(VISIBLE);
            } else {
                mBack.setImageResource(R.mipmap.ic_back_black);
                mSelect.setVisibility(VISIBLE);
                mTitleText.setVisibility(VISIBLE);
                mEditActions.setVisibility(GONE);
                // Rebind data so that the selection state can be correctly displayed.
                adapter.notifyItemRangeChanged(0, adapter.getItemCount(), 1);
            }
        }

        @Override
        public boolean shouldToggleSelection(Set<MediaItem> selectItems, MediaItem mediaItem, boolean selected) {
            // Always allows the toggle, so there is no limit on how many items can be selected.
            return true;
        }

        @Override
        public void onSelectionChanged(Set<MediaItem> selectedItems) {
            // Share and delete are enabled only while at least one item is selected.
            setActionsEnable(selectedItems.size() > 0);
        }
    };
    private SelectionModeListener selectionListener;

    private void openMedia(int dataIndex) {
        MediaInfo mediaInfo;
        // dataIndex must lie within items; an invalid index throws back into onItemClick, which
        // catches it.
        MediaItem mediaItem = items.get(dataIndex);

        // Look up the stored media info by path
        MediaInfoDbModel mediaInfoModel = SQLite.select()
                .from(MediaInfoDbModel.class)
                .where(new SQLOperator[]{MediaInfoDbModelAdapter.PATH.eq(mediaItem.path)})
                .querySingle();
        // A stored record for this path supplies the full media info; without one, the info is
        // built from the item and read from the file itself.
        if (mediaInfoModel != null) {
            Logger2.debug(TAG, "start editing " + mediaItem.path);
            mediaInfo = mediaInfoModel.getMediaInfo();
            EditActivity.start(getContext(), mediaInfo, dataIndex, "gallery");
            Logger2.debug(TAG, "mediaInfo --> " + mediaInfoModel.getMediaInfo().toAppLogParams());
        } else {
            Logger2.debug(TAG, "db not found");
            mediaInfo = new MediaInfo();
            mediaInfo.type = mediaItem.type;
            mediaInfo.path = mediaItem.path;
            // This source value is what the event below reports as "system_video" for videos.
            mediaInfo.mediaSource = 1;

            // Types 1 and 3 are read as images and type 2 as video; any other type reaches the
            // editor with only its type, path and source set.
            if (mediaInfo.type == 1 || mediaInfo.type == 3) {
                BucketIds.readImageInfo(getContext(), mediaInfo, mediaItem.path);
            } else if (mediaInfo.type == 2) {
                BucketIds.readVideoInfo(mediaInfo, mediaItem.path);
            }
            EditActivity.start(getContext(), mediaInfo, dataIndex, "gallery");
            Logger2.debug(TAG, "mediaInfo --> " + mediaInfo.toAppLogParams());
        }

        // Videos are labelled by their source instead of by their type name, so a video built
        // above logs "system_video" and one found in the database with another source logs
        // "app_video".
        String extra = MediaConfig.getMediaTypeName(mediaInfo.type);
        if (mediaInfo.type == 2) {
            extra = mediaInfo.mediaSource == 1 ? "system_video" : "app_video";
        }

        EventLogger.logEvent("album_click_photo", "file_type", extra);

    }

    /**
     * Implemented by the host and passed to setSelectionModeChangeListener; it is told whenever
     * the adapter enters or leaves selection mode.
     */
    interface SelectionModeListener {
        void onSelectionModeChanged(boolean enabled);
    }
}
