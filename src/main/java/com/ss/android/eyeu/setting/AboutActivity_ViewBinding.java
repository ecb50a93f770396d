/*
 * Connects the About screen's fields to the views in its layout and clears them again. The
 * constructor finds each of the fourteen views by id in the source view, checking the type where a
 * field is narrower than View, and assigns it to the activity; unbind sets the same fields to
 * null. No listeners are set here, because AboutActivity registers its own in setClickListeners.
 */
package com.ss.android.eyeu.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  /**
   * A missing id, or a view of the wrong type, makes its lookup throw with the field name in the
   * message, so the layout must hold every id listed.
   */
  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    target.version = Utils.findRequiredViewAsType(source, R.id.about_version, "field 'version'", TextView.class);
    target.update = Utils.findRequiredViewAsType(source, R.id.about_update, "field 'update'", TextView.class);
    target.hideInfo = Utils.findRequiredViewAsType(source, R.id.hide_info, "field 'hideInfo'", TextView.class);
    target.hideClick = Utils.findRequiredView(source, R.id.hide_click, "field 'hideClick'");
    target.urlText = Utils.findRequiredView(source, R.id.about_url_text, "field 'urlText'");
    target.debugPanel = Utils.findRequiredViewAsType(source, R.id.debug_panel, "field 'debugPanel'", LinearLayout.class);
    target.eventContent = Utils.findRequiredView(source, R.id.event_content, "field 'eventContent'");
    target.eventAddress = Utils.findRequiredViewAsType(source, R.id.event_address, "field 'eventAddress'", EditText.class);
    target.eventOk = Utils.findRequiredView(source, R.id.event_ok, "field 'eventOk'");
    target.regionContent = Utils.findRequiredView(source, R.id.region_content, "field 'regionContent'");
    target.region = Utils.findRequiredViewAsType(source, R.id.region, "field 'region'", EditText.class);
    target.regionOk = Utils.findRequiredView(source, R.id.region_ok, "field 'regionOk'");
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'mSpinner'", Spinner.class);
    target.mFaceDetectSpinner = Utils.findRequiredViewAsType(source, R.id.face_detect_spinner, "field 'mFaceDetectSpinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind call throws here, because the first sets target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.version = null;
    target.update = null;
    target.hideInfo = null;
    target.hideClick = null;
    target.urlText = null;
    target.debugPanel = null;
    target.eventContent = null;
    target.eventAddress = null;
    target.eventOk = null;
    target.regionContent = null;
    target.region = null;
    target.regionOk = null;
    target.mSpinner = null;
    target.mFaceDetectSpinner = null;
  }
}
