/*
 * Drives the art-filter panel's views: a horizontal filter list, back and apply buttons, and an
 * image view used in style mode. Choosing a filter emits its style name on styleChanges. Results
 * come back through showFilteredBitmap, onNoNetwork or onNeedFace. In edit mode results go to
 * previewSubject and the bottom bar follows the host activity's edit animation. In style mode
 * results are drawn into the image view. Item 0 always stands for the unfiltered original, and
 * selectedIndex, lastIndex and networkOk decide what apply emits.
 */
package com.ss.android.eyeu.edit.artfilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.article.common.utility.ToastUtils2;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.mvp.BaseScreen2;
import com.ss.android.eyeu.edit.animation.AnimationCallback;
import com.ss.android.eyeu.edit.animation.AnimationUpdateListener;
import com.ss.android.eyeu.edit.animation.EditAnimation;
import com.ss.android.eyeu.edit.activity.EditActivity2;
import com.ss.android.eyeu.edit.artfilter.model.ArtFilter;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.DensityUtils;
import com.ss.android.eyeu.model.MediaInfo;

import java.util.List;

import rx.subjects.PublishSubject;

/**
 * Screen class for art filter fragment
 */

public class ArtFilterScreen extends BaseScreen2 {

  private Context context;
  @BindView(R.id.rv_filter)
  RecyclerView mFilterRv;
  @BindView(R.id.iv_back)
  View mBackView;
  @BindView(R.id.iv_apply)
  View mApplyView;
  @BindView(R.id.iv_art_filter)
  ImageView mArtFilterImageView;

  @BindView(R.id.layout_bottom)
  View mBottomLayout;

  private List<ArtFilter> filters;
  private ArtFilterAdapter adapter;
  private MediaInfo mediaInfo;
  private PublishSubject<Bitmap> backSubject;
  private PublishSubject applySubject;
  private PublishSubject<Bitmap> previewSubject;
  private AnimationUpdateListener animationListener;

  private Bitmap originalBitmap;
  private Bitmap filteredBitmap;
  private boolean editMode;
  private boolean enabled;

  // emit style name when user selects an item
  public PublishSubject<String> styleChanges = PublishSubject.create();

  /**
   * Highlighted item. It starts at 1, so the first style is selected and requested by default.
   */
  private int selectedIndex = 1;
  /**
   * False after a failed request. Apply then acts as back, and clicking the same item retries.
   */
  private boolean networkOk = true;
  /**
   * Filter used by apply and getSelectedStyleName. Clicks keep it equal to selectedIndex;
   * resetSelection sets it to 0, and refresh leaves it unchanged.
   */
  private int lastIndex = 1;

  /**
   * Edit-mode constructor. mediaInfo must be non-null; it is cloned so the face checks work on a
   * private copy.
   */
  public ArtFilterScreen(Context ctx, View rootView,
                         PublishSubject<Bitmap> backSubject, PublishSubject<Bitmap> applySubject,
                         List<ArtFilter> filters, MediaInfo mediaInfo, boolean editMode) {
    ButterKnife.bind(this, rootView);
    context = ctx;
    this.mediaInfo = mediaInfo.clone();
    this.editMode = editMode;
    this.filters = filters;
    this.backSubject = backSubject;
    this.applySubject = applySubject;
    setupViews(ctx);
  }

  /**
   * Style-mode constructor: mediaInfo stays null until setMediaInfo delivers it.
   */
  public ArtFilterScreen(Context ctx, View rootView, PublishSubject<Bitmap> backSubject,
         PublishSubject<Pair<MediaInfo, String>> applySubject, List<ArtFilter> filters, boolean editMode) {
    ButterKnife.bind(this, rootView);
    context = ctx;
    this.editMode = editMode;
    this.filters = filters;
    this.backSubject = backSubject;
    this.applySubject = applySubject;
    setupViews(ctx);
  }

