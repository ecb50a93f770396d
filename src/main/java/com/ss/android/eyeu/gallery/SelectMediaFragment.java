/*
 * Shows a two-page picker, photos then videos, and creates its pages only after the base class
 * reports that both media lists have loaded. onMediaReady hands the lists to page adapters that
 * already exist; otherwise it sets a pending flag that instantiateItem checks when it builds the
 * page. Photos are multi-selected and posted through the next button, while tapping a video posts
 * it at once. Both paths return the chosen paths in the activity result under "paths", with "type"
 * 1 for images and 2 for video, and then finish the activity.
 */
package com.ss.android.eyeu.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abstracts.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abstracts.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abstracts.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class SelectMediaFragment extends BaseGalleryFragment {

  private static final String TAG = SelectMediaFragment.class.getSimpleName();

  @BindView(R.id.view_pager)
  ViewPager mViewPager;
  @BindView(R.id.indicator)
  MagicIndicator mIndicator;
  @BindView(R.id.title)
  TextView mTitle;
  @BindView(R.id.sub_title)
  TextView mSubTitle;
  @BindView(R.id.next)
  View mNext;

  /**
   * Page titles, index-aligned with the ViewPager pages and the indicator tabs.
   */
  List<String> titles = new ArrayList<>();

  private Unbinder unbinder;
  /**
   * Set when media arrives before the matching page adapter exists, so that instantiateItem
   * applies the list when it creates the page.
   */
  boolean imagesPending;
  boolean videosPending;
  GalleryAdapter imageAdapter;
  GalleryAdapter videoAdapter;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_select_media, container, false);
    unbinder = ButterKnife.bind(this, root);
    // Index 0 is the photo page and index 1 the video page, matching the MediaPagerAdapter
    // positions.
    titles.add(getResources().getString(R.string.take_photo));
    titles.add(getResources().getString(R.string.take_recorder));
    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i1) {

      }

      @Override
      public void onPageSelected(int i) {
        mTitle.setText(titles.get(i));
        mSubTitle.setText(i == 0 ? R.string.choose_1_to_9_photos : R.string.choose_1_video);
        // Page 0 shows the next button only while photos are selected; page 1 always hides it
        // because a video is posted on tap.
        if (i == 0) {
          updateNextButton();
        } else {
          mNext.setVisibility(View.GONE);
        }
      }

      @Override
      public void onPageScrollStateChanged(int i) {

      }
    });
    setupIndicator();
    return root;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    // Loading starts only after the views are bound, because onMediaReady uses mViewPager.
    startLoading();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override
  protected void onMediaReady() {
    Logger2.e(TAG, "onLoadingComplete");
    if (imageAdapter != null) {
      imageAdapter.setMediaList(imageList);
    } else {
      imagesPending = true;
    }
    if (videoAdapter != null) {
      videoAdapter.setMediaList(videoList);
    } else {
      videosPending = true;
    }
    // Setting the pager adapter makes the ViewPager instantiate pages, which is where imageAdapter
    // and videoAdapter are first assigned; before that both are null, so the pending flags carry
    // the lists over.
    mViewPager.setAdapter(new MediaPagerAdapter());
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Logger2.e(TAG, "onActivityResult result=" + resultCode);
    // A successful result from any activity this fragment started also closes the picker.
    if (resultCode == Activity.RESULT_OK) {
      if (getActivity() != null) {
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
  void postImages() {
    if (getActivity() != null) {
      // Copies the paths of the selected items into the result, in the set's iteration order.
      String[] paths = new String[imageAdapter.getSelectedItems().size()];
      int k = 0;
      for (MediaItem item : imageAdapter.getSelectedItems()) {
        paths[k++] = item.path;
      }
      Logger2.debug(TAG, "posting image " + Arrays.asList(paths));
      final Intent intent = new Intent();
      intent.putExtra("paths", paths);
      // Type 1 marks images; postVideo uses 2.
      intent.putExtra("type", 1);
      getActivity().setResult(Activity.RESULT_OK, intent);
      getActivity().finish();
    }
  }

  /**
   * Returns exactly one path, that of the tapped video.
   */
  void postVideo(MediaItem item) {
    if (getActivity() != null) {
      String[] paths = new String[1];
      paths[0] = item.path;
      Logger2.debug(TAG, "posting video " + Arrays.asList(paths));
      final Intent intent = new Intent();
      intent.putExtra("paths", paths);
      intent.putExtra("type", 2);
      getActivity().setResult(Activity.RESULT_OK, intent);
      getActivity().finish();
    }
  }

  /**
   * Provides two fixed pages, each built on demand as a full-size three-column RecyclerView; the
   * page object is the view itself, so isViewFromObject compares identity.
   */
  class MediaPagerAdapter extends PagerAdapter {

    @Override
    public int getCount() {
      return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int pos) {
      Logger2.e(TAG, "instantiateItem " + pos);
      RecyclerView recyclerView = new RecyclerView(container.getContext());
      container.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      Point screenSize = ScreenUtils.getScreenSize(container.getContext());
      int spacing = getResources().getDimensionPixelSize(R.dimen.gallery_grid_spacing);
      // Uses the same formula as the base class's itemWidth, recomputed from the container's
      // context.
      final int itemWidth = (screenSize.x - spacing * 2) / 3;
      recyclerView.setLayoutManager(new GridLayoutManager(container.getContext(), 3));
      GalleryAdapter adapter = new GalleryAdapter(container.getContext(), itemWidth, itemWidth);
      // Page 0 shows photos (multi-select), page 1 shows videos (single tap posts).
      if (pos == 0) {
        imageAdapter = adapter;
        // Only the photo page enables selection mode.
        imageAdapter.setSelectionMode(true);
        imageAdapter.setListener(new GalleryAdapter.NoOpSelectionListener() {
          @Override
          public void onSelectionChanged(Set<MediaItem> selectedItems) {
            updateNextButton();
          }
        });
        if (imagesPending) {
          imageAdapter.setMediaList(imageList);
        }
      } else {
        videoAdapter = adapter;
        videoAdapter.setListener(new GalleryAdapter.NoOpSelectionListener() {
          @Override
          public void onItemClick(View v) {
            // The clicked view's tag holds the item's index into videoList, which is the list
            // given to this adapter.
            final int pos = (int) v.getTag();
            postVideo(videoList.get(pos));
          }
        });
        if (videosPending) {
          videoAdapter.setMediaList(videoList);
        }
      }
      recyclerView.setAdapter(adapter);
      return recyclerView;
    }
  }

  /**
   * Reads imageAdapter, so it depends on the photo page having been instantiated.
   */
  private void updateNextButton() {
    if (imageAdapter.getSelectedItems().size() > 0) {
      mNext.setVisibility(View.VISIBLE);
    } else {
      mNext.setVisibility(View.GONE);
    }
  }

  /**
   * Builds tabs from titles with a color transition and an accent underline; tapping a tab selects
   * its page, and ViewPagerHelper keeps the indicator in step with swipes.
   */
  private void setupIndicator() {
    final CommonNavigator commonNavigator;
    commonNavigator = new CommonNavigator(getContext());
    commonNavigator.setAdjustMode(true);
    commonNavigator.setAdapter(new CommonNavigatorAdapter() {
      @Override
      public int getCount() {
        return titles.size();
      }

      @Override
      public IPagerTitleView getTitleView(final Context context, final int index) {
        SimplePagerTitleView indicatorTitle = new ColorTransitionPagerTitleView(context);
        indicatorTitle.setText(titles.get(index));
        indicatorTitle.setNormalColor(Color.parseColor("#222222"));
        indicatorTitle.setSelectedColor(getResources().getColor(R.color.accent));
        indicatorTitle.setOnClickListener(view -> mViewPager.setCurrentItem(index));
        return indicatorTitle;
      }

      @Override
      public IPagerIndicator getIndicator(Context context) {
        net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator indicator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context);
        indicator.setColors(getResources().getColor(R.color.accent));
        return indicator;
      }
    });
    mIndicator.setNavigator(commonNavigator);
    // A weight sum of 2 splits the tab row evenly between the two titles.
    commonNavigator.getTitleContainer().setWeightSum(2.0f);
    ViewPagerHelper.bind(mIndicator, mViewPager);
  }
}
