/*
 * Opens the gallery-style editor for a single MediaInfo. The static starters put the media, the
 * page position and the origin string into the intent, and initViews reads them back into fields.
 * The factory overrides then build an EditScreen and an EditPresenter2 from those fields. The
 * fields are filled only by initViews, so the factories see real values only when it has already
 * run.
 */
package com.ss.android.eyeu.edit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.edit.animation.EditAnimation;
import com.ss.android.eyeu.model.MediaInfo;

public class EditActivity extends EditActivity2 {

  /**
   * True only when the origin equals "store_beautify"; it is passed on to the presenter.
   */
  private boolean fromStoreBeautify = false;

  private MediaInfo mediaInfo;

  private int position;

  @Override public EditPresenter createPresenter() {
    return createPresenter2();
  }

  @Override public BaseEditScreen createScreen() {
    return createScreen2();
  }

  @Override public int getLayoutId() {
    return R.layout.activity_edit;
  }

  public EditPresenter2 createPresenter2() {
    // Hands over the current screen field, which is still null if createScreen has not produced it
    // yet.
    return new EditPresenter2(this, (BaseEditScreen) screen, position, fromStoreBeautify);
  }

  public EditScreen createScreen2() {
    return new EditScreen(this, mediaInfo, source);
  }

  @Override public void initViews() {
    Intent intent = getIntent();
    // Without the media extra every field keeps its default: null media, position 0, a false flag
    // and an unchanged source.
    if (intent.hasExtra("media_info")) {
      mediaInfo = (MediaInfo) intent.getSerializableExtra("media_info");
      position = intent.getIntExtra("position", 0);
      source = intent.getStringExtra("from");
      // Calling equals on the literal means a missing origin (null) yields false instead of
      // throwing.
      fromStoreBeautify = "store_beautify".equals(source);
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public EditAnimation getEditorHelper() {
    // Returns null until a screen exists; the cast relies on createScreen having built an
    // EditScreen, which createScreen2 does.
    return screen != null ? ((EditScreen) screen).getTransitionController() : null;
  }

  public static void start(Context context, MediaInfo ins, int pos, String from) {
    Intent intent = new Intent(context, EditActivity.class);
    // These keys must match the ones initViews reads.
    intent.putExtra("media_info", ins);
    intent.putExtra("position", pos);
    intent.putExtra("from", from);
    context.startActivity(intent);
  }

  public static void startForResult(Activity activity, MediaInfo ins, int pos, int requestCode,
      String from) {
    Intent intent = new Intent(activity, EditActivity.class);
    intent.putExtra("media_info", ins);
    intent.putExtra("position", pos);
    intent.putExtra("from", from);
    activity.startActivityForResult(intent, requestCode);
  }
}
