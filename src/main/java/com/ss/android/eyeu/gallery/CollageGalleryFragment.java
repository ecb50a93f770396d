/*
 * Lets the user pick between two and nine photos from a three-column grid and sends their paths to
 * CollageActivity. startLoading starts the inherited media loading, and onMediaReady puts the
 * inherited photoList into the adapter. The adapter runs in selection mode: selectionListener
 * updates the subtitle and the Next button and refuses any selection beyond nine. When the collage
 * comes back with RESULT_OK, the host activity is finished with RESULT_OK as well.
 */
package com.ss.android.eyeu.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bytedance.common.utility.Logger2;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.collage.CollageActivity;
import com.ss.android.eyeu.event.EventLogger;
import com.ss.android.eyeu.view.RecyclerViewFastScroller;

import java.util.Iterator;
import java.util.Set;

/**
 * 拼图的相册页
 */
public class CollageGalleryFragment extends BaseGalleryFragment {

    private static final String TAG = CollageGalleryFragment.class.getSimpleName();
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.fast_scroller)
    RecyclerViewFastScroller mFastScroller;
    @BindView(R.id.sub_title)
    TextView mSubTitleText;
    @BindView(R.id.next)
    TextView mBtnNext;
    @BindView(R.id.tv_no_photo)
    View mNoPhotoText;
    private Unbinder unbinder;
    private GalleryAdapter adapter;
    /**
     * The adapter calls this on every selection change and before every toggle. The toggle check
     * is what enforces the upper limit.
     */
    private GalleryAdapter.SelectionListener selectionListener = new GalleryAdapter.SelectionListener() {
        @Override
        public void onSelectionModeChanged(boolean selectionMode) {
        }

        @Override
        public void onSelectionChanged(Set<MediaItem> selectedItems) {
            int count = selectedItems.size();
            // Next is enabled only with two or more photos selected; zero or one shows the plain
            // prompt.
            if (count == 0 || count == 1) {
                mSubTitleText.setText(R.string.choose_n_photo);
                mBtnNext.setEnabled(false);
            } else {
                mSubTitleText.setText(getString(R.string.collage_n_photo_selected, count));
                mBtnNext.setEnabled(true);
            }
        }

        @Override
        public boolean shouldToggleSelection(Set<MediaItem> selectedItems, MediaItem item, boolean selecting) {
            // Example: with 9 selected, selecting one more gives 1 + 9 = 10, which is over 9, so a
            // toast shows and the toggle is refused. Deselecting from 9 gives -1 + 9 = 8 and is
            // always allowed.
            if ((selecting ? 1 : -1) + selectedItems.size() > 9) {
                ToastUtils.showToast(getContext(), R.string.alert_collage_select_photoga);
                return false;
            }
            return true;
        }

        @Override
        public void onItemClick(View v) {

        }


    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collage_gallery, container, false);
        unbinder = ButterKnife.bind(this, view);

        //设置图片View
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // itemWidth and spacing are inherited. The span of 3 here must match the
        // GridLayoutManager's span count.
        adapter = new GalleryAdapter(getContext(), itemWidth, itemWidth);
        adapter.setLongPressEnabled(true);
        mRecyclerView.setAdapter(adapter);
        mFastScroller.setRecyclerView(mRecyclerView);
        mRecyclerView.addItemDecoration(new GalleryAdapter.GridSpacingDecoration(3, spacing, false));

        //决定fast scroller是否显示
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (adapter.getItemCount() > mRecyclerView.getChildCount()) {
                mFastScroller.setVisibility(View.VISIBLE);
            } else {
                mFastScroller.setVisibility(View.GONE);
            }
        });

        //设置交互
        adapter.setSelectionMode(true);
        adapter.setListener(selectionListener);
        // Next starts disabled and stays that way until selectionListener sees at least two
        // photos.
        mBtnNext.setEnabled(false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        startLoading();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected void onMediaReady() {
        adapter.setMediaList(photoList);
        adapter.notifyDataSetChanged();
        // A null or empty photo list shows the no-photo text instead of an empty grid.
        if (photoList == null || photoList.size() == 0) {
            mNoPhotoText.setVisibility(View.VISIBLE);
        } else {
            mNoPhotoText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.e(TAG, "onActivityResult result=" + resultCode);
        // Only an OK result closes the gallery; any other result leaves the current selection in
        // place.
        if (resultCode == Activity.RESULT_OK) {
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    }

    @OnClick(R.id.back)
    void onBackClick() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @OnClick(R.id.next)
    void onNextBtnClick() {
        openCollage();
        EventLogger.logEvent("album_collage_click_next");
    }

    private void openCollage() {
        Set<MediaItem> items = adapter.getSelectedItems();
        // Checks the 2-to-9 range again against the adapter's selection set itself before building
        // the path array.
        if (items.size() < 2 || items.size() > 9) {
            ToastUtils.showToast(getContext(), R.string.alert_collage_select_photoga);
            return;
        }
        // Paths follow the iteration order of the Set returned by the adapter.
        String[] paths = new String[items.size()];
        Iterator<MediaItem> iterator = items.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            paths[i] = iterator.next().path;
            i++;
        }
        // Request code 1; the collage result comes back through the activity, which hands it on to
        // onActivityResult here.
        CollageActivity.launch(getActivity(), paths,1);
    }


}
