/*
 * Shows the loaded non-GIF photos in a three-column grid and returns the tapped photo's path as
 * the activity result under "path". The grid adapter is created in onCreateView using the cell
 * size from the base class's onCreate. It receives photoList when onMediaReady fires after both
 * loads finish. The title and subtitle come from the arguments set by the host activity.
 */
package com.ss.android.eyeu.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.view.RecyclerViewFastScroller;

import java.util.Set;

public class SingleImageSelectFragment extends BaseGalleryFragment {

  private static final String TAG = SingleImageSelectFragment.class.getSimpleName();
  private GalleryAdapter adapter;

  @BindView(R.id.recycler_view)
  RecyclerView mRecyclerView;

  @BindView(R.id.fast_scroller)
  RecyclerViewFastScroller mFastScroller;

  @BindView(R.id.title)
  TextView mTitle;

  @BindView(R.id.sub_title)
  TextView mSubTitle;

  @BindView(R.id.tv_no_photo)
  View mNoPhotoText;

  private Unbinder unbinder;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_art_gallery, container, false);
    unbinder = ButterKnife.bind(this, root);
    mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
    // itemWidth is already set here because onCreate runs before onCreateView.
    adapter = new GalleryAdapter(getContext(), itemWidth, itemWidth);
    adapter.setLongPressEnabled(false);
    mRecyclerView.setAdapter(adapter);
    mFastScroller.setRecyclerView(mRecyclerView);
    mRecyclerView.addItemDecoration(new GalleryAdapter.GridSpacingDecoration(3, spacing, false));
    // Only show the fast scroller when the content does not fit on screen.
    mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
      // The child count is the number of cells currently laid out, so having more items than
      // children means the grid can scroll.
      if (adapter.getItemCount() > mRecyclerView.getChildCount()) {
        mFastScroller.setVisibility(View.VISIBLE);
      } else {
        mFastScroller.setVisibility(View.GONE);
      }
    });
    adapter.setListener(itemClickListener);
    return root;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    // The arguments must be set before this runs, which the host activity does in
    // onAttachFragment.
    setTitle(getArguments().getString("title"));
    setSubtitle(getArguments().getString("subtitle"));
    startLoading();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  private GalleryAdapter.SelectionListener itemClickListener = new GalleryAdapter.SelectionListener() {

    @Override
    public void onSelectionModeChanged(boolean selectionMode) {
    }

    @Override
    public boolean shouldToggleSelection(Set<MediaItem> selectedItems, MediaItem item,
        boolean longPressed) {
      return true;
    }

    @Override
    public void onItemClick(View view) {
      try {
        // The tag holds the item's position in photoList, the list given to the adapter; any
        // failure, such as a missing tag, is printed and ignored.
        int idx = (int) view.getTag();
        MediaItem item = photoList.get(idx);
        if (getActivity() != null) {
          final Intent intent = new Intent();
          intent.putExtra("path", item.path);
          getActivity().setResult(Activity.RESULT_OK, intent);
          getActivity().finish();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onSelectionChanged(Set<MediaItem> selectedItems) {
    }
  };

  @Override
  protected void onMediaReady() {
    adapter.setMediaList(photoList);
    adapter.notifyDataSetChanged();
    // The empty-state text appears when no photos were found.
    if (photoList == null || photoList.size() == 0) {
      mNoPhotoText.setVisibility(View.VISIBLE);
    } else {
      mNoPhotoText.setVisibility(View.GONE);
    }
  }

  public void setTitle(String title) {
    mTitle.setText(title);
  }

  public void setSubtitle(String subTitle) {
    mSubTitle.setText(subTitle);
    // An empty or null subtitle hides the view instead of leaving a blank line.
    mSubTitle.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
  }

  @OnClick(R.id.back)
  void onBackClick() {
    if (getActivity() != null) {
      getActivity().finish();
    }
  }
}
