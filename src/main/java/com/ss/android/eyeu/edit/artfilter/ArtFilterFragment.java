/*
 * Hosts the art-filter panel in one of two modes: edit mode previews a bitmap handed in by the
 * caller, and style mode loads an image named by a style string and applies a chosen style to it.
 * One of setEditArgs or setStyleArgs must run before the view is created. onCreateView builds the
 * screen and presenter for that mode and starts the source upload or image load. It also routes
 * every style the screen emits to loadStyle, which asks the presenter for a filtered bitmap and
 * reports the outcome back to the screen.
 */
package com.ss.android.eyeu.edit.artfilter;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.Logger2;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.mvp.MvpFragment;
import com.ss.android.eyeu.edit.activity.EditActivity2;
import com.ss.android.eyeu.edit.animation.AnimationCallback;
import com.ss.android.eyeu.edit.artfilter.model.ArtFilter;
import com.ss.android.eyeu.event.EventReporter;
import com.ss.android.eyeu.util.DialogHelper;
import com.ss.android.eyeu.model.MediaInfo;

import java.io.File;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public class ArtFilterFragment extends MvpFragment<ArtFilterPresenter, ArtFilterScreen> {

  private List<ArtFilter> filters;
  private MediaInfo mediaInfo;
  /**
   * Bitmap from setEditArgs, held only until onCreateView passes it to the screen and presenter.
   */
  private Bitmap pendingBitmap;

  // used when filter using result will be applied, publish media entity
  private PublishSubject applySubject;

  // used when user wants to cancel changes
  private PublishSubject<Bitmap> backSubject;

  // receives the bitmap to preview in edit mode
  private PublishSubject<Bitmap> resultSubject;

  private boolean editing = false;
  private String styleName = "";
  /**
   * Set by either setter; until then onCreateView builds nothing.
   */
  private boolean ready;

  /**
   * Edit mode: the apply subject receives the filtered bitmap, and the result subject receives
   * every preview bitmap.
   */
  public void setEditArgs(PublishSubject<Bitmap> resultSubject,
      PublishSubject<Bitmap> backSubject, PublishSubject<Bitmap> applySubject,
      List<ArtFilter> filters, Bitmap bitmap, MediaInfo mediaInfo) {
    this.resultSubject = resultSubject;
    this.applySubject = applySubject;
    this.backSubject = backSubject;
    this.filters = filters;
    this.pendingBitmap = bitmap;
    this.mediaInfo = mediaInfo;
    this.editing = true;
    ready = true;

  }

  /**
   * Style mode: no bitmap or media info is given here, because the presenter loads both from
   * styleName. The apply subject receives a pair of media info and the chosen style name.
   */
  public void setStyleArgs(PublishSubject<Bitmap> backSubject,
      PublishSubject<Pair<MediaInfo, String>> applySubject,
      List<ArtFilter> filters, String styleName) {
    this.applySubject = applySubject;
    this.backSubject = backSubject;
    this.filters = filters;
    this.styleName = styleName;
    this.editing = false;
    ready = true;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // If neither setter ran on this instance there is nothing to show, so the fragment removes
    // itself and returns no view.
    if (!ready) {
      getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
      return null;
    }
    View view = inflater.inflate(R.layout.fragment_art_filter, container, false);
    if (editing) {
      // Edit mode casts the host to EditActivity2, so it only works inside that activity.
      EventReporter.onEvent("editing_art_enter", "from",
          ((EditActivity2) getActivity()).source);
      screen = new ArtFilterScreen(getActivity(), view, backSubject, applySubject, filters,
          mediaInfo, true);
      ((ArtFilterScreen) screen).setPreviewSubject(pendingBitmap, resultSubject);
      presenter = new ArtFilterPresenter(getActivity(), screen, editing);
      // Saves the source on an io thread; requestStyle polls sourceReady until this finishes.
      presenter.uploadSource(pendingBitmap);
    } else {
      screen = new ArtFilterScreen(getActivity(), view, backSubject, applySubject, filters, false);
      presenter = new ArtFilterPresenter(getActivity(), screen, editing);
      // On success the presenter shows the image, saves it as the source and makes the screen emit
      // the default style.
      presenter.loadStyleImage(styleName);
    }
    // Every style the screen emits, whether from a click, animation end or first load, becomes a
    // request here.
    subscribe(((ArtFilterScreen) screen).styleChanges, this::loadStyle);
    pendingBitmap = null;
    return view;
  }

  /**
   * Shows a loading dialog and dismisses it on every outcome. A null pair (no network, source not
   * ready or another server error) and any thrown error both call onNoNetwork. A bitmap is shown.
   * A null bitmap with code 415 asks for a face. A null bitmap with code 0 (decode failed) shows
   * nothing.
   */
  private void loadStyle(String styleName) {
    final Dialog dialog = DialogHelper.showLoadingDialog(getActivity(),
        getString(R.string.art_filter_loading));
    ((ArtFilterPresenter) presenter).requestStyle(styleName).observeOn(AndroidSchedulers.mainThread()).subscribe(pair -> {
      DialogHelper.dismissDialog(dialog);
      // The result arrives asynchronously, so the screen is checked before use.
      if (screen != null) {
        if (pair == null) {
          ((ArtFilterScreen) screen).onNoNetwork();
          return;
        }
        if (pair.first != null) {
          ((ArtFilterScreen) screen).showFilteredBitmap(pair.first);
        } else {
          if (pair.second == 415) {
            ((ArtFilterScreen) screen).onNeedFace();
          }
        }
      }
    }, (throable) -> {
      DialogHelper.dismissDialog(dialog);
      Logger2.e("ArtFilterFragment", Log.getStackTraceString(throable));
      if (screen != null) {
        ((ArtFilterScreen) screen).onNoNetwork();
      }
    });
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    // The panel is reshown rather than recreated, so the entry event is reported again here.
    if (!hidden && editing) {
      EventReporter.onEvent("editing_art_enter", "from",
          ((EditActivity2) getActivity()).source);
    }
    super.onHiddenChanged(hidden);
  }

  public String getSelectedStyle() {
    return screen.getSelectedStyleName();
  }

  /**
   * Saves a new source bitmap when one is given and moves the screen's selection to the given
   * index.
   */
  public void applyResult(Bitmap original, MediaInfo info, int selection) {
    if (original != null) {
      presenter.uploadSource(original);
    }
    screen.refresh(original, info, selection);
  }

  /**
   * Forgets which sources the server already has and drops the reusable bitmap, then selects the
   * original item.
   */
  public void resetFilter() {
    presenter.clearCache();
    screen.resetSelection();
  }

  public void setTransition(AnimationCallback callback) {
    screen.bindTransition(callback);
  }

  public void showOriginal() {
    screen.emitOriginal();
  }

  /**
   * Null until the source file is saved.
   */
  public File getCachedFile(String style) {
    return presenter.getStyleFile(style);
  }

  @Override
  public void onDestroy() {
    filters = null;
    applySubject = null;
    backSubject = null;
    super.onDestroy();
  }
}
