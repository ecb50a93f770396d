/*
 * Builds the cover screen's views and a two-item bottom sheet, and reports user actions through
 * two PublishSubjects instead of calling the presenter directly. The face-change button and the
 * cover area both log the same click event and open the sheet. A picked item goes to menuSubject,
 * and the toolbar back button emits on backSubject.
 */
package com.ss.android.eyeu.faceChange.cover;

import android.app.Activity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.mvp.BaseScreen;
import com.ss.android.eyeu.dialog.BottomSheetDialog;
import com.ss.android.eyeu.dialog.MenuItem;
import com.ss.android.eyeu.event.EventLogger;

import java.util.ArrayList;
import java.util.List;

import rx.subjects.PublishSubject;

public class FaceChangeCoverScreen extends BaseScreen {

  private static final String TAG = FaceChangeCoverScreen.class.getSimpleName();

  @BindView(R.id.bar_title)
  TextView mTitle;
  @BindView(R.id.face_change)
  TextView mFaceChangeButton;
  BottomSheetDialog menu;

  /**
   * Emits null for each back click, since only the event matters.
   */
  public PublishSubject<Void> backSubject = PublishSubject.create();
  public PublishSubject<MenuItem> menuSubject = PublishSubject.create();
  private Activity activity;

  public FaceChangeCoverScreen(Activity activity) {
    this.activity = activity;
    // Binding must come first, because mTitle and mFaceChangeButton are used right after it. Views
    // are found from the activity's decor view, so setContentView must already have run.
    ButterKnife.bind(this, this.activity.getWindow().getDecorView());
    menu = new BottomSheetDialog(this.activity);
    mTitle.setText(R.string.face_change);

    mFaceChangeButton.setOnClickListener(view -> {
      EventLogger.onEvent("change_face_click_button");
      menu.showFromContext(this.activity);
    });

    initMenu();
  }

  private void initMenu() {
    List<MenuItem> list = new ArrayList<>();
    // The titles "camera" and "album" are what FaceChangeCoverPresenter.onMenuClick matches on;
    // the visible labels come from string resources.
    MenuItem openCamera = new MenuItem("camera", activity.getResources().getString(R.string.camera), R.drawable.ic_camera_windows);
    list.add(openCamera);
    MenuItem openAlbum = new MenuItem("album", activity.getResources().getString(R.string.album), R.drawable.ic_window_change);
    list.add(openAlbum);

    menu.setItems(list, item -> menuSubject.onNext(item));
  }

  @OnClick({R.id.toolbar_back})
  void onToolBarClick() {
    backSubject.onNext(null);
  }

  @OnClick({R.id.cover})
  void onCoverClick() {
    EventLogger.onEvent("change_face_click_button");
    menu.showFromContext(activity);
  }

  @Override
  public void release() {
    // After release the subjects and menu are null, so the screen must not receive clicks or be
    // reused.
    super.release();
    backSubject = null;
    menuSubject = null;
    activity = null;
    menu = null;
  }
}