  private void setupViews(final Context context) {
    // Only edit mode animates the bottom bar's margin, so style mode pins it at 0.
    if (!editMode) {
      RelativeLayout.LayoutParams params =
          (RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams();
      params.bottomMargin = 0;
      mBottomLayout.setLayoutParams(params);
    }

    final int offsetPx = DensityUtils.dpToPx(context, 160.0F);
    mBackView.setOnClickListener((v) -> backSubject.onNext(originalBitmap));
    mApplyView.setOnClickListener((v) -> {
      // Applying the original, or applying after a failed request, counts as going back.
      if (selectedIndex == 0 || !networkOk) {
        backSubject.onNext(originalBitmap);
      } else {
        if (editMode) {
          if (filteredBitmap != null) {
            applySubject.onNext(filteredBitmap);
          } else {
            backSubject.onNext(originalBitmap);
          }
        } else {
          // emit the media with the selected style if a filtered image is shown
          Drawable drawable = mArtFilterImageView.getDrawable();
          // Style mode applies only when a bitmap is displayed and media info has arrived;
          // otherwise it emits null on back.
          if (drawable == null || !(drawable instanceof BitmapDrawable) ||
              ((BitmapDrawable) drawable).getBitmap() == null || mediaInfo == null) {
            backSubject.onNext(null);
          } else {
            ArtFilter filter = filters.get(lastIndex);
            applySubject.onNext(new Pair<>(mediaInfo, filter.style_name));
          }
        }
      }
    });

    enabled = true;
    if (editMode) {
      // The canUse flags must be set before the adapter first renders the list.
      checkFaceFilters();
    }
    adapter = new ArtFilterAdapter(context, filters);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    mFilterRv.setLayoutManager(linearLayoutManager);
    mFilterRv.setAdapter(adapter);
    adapter.setOnItemClickListener((position, data) -> {
      // Clicking the current item does nothing unless the last request failed, in which case it
      // retries.
      if (networkOk && position == selectedIndex) {
        return;
      }

      // A face-only filter that this media cannot use keeps the old selection.
      if (!data.canUse) {
        ToastUtils2.showToast(context, R.string.art_filter_need_face);
        return;
      }

      filters.get(selectedIndex).selected = false;
      data.selected = true;
      adapter.notifyItemChanged(selectedIndex);
      adapter.notifyItemChanged(position);
      selectedIndex = position;
      lastIndex = selectedIndex;
      // The original needs no request; it is shown directly.
      if (position == 0) {
        if (editMode) {
          filteredBitmap = originalBitmap;
          previewSubject.onNext(originalBitmap);
        } else {
          if (originalBitmap == null) {
            return;
          }
          if (mediaInfo != null) {
            // Media info dimensions follow whatever bitmap is displayed.
            mediaInfo.width = originalBitmap.getWidth();
            mediaInfo.height = originalBitmap.getHeight();
          }
          mArtFilterImageView.setImageBitmap(originalBitmap);
          mArtFilterImageView.setVisibility(View.VISIBLE);
        }
      } else {
        styleChanges.onNext(data.style_name);
      }
    });

    if (editMode) {
      animationListener = new AnimationUpdateListener() {
        @Override
        public void onAnimationProgress(float progress) {
          if (ArtFilterScreen.this.enabled) {
            RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams();
            // With a 160 dp offset of 320 px: progress 0 gives margin -320 (hidden), 0.5 gives
            // -160 and 1 gives 0.
            params.bottomMargin = (int) (offsetPx * (progress - 1f));
            mBottomLayout.setLayoutParams(params);
          }
        }

        @Override
        public void onAnimationComplete() {
          // Once the panel has fully expanded, the current style is requested again so the preview
          // shows it.
          if (ArtFilterScreen.this.enabled && selectedIndex != 0) {
            styleChanges.onNext(filters.get(selectedIndex).style_name);
          }
        }
      };
      EditAnimation editorHelper = ((EditActivity2) context).getEditorHelper();
      if (editorHelper != null) {
        editorHelper.addListener(animationListener);
      }
    }
  }

  /**
   * A face filter is usable only when mediaSource is neither 3 nor 4, the media shows a person,
   * there is no sticker or the sticker is "none", and faceCount is at most 1. Returns true if any
   * face filter was disabled. mediaInfo must be non-null whenever a face filter is present.
   */
  private boolean checkFaceFilters() {
    if (filters == null) return false;
    boolean recommend = false;
    for (ArtFilter filter : filters) {
      if (filter.need_option != null && filter.need_option.face) {
        filter.canUse = mediaInfo.mediaSource != 3 &&
            mediaInfo.mediaSource != 4 &&
            mediaInfo.isPerson &&
            (TextUtils.isEmpty(mediaInfo.stickerName) || mediaInfo.stickerName.equals("none")) &&
            mediaInfo.faceCount <= 1;
        if (!filter.canUse) {
          recommend = true;
        }
      } else {
        filter.canUse = true;
      }
    }
    return recommend;
  }

  /**
   * Selects the original, and lastIndex 0 makes getSelectedStyleName return null.
   */
  public void resetSelection() {
    networkOk = true;
    lastIndex = 0;
    refresh(null, null, 0);
  }

  public void onNoNetwork() {
    if (context != null) {
      networkOk = false;
      ToastUtils2.showToast(context, R.string.art_filter_no_network);
    }
  }

  public void onNeedFace() {
    ToastUtils2.showToast(context, R.string.art_filter_need_face);
  }

  public void notifyLoadFailed() {
    backSubject.onNext(null);
  }

  /**
   * The list is redrawn only when some face filter became unusable.
   */
  public void setMediaInfo(MediaInfo info) {
    mediaInfo = info.clone();
    if (checkFaceFilters()) {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * index must be a valid position. Only selectedIndex moves; lastIndex keeps the last clicked
   * filter.
   */
  public void refresh(Bitmap original, MediaInfo info, int index) {
    if (original != null) {
      originalBitmap = original;
    }
    if (info != null) {
      this.mediaInfo = info.clone();
      checkFaceFilters();
    }

    if (selectedIndex != index) {
      filters.get(index).selected = true;
      filters.get(selectedIndex).selected = false;
    }
    adapter.notifyDataSetChanged();
    mFilterRv.scrollToPosition(0);
    selectedIndex = index;
  }

  /**
   * Returns the display name, not the style name, of the last clicked filter, or null for the
   * original or after a failure.
   */
  public String getSelectedStyleName() {
    if (!networkOk || lastIndex <= 0) return null;
    return filters.get(lastIndex).name;
  }

  public void setFirstItemUrl(String path) {
    filters.get(0).url = path;
    adapter.notifyItemChanged(0);
  }

  public void showFilteredBitmap(Bitmap bitmap) {
    if (editMode) {
      filteredBitmap = bitmap;
      previewSubject.onNext(bitmap);
    } else {
      if (mediaInfo != null) {
        mediaInfo.width = bitmap.getWidth();
        mediaInfo.height = bitmap.getHeight();
      }
      mArtFilterImageView.setImageBitmap(bitmap);
      mArtFilterImageView.setVisibility(View.VISIBLE);
    }
    networkOk = true;
  }

  /**
   * Emitting the selected style makes style mode request the default filter as soon as the image
   * loads.
   */
  public void showOriginalBitmap(Bitmap bitmap) {
    originalBitmap = bitmap;
    mArtFilterImageView.setImageBitmap(bitmap);
    mArtFilterImageView.setVisibility(View.VISIBLE);
    styleChanges.onNext(filters.get(selectedIndex).style_name);
  }

  public void setPreviewSubject(Bitmap bitmap, PublishSubject<Bitmap> previewSubject) {
    this.originalBitmap = bitmap;
    this.previewSubject = previewSubject;
  }

  public void bindTransition(AnimationCallback callback) {
    if (editMode) {
      EditAnimation editorHelper = ((EditActivity2) context).getEditorHelper();
      if (editorHelper != null) {
        editorHelper.expand(mBottomLayout, callback);
      }
    }
  }

  public void emitOriginal() {
    backSubject.onNext(originalBitmap);
  }

  private void clearSelection() {
    if (filters != null) {
      for (ArtFilter filter : filters) {
        filter.selected = false;
      }
    }
  }

  /**
   * The filter objects come from the caller's list, so selection flags are cleared before
   * references are dropped.
   */
  @Override
  public void onDestroy() {
    clearSelection();
    originalBitmap = null;
    if (editMode) {
      EditAnimation editorHelper = ((EditActivity2) context).getEditorHelper();
      if (editorHelper != null) {
        editorHelper.removeListener(animationListener);
      }
    }
    context = null;
    filters = null;
    backSubject = null;
    applySubject = null;
  }

  @Override
  public void onVisibilityChanged(boolean hidden) {
    // While hidden, animation updates and animation-end requests are ignored.
    enabled = !hidden;
    mArtFilterImageView.setVisibility(hidden ? View.GONE : View.VISIBLE);
  }
}
