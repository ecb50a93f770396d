/*
 * Opens the direct editor for one MediaInfo, taken from the intent without any page position. The
 * factories build an EditDirectScreen and an EditDirectPresenter. Once super.onCreate has
 * returned, onCreate subscribes the presenter to the screen's save and share subjects and passes
 * the media to it. The screen and presenter must therefore exist by the time super.onCreate
 * returns, because both are cast and dereferenced here.
 */
package com.ss.android.eyeu.edit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.edit.animation.EditAnimation;
import com.ss.android.eyeu.model.MediaInfo;

public class EditDirectActivity extends EditActivity2 {

  private MediaInfo mediaInfo;

  @Override public EditPresenter createPresenter() {
    return createPresenter3();
  }

  @Override public BaseEditScreen createScreen() {
    return createScreen3();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The save subject feeds showCurrentItem and the share subject feeds the image share callback.
    // setMedia then gives the presenter the media that initViews read.
    subscribe(((EditDirectScreen) screen).saveSubject,
        ((EditDirectPresenter) presenter).showCurrentItem());
    subscribe(((EditDirectScreen) screen).shareSubject,
        ((EditDirectPresenter) presenter).createImageShareCallback());
    ((EditDirectPresenter) presenter).setMedia(mediaInfo);
  }

  @Override public int getLayoutId() {
    return R.layout.activity_direct_edit;
  }

  public EditDirectPresenter createPresenter3() {
    return new EditDirectPresenter(this, (EditDirectScreen) screen);
  }

  public EditDirectScreen createScreen3() {
    return new EditDirectScreen(this, mediaInfo, source);
  }

  @Override public void initViews() {
    Intent intent = getIntent();
    if (intent.hasExtra("media_info")) {
      // A missing extra leaves mediaInfo null and source unchanged, and that null then reaches the
      // screen and the presenter.
      mediaInfo = (MediaInfo) intent.getSerializableExtra("media_info");
      source = intent.getStringExtra("from");
    }
  }

  @Override public EditAnimation getEditorHelper() {
    // Returns null until a screen exists.
    return screen != null ? ((EditDirectScreen) screen).getTransitionController() : null;
  }

  public static void start(Context context, MediaInfo media, String from) {
    Intent intent = new Intent(context, EditDirectActivity.class);
    intent.putExtra("media_info", media);
    intent.putExtra("from", from);
    context.startActivity(intent);
  }

  /**
   * Unlike EditActivity.startForResult, this one takes the source before the request code.
   */
  public static void startForResult(Activity activity, MediaInfo mediaInfo, String source,
      int requestCode) {
    Intent intent = new Intent(activity, EditDirectActivity.class);
    intent.putExtra("media_info", mediaInfo);
    intent.putExtra("from", source);
    activity.startActivityForResult(intent, requestCode);
  }
}
