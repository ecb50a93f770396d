/*
 * The constructor finds each view under source by id and stores it in a field of the target.
 * findRequiredView throws when an id is missing, naming the field in the message. unbind nulls the
 * same fields and forgets the target, so a second unbind throws.
 */
package com.ss.android.eyeu.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;

/**
 * Binds the five fields of SettingHelpActivity; the activity sets its own listeners.
 */
public class SettingHelpActivity_ViewBinding implements Unbinder {
  private SettingHelpActivity target;

  @UiThread
  public SettingHelpActivity_ViewBinding(SettingHelpActivity target, View source) {
    this.target = target;

    target.feedBackEdt = Utils.findRequiredViewAsType(source, R.id.setting_help_feedback, "field 'feedBackEdt'", EditText.class);
    target.emailEdt = Utils.findRequiredViewAsType(source, R.id.setting_help_email, "field 'emailEdt'", EditText.class);
    // Kept as a plain View, so no type check is made.
    target.addView = Utils.findRequiredView(source, R.id.setting_help_add, "field 'addView'");
    target.addGroupView = Utils.findRequiredViewAsType(source, R.id.setting_help_group, "field 'addGroupView'", LinearLayout.class);
    target.submitView = Utils.findRequiredViewAsType(source, R.id.setting_help_submit, "field 'submitView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingHelpActivity target = this.target;
    // A second unbind fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is forgotten before its fields are nulled, so any later unbind call is refused.
    this.target = null;

    target.feedBackEdt = null;
    target.emailEdt = null;
    target.addView = null;
    target.addGroupView = null;
    target.submitView = null;
  }
}
