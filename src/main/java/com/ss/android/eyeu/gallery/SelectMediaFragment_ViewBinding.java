/*
 * Binds SelectMediaFragment's view fields and its next and back click handlers from a given root
 * view, and unbind undoes every assignment. The constructor looks up each view by id as required,
 * so a missing or wrongly typed view fails at binding. Clicks go through debouncing listeners. The
 * two click views are kept in fields so their listeners can be removed later.
 */
package com.ss.android.eyeu.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class SelectMediaFragment_ViewBinding implements Unbinder {
  private SelectMediaFragment target;

  private View viewNext;

  private View viewBack;

  @UiThread
  public SelectMediaFragment_ViewBinding(final SelectMediaFragment target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field \'mViewPager\'", ViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field \'mIndicator\'", MagicIndicator.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field \'mTitle\'", TextView.class);
    target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field \'mSubTitle\'", TextView.class);
    // The next view is both the mNext field and the trigger for postImages.
    view = Utils.findRequiredView(source, R.id.next, "field \'mNext\' and method \'postImages\'");
    target.mNext = view;
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.postImages();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method \'onBackClick\'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectMediaFragment target = this.target;
    // unbind can succeed only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mIndicator = null;
    target.mTitle = null;
    target.mSubTitle = null;
    target.mNext = null;

    // Removing the listeners drops the click handlers' references back to the fragment.
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
