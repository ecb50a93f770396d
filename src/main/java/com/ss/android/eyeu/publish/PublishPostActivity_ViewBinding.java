/*
 * Connects a publish screen's views to its fields and wires two buttons to its handlers, then
 * undoes both. The constructor looks up each view in the source view and assigns it to the
 * activity, and the back and post buttons get debounced listeners that call the activity's
 * handlers. unbind may run only once; it clears the fields and detaches the listeners.
 */
package com.ss.android.eyeu.publish;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;

public final class PublishPostActivity_ViewBinding implements Unbinder {
  private PublishPostActivity target;

  private View backView;

  private View postView;

  /**
   * Each lookup throws if its id is missing from source, so the layout must contain all five ids.
   */
  @UiThread
  public PublishPostActivity_ViewBinding(final PublishPostActivity target, View source) {
    this.target = target;

    View view;
    target.mEditContent = Utils.findRequiredViewAsType(source, R.id.edit_content, "field 'mEditContent'", EditText.class);
    target.mPostTypeImage = Utils.findRequiredViewAsType(source, R.id.post_type, "field 'mPostTypeImage'", ImageView.class);
    target.mBtnPlay = Utils.findRequiredView(source, R.id.btn_play, "field 'mBtnPlay'");
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_post, "method 'onPostClick'");
    postView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPostClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing this.target before anything else makes a second unbind call fail at the null check
    // instead of clearing twice.
    PublishPostActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditContent = null;
    target.mPostTypeImage = null;
    target.mBtnPlay = null;

    // The anonymous listeners capture the target, so detaching them lets the activity be released.
    backView.setOnClickListener(null);
    backView = null;
    postView.setOnClickListener(null);
    postView = null;
  }
}
